/*
 * Gson data holder that pairs an integer lab id with a barcode string, written under the
 * capitalized keys "LabId" and "Barcode".
 */
package com.zalrilia.healthmonitor.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BarcodeCheckModel {

    /**
     * Boxed Integer, so an absent or unset lab id is null rather than zero.
     */
    @SerializedName("LabId")
    @Expose
    private Integer labId;
    @SerializedName("Barcode")
    @Expose
    private String barcode;

    public Integer getLabId() {
        return labId;
    }

    public void setLabId(Integer labId) {
        this.labId = labId;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

}
