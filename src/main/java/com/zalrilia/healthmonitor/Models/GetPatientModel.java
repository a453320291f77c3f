package com.zalrilia.healthmonitor.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for a JSON object with keys "err" and "res". "res" is a list of SaveReports.
 */
public class GetPatientModel {

    @SerializedName("err")
    @Expose
    private String err;
    @SerializedName("res")
    @Expose
    private List<SaveReports> res;

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public List<SaveReports> getRes() {
        return res;
    }

    public void setRes(List<SaveReports> res) {
        this.res = res;
    }

}
