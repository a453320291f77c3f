/*
 * Gson model of a patient's status: patient id, condition, current, admission and vaccine status,
 * a picture string and a position, each under the key in its @SerializedName; all fields are
 * reference types, so keys missing from the JSON leave nulls.
 */
package com.zalrilia.healthmonitor.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Status {

    /**
     * Integer here while SaveReports keeps its Id as a String, so moving an id between the two
     * needs Integer.parseInt or String.valueOf, and unboxing a null PatientId throws
     * NullPointerException.
     */
    @SerializedName("PatientId")
    @Expose
    private Integer patientId;
    @SerializedName("NagitiveTestPic")
    @Expose
    private String nagitiveTestPic;
    @SerializedName("Condition")
    @Expose
    private String condition;
    @SerializedName("CurrentStatus")
    @Expose
    private String currentStatus;
    /**
     * Its key is "AdmitionStatus", not the "AdmissionStatus" of SaveReports, so the two models'
     * JSON are not interchangeable for this value.
     */
    @SerializedName("AdmitionStatus")
    @Expose
    private String admitionStatus;
    @SerializedName("VaccineStatus")
    @Expose
    private String vaccineStatus;
    /**
     * Latitude and Longitude are boxed and may be null; no range check is made.
     */
    @SerializedName("Latitude")
    @Expose
    private Double latitude;
    @SerializedName("Longitude")
    @Expose
    private Double longitude;

    public Integer getPatientId() {
        return patientId;
    }

    public void setPatientId(Integer patientId) {
        this.patientId = patientId;
    }

    public String getNagitiveTestPic() {
        return nagitiveTestPic;
    }

    public void setNagitiveTestPic(String nagitiveTestPic) {
        this.nagitiveTestPic = nagitiveTestPic;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    public String getAdmitionStatus() {
        return admitionStatus;
    }

    public void setAdmitionStatus(String admitionStatus) {
        this.admitionStatus = admitionStatus;
    }

    public String getVaccineStatus() {
        return vaccineStatus;
    }

    public void setVaccineStatus(String vaccineStatus) {
        this.vaccineStatus = vaccineStatus;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

}
