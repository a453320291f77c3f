/*
 * Gson model pairing a patient id with a barcode string. Only @Expose fields take part when Gson
 * is built with excludeFieldsWithoutExposeAnnotation.
 */
package com.zalrilia.healthmonitor.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BarcodeModel {

    @SerializedName("PatientId")
    @Expose
    private Integer patientId;
    @SerializedName("Barcode")
    @Expose
    private String barcode;

    public Integer getPatientId() {
        return patientId;
    }

    public void setPatientId(Integer patientId) {
        this.patientId = patientId;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

}
