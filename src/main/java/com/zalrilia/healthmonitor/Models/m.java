package com.zalrilia.healthmonitor.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A medicine. In the server's list Id identifies it; a prescribed entry carries that id in Mid
 * together with the Dosage.
 */
public class m {

    @SerializedName("Id")
    @Expose
    private String id;
    @SerializedName("Mid")
    @Expose
    private String mid;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("Dosage")
    @Expose
    private String dosage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

}
