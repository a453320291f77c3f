/*
 * Gson model holding only a "res" array of TehsilDistrictResponse entries, the kind GeolvlAdapter
 * shows by name.
 */
package com.zalrilia.healthmonitor.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MediaResponse {

    @SerializedName("res")
    @Expose
    private List<TehsilDistrictResponse> res;

    public List<TehsilDistrictResponse> getRes() {
        return res;
    }

    public void setRes(List<TehsilDistrictResponse> res) {
        this.res = res;
    }

}
