/*
 * Gson reads an answer's "result" key into a list of user rows; the list is null when that key is
 * null or absent.
 */
package com.pellarex.votersearch.users.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllUsers_Main {

    @SerializedName("result")
    @Expose
    private List<UserResult> result = null;

    public List<UserResult> getResult() {
        return result;
    }

}
