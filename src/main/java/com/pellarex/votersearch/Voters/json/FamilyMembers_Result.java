/*
 * Gson model for one family member that maps the JSON keys voter_id, CNIC and Name to string
 * fields. The adapter shows the name, and it passes the CNIC to the details screen when the row is
 * tapped. Keys missing from the reply leave their fields null.
 */
package com.pellarex.votersearch.Voters.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FamilyMembers_Result {

    @SerializedName("voter_id")
    @Expose
    private String voterId;
    @SerializedName("CNIC")
    @Expose
    private String cNIC;
    @SerializedName("Name")
    @Expose
    private String name;

    public String getVoterId() {
        return voterId;
    }

    public void setVoterId(String voterId) {
        this.voterId = voterId;
    }

    public String getCNIC() {
        return cNIC;
    }

    public void setCNIC(String cNIC) {
        this.cNIC = cNIC;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
