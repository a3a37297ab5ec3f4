/*
 * Gson wrapper for the family-members response that maps the "result" JSON array to a list of
 * FamilyMembers_Result. The list stays null when the reply has no such key.
 */
package com.pellarex.votersearch.Voters.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FamilyMembers_Main {

    @SerializedName("result")
    @Expose
    private List<FamilyMembers_Result> result = null;

    public List<FamilyMembers_Result> getResult() {
        return result;
    }

    public void setResult(List<FamilyMembers_Result> result) {
        this.result = result;
    }

}
