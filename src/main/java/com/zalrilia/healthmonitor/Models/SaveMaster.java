/*
 * Besides the choice and the list, it carries a latitude and longitude, a tier level, an edit flag
 * and the patient id. All are boxed types, so unset ones stay null and Gson's default settings
 * leave them out of the JSON.
 */
package com.zalrilia.healthmonitor.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A patient's contacts step: the contact choice and, for choice "3", the list of contacts added.
 */
public class SaveMaster {

    @SerializedName("Contact")
    @Expose
    private String contact;
    /**
     * Holds the caller's list by reference, so contacts added to that list after setList still go
     * into the serialized object.
     */
    @SerializedName("List")
    @Expose
    private List<SaveReports> list;
    @SerializedName("Lat")
    @Expose
    private Double lat;
    /**
     * The field is named lng because long is a Java keyword. SerializedName still writes it as
     * "Long", and the accessors getLong and setLong follow the JSON name.
     */
    @SerializedName("Long")
    @Expose
    private Double lng;
    @SerializedName("TierLevel")
    @Expose
    private Integer tierLevel;
    @SerializedName("IsEdit")
    @Expose
    private Boolean isEdit;
    @SerializedName("PatientId")
    @Expose
    private Integer patientId;

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public List<SaveReports> getList() {
        return list;
    }

    public void setList(List<SaveReports> list) {
        this.list = list;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLong() {
        return lng;
    }

    public void setLong(Double lng) {
        this.lng = lng;
    }

    public Integer getTierLevel() {
        return tierLevel;
    }

    public void setTierLevel(Integer tierLevel) {
        this.tierLevel = tierLevel;
    }

    public Boolean getIsEdit() {
        return isEdit;
    }

    public void setIsEdit(Boolean isEdit) {
        this.isEdit = isEdit;
    }

    public Integer getPatientId() {
        return patientId;
    }

    public void setPatientId(Integer patientId) {
        this.patientId = patientId;
    }

}
