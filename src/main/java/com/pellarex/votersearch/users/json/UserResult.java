/*
 * One user row from such a list: Gson fills the id and the name from the user_id and user_name
 * keys, keeping both as strings.
 */
package com.pellarex.votersearch.users.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserResult {

    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("user_name")
    @Expose
    private String userName;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

}
