/*
 * Gson model of a patient's home-isolation details: house area, whether the patient's room is
 * separate, household size and condition, keyed by patient id.
 */
package com.zalrilia.healthmonitor.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuarantineModel {

    @SerializedName("PatientId")
    @Expose
    private Integer patientId;
    @SerializedName("AreaofHouse")
    @Expose
    private String areaofHouse;
    /**
     * The JSON keys keep their spelling ("Saparate", "PatientCOndition") because Gson matches
     * SerializedName strings exactly. Renaming the Java field alone changes nothing on the wire,
     * but editing the string does.
     */
    @SerializedName("IsPatientRoomSaparate")
    @Expose
    private String isPatientRoomSaparate;
    /**
     * Members is an Integer, so an absent value stays null rather than 0.
     */
    @SerializedName("Members")
    @Expose
    private Integer members;
    @SerializedName("PatientCOndition")
    @Expose
    private String patientCOndition;

    public Integer getPatientId() {
        return patientId;
    }

    public void setPatientId(Integer patientId) {
        this.patientId = patientId;
    }

    public String getAreaofHouse() {
        return areaofHouse;
    }

    public void setAreaofHouse(String areaofHouse) {
        this.areaofHouse = areaofHouse;
    }

    public String getIsPatientRoomSaparate() {
        return isPatientRoomSaparate;
    }

    public void setIsPatientRoomSaparate(String isPatientRoomSaparate) {
        this.isPatientRoomSaparate = isPatientRoomSaparate;
    }

    public Integer getMembers() {
        return members;
    }

    public void setMembers(Integer members) {
        this.members = members;
    }

    public String getPatientCOndition() {
        return patientCOndition;
    }

    public void setPatientCOndition(String patientCOndition) {
        this.patientCOndition = patientCOndition;
    }

}
