package com.zalrilia.healthmonitor.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "res" object of AppVersion: the version name of the current app release.
 */
public class Version {

    @SerializedName("HealthMonitorApp")
    @Expose
    private String healthMonitorApp;

    public String getHealthMonitorApp() {
        return healthMonitorApp;
    }

    public void setHealthMonitorApp(String healthMonitorApp) {
        this.healthMonitorApp = healthMonitorApp;
    }

}
