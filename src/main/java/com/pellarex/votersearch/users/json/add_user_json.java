/*
 * Keeps only the "message" key of an answer; Gson skips every other key.
 */
package com.pellarex.votersearch.users.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class add_user_json {

    @SerializedName("message")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }

}
