/*
 * Plain Gson holder of four strings mapped to capitalised JSON keys. There are no checks, so an
 * unset field stays null, and Gson's default settings leave it out of the JSON.
 */
package com.zalrilia.healthmonitor.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One search condition of SearchModel, e.g. Function "equals", Type "string", Name "CNIC".
 */
public class Filter {

    @SerializedName("Function")
    @Expose
    private String function;
    @SerializedName("Type")
    @Expose
    private String type;
    @SerializedName("Name")
    @Expose
    private String name;
    /**
     * Value is a String even where Type names another kind, so numbers and dates travel as text.
     */
    @SerializedName("Value")
    @Expose
    private String value;

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
