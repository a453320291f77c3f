/*
 * Gson model carrying a patient id with Unreachable, NotTraceable, Address, HFCode and Reason
 * values, each written under the key in its annotation.
 */
package com.zalrilia.healthmonitor.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdatePatientModel {

    @SerializedName("PatientId")
    @Expose
    private Integer patientId;
    /**
     * Unreachable is a String while NotTraceable is a Boolean, so Gson writes the first quoted
     * ("true") and the second bare (true); nothing here keeps the two in step.
     */
    @SerializedName("Unreachable")
    @Expose
    private String unreachable;
    /**
     * Boxed, so it can be null; unboxing it as in if (getNotTraceable()) throws
     * NullPointerException when unset.
     */
    @SerializedName("NotTraceable")
    @Expose
    private Boolean notTraceable;
    @SerializedName("Address")
    @Expose
    private String address;
    @SerializedName("HFCode")
    @Expose
    private String hfCode;
    @SerializedName("Reason")
    @Expose
    private String reason;

    public Integer getPatientId() {
        return patientId;
    }

    public void setPatientId(Integer patientId) {
        this.patientId = patientId;
    }

    public String getUnreachable() {
        return unreachable;
    }

    public void setUnreachable(String unreachable) {
        this.unreachable = unreachable;
    }

    public Boolean getNotTraceable() {
        return notTraceable;
    }

    public void setNotTraceable(Boolean notTraceable) {
        this.notTraceable = notTraceable;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHFCode() {
        return hfCode;
    }

    public void setHFCode(String hfCode) {
        this.hfCode = hfCode;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

}
