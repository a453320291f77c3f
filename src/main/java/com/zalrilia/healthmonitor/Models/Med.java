/*
 * Gson model of a medicine list response: an IsException flag and the "Data" array of m items, the
 * kind MediAdapter lists by name.
 */
package com.zalrilia.healthmonitor.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Med {

    @SerializedName("IsException")
    @Expose
    private Boolean isException;
    @SerializedName("Data")
    @Expose
    private List<m> data;

    public Boolean getIsException() {
        return isException;
    }

    public void setIsException(Boolean isException) {
        this.isException = isException;
    }

    public List<m> getData() {
        return data;
    }

    public void setData(List<m> data) {
        this.data = data;
    }

}
