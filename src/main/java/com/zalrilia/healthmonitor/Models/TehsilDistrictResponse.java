/*
 * Gson model of one lookup entry with three text fields read from the keys Id, Code and Name.
 */
package com.zalrilia.healthmonitor.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of a lookup list (division, district, tehsil, lab, relation, media type).
 */
public class TehsilDistrictResponse {

    /**
     * Id and Code are separate keys with no link enforced between them, so a caller must choose
     * which one to use.
     */
    @SerializedName("Id")
    @Expose
    private String id;
    @SerializedName("Code")
    @Expose
    private String code;
    @SerializedName("Name")
    @Expose
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
