/*
 * Gson model for the single flat object that getVoterDetails returns. @SerializedName binds each
 * field to its exact-case JSON key, such as WCB, SEX, GNumber or NAPolingStationNo, so Java field
 * names can differ from the keys. Every value is kept as a String, including numeric-looking ones
 * such as Sr, GNumber and BoothNo, so no number parsing can fail during decoding.
 */
package com.pellarex.votersearch.Voters.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class voter_result {

    /**
     * Status text sent alongside the voter fields; the login and add-user replies in this code
     * carry a field of the same kind that callers compare with "success".
     */
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("WCB")
    @Expose
    private String wCB;
    @SerializedName("AreaName")
    @Expose
    private String areaName;
    @SerializedName("BlockCode")
    @Expose
    private String blockCode;
    /**
     * Kept as the raw string the server sends, with no mapping to an enum.
     */
    @SerializedName("SEX")
    @Expose
    private String sEX;
    @SerializedName("Sr")
    @Expose
    private String sr;
    @SerializedName("GNumber")
    @Expose
    private String gNumber;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("FatherName")
    @Expose
    private String fatherName;
    @SerializedName("CNIC")
    @Expose
    private String cNIC;
    @SerializedName("Address")
    @Expose
    private String address;
    /**
     * Gson matches keys case-sensitively, so this spelling must match the server's key exactly or
     * the field stays null.
     */
    @SerializedName("NAPolingStationNo")
    @Expose
    private String nAPolingStationNo;
    @SerializedName("PolingStationName")
    @Expose
    private String polingStationName;
    @SerializedName("BoothNo")
    @Expose
    private String boothNo;
    /**
     * Uses the same "voter_id" key as FamilyMembers_Result, so a voter's id reads the same in both
     * responses.
     */
    @SerializedName("voter_id")
    @Expose
    private String voterId;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getWCB() {
        return wCB;
    }

    public void setWCB(String wCB) {
        this.wCB = wCB;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getBlockCode() {
        return blockCode;
    }

    public void setBlockCode(String blockCode) {
        this.blockCode = blockCode;
    }

    public String getSEX() {
        return sEX;
    }

    public void setSEX(String sEX) {
        this.sEX = sEX;
    }

    public String getSr() {
        return sr;
    }

    public void setSr(String sr) {
        this.sr = sr;
    }

    public String getGNumber() {
        return gNumber;
    }

    public void setGNumber(String gNumber) {
        this.gNumber = gNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    /**
     * This CNIC is the same kind of value that the family-members adapter passes as "str_nic".
     */
    public String getCNIC() {
        return cNIC;
    }

    public void setCNIC(String cNIC) {
        this.cNIC = cNIC;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNAPolingStationNo() {
        return nAPolingStationNo;
    }

    public void setNAPolingStationNo(String nAPolingStationNo) {
        this.nAPolingStationNo = nAPolingStationNo;
    }

    public String getPolingStationName() {
        return polingStationName;
    }

    public void setPolingStationName(String polingStationName) {
        this.polingStationName = polingStationName;
    }

    public String getBoothNo() {
        return boothNo;
    }

    public void setBoothNo(String boothNo) {
        this.boothNo = boothNo;
    }

    public String getVoterId() {
        return voterId;
    }

    public void setVoterId(String voterId) {
        this.voterId = voterId;
    }

}
