/*
 * Holder whose single field Gson fills from the JSON key downloadURL.
 */
package tech.v6x.privofen.model;

import com.google.gson.annotations.SerializedName;

public final class DownloadResult {

    @SerializedName("downloadURL")
    private String downloadURL;

    public final String getDownloadURL() {
        return downloadURL;
    }

}
