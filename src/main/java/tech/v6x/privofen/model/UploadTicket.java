/*
 * Holder whose key and uploadURL fields Gson fills from JSON; the class itself only exposes
 * getters.
 */
package tech.v6x.privofen.model;

import com.google.gson.annotations.SerializedName;

public final class UploadTicket {

    @SerializedName("key")
    private String key;

    @SerializedName("uploadURL")
    private String uploadURL;

    public final String getKey() {
        return key;
    }

    public final String getUploadURL() {
        return uploadURL;
    }

}
