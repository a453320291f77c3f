package com.zalrilia.healthmonitor.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Counts for the dashboard: all records of the user and those whose steps are done.
 */
public class DashboardCount {

    @SerializedName("Total")
    @Expose
    private Integer total;
    @SerializedName("Completed")
    @Expose
    private Integer completed;

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Integer getCompleted() {
        return completed;
    }

    public void setCompleted(Integer completed) {
        this.completed = completed;
    }

}
