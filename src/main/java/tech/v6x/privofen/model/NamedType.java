/*
 * Immutable name and type pair that Gson writes out under the JSON keys name and type.
 */
package tech.v6x.privofen.model;

import com.google.gson.annotations.SerializedName;

public final class NamedType {

    @SerializedName("name")
    private final String name;

    @SerializedName("type")
    private final String type;

    public NamedType(String name, String type) {
        this.name = name;
        this.type = type;
    }

}
