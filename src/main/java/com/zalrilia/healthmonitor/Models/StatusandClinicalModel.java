/*
 * Groups a Status, a Clinical and a list of m so one JSON object carries all three under the keys
 * Status, Clinical and MedList.
 */
package com.zalrilia.healthmonitor.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StatusandClinicalModel {

    @SerializedName("Status")
    @Expose
    private Status status;
    @SerializedName("Clinical")
    @Expose
    private Clinical clinical;
    /**
     * Null, not an empty list, when the JSON has no MedList key, so iterate only after a null
     * check.
     */
    @SerializedName("MedList")
    @Expose
    private List<m> medList;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Clinical getClinical() {
        return clinical;
    }

    public void setClinical(Clinical clinical) {
        this.clinical = clinical;
    }

    public List<m> getMedList() {
        return medList;
    }

    public void setMedList(List<m> medList) {
        this.medList = medList;
    }

}
