/*
 * Value that Gson turns into JSON with the keys email and content; both are set once, in the
 * constructor.
 */
package tech.v6x.privofen.model;

import com.google.gson.annotations.SerializedName;

public final class FeedbackRequest {

    @SerializedName("email")
    private final String email;

    @SerializedName("content")
    private final String content;

    public FeedbackRequest(String email, String content) {
        this.email = email;
        this.content = content;
    }

}
