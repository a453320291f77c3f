/*
 * Gson fills whichever of the two keys the JSON holds and leaves the other null, so callers must
 * choose getRes or getData according to which list they asked for.
 */
package com.zalrilia.healthmonitor.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A lookup list. The consent reasons arrive under "res", labs and relations under "Data".
 */
public class RelationModel {

    /**
     * Both fields use TehsilDistrictResponse, so either list can be handed to GeolvlAdapter.
     */
    @SerializedName("Data")
    @Expose
    private List<TehsilDistrictResponse> data;
    @SerializedName("res")
    @Expose
    private List<TehsilDistrictResponse> res;

    public List<TehsilDistrictResponse> getData() {
        return data;
    }

    public void setData(List<TehsilDistrictResponse> data) {
        this.data = data;
    }

    public List<TehsilDistrictResponse> getRes() {
        return res;
    }

    public void setRes(List<TehsilDistrictResponse> res) {
        this.res = res;
    }

}
