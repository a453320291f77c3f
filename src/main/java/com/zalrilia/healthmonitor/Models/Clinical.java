/*
 * Gson data holder for one clinical record tied to a patient: fever dates and status, medication,
 * breathlessness and telemedicine answers, plus creation metadata. Every field maps to a
 * capitalized JSON key through @SerializedName, so renaming a Java field leaves the wire format
 * unchanged, and only changing an annotation alters it. All values except the two ids are plain
 * strings, and no method checks or converts them.
 */
package com.zalrilia.healthmonitor.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Clinical {

    @SerializedName("Id")
    @Expose
    private Integer id;
    /**
     * Boxed Integer that links this record to a patient; it is null when the JSON omits it.
     */
    @SerializedName("PatientId")
    @Expose
    private Integer patientId;
    /**
     * Kept as the raw JSON string; nothing here parses it as a date, so its format is whatever the
     * sender uses.
     */
    @SerializedName("DateOfOnSetFever")
    @Expose
    private String dateOfOnSetFever;
    @SerializedName("CurrentFever")
    @Expose
    private String currentFever;
    @SerializedName("MedicationInfo")
    @Expose
    private String medicationInfo;
    /**
     * Unlike the other fields, this name is capitalized, but its accessors and the JSON key
     * "ShortnessofBreath" still bind to it.
     */
    @SerializedName("ShortnessofBreath")
    @Expose
    private String ShortnessofBreath;
    @SerializedName("Telemedicine")
    @Expose
    private String telemedicine;
    @SerializedName("CreationDate")
    @Expose
    private String creationDate;
    @SerializedName("CreatedBy")
    @Expose
    private String createdBy;

    public String getShortnessofBreath() {
        return ShortnessofBreath;
    }

    /**
     * Assigns without this. because the capitalized field name does not clash with the lower-case
     * parameter.
     */
    public void setShortnessofBreath(String shortnessofBreath) {
        ShortnessofBreath = shortnessofBreath;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getPatientId() {
        return patientId;
    }

    public void setPatientId(Integer patientId) {
        this.patientId = patientId;
    }

    public String getDateOfOnSetFever() {
        return dateOfOnSetFever;
    }

    public void setDateOfOnSetFever(String dateOfOnSetFever) {
        this.dateOfOnSetFever = dateOfOnSetFever;
    }

    public String getCurrentFever() {
        return currentFever;
    }

    public void setCurrentFever(String currentFever) {
        this.currentFever = currentFever;
    }

    public String getMedicationInfo() {
        return medicationInfo;
    }

    public void setMedicationInfo(String medicationInfo) {
        this.medicationInfo = medicationInfo;
    }

    public String getTelemedicine() {
        return telemedicine;
    }

    public void setTelemedicine(String telemedicine) {
        this.telemedicine = telemedicine;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

}
