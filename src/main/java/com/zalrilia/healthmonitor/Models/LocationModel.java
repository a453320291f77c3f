package com.zalrilia.healthmonitor.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The location record a patient is linked to, with the record it was filled from.
 */
public class LocationModel {

    @SerializedName("Id")
    @Expose
    private Integer id;
    @SerializedName("SaveReports")
    @Expose
    private SaveReports saveReports;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public SaveReports getSaveReports() {
        return saveReports;
    }

    public void setSaveReports(SaveReports saveReports) {
        this.saveReports = saveReports;
    }

}
