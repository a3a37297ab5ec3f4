/*
 * Holds a login answer: a message, then the user's id, name and status, all as strings. When
 * ApiServer refuses a login it sends only the message, so the other three getters return null.
 * LoginTest shows that status "admin" leads to MainActivity and "user" leads to SearchActivity.
 */
package com.pellarex.votersearch.users.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class user_login {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("user_name")
    @Expose
    private String userName;
    @SerializedName("user_status")
    @Expose
    private String userStatus;

    public String getMessage() {
        return message;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserStatus() {
        return userStatus;
    }

}
