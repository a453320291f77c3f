package com.zalrilia.healthmonitor.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the patient list. The rows are at "Data"."Data", so callers read
 * getData().getData().
 */
public class GetPagePatientModel {

    @SerializedName("IsException")
    @Expose
    private Boolean isException;
    @SerializedName("Messages")
    @Expose
    private String messages;
    @SerializedName("Data")
    @Expose
    private PageData data;

    public Boolean getIsException() {
        return isException;
    }

    public void setIsException(Boolean isException) {
        this.isException = isException;
    }

    public String getMessages() {
        return messages;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }

    public PageData getData() {
        return data;
    }

    public void setData(PageData data) {
        this.data = data;
    }

    /**
     * The "Data" object of a page: its own "Data" key holds the rows.
     */
    public static class PageData {

        @SerializedName("Data")
        @Expose
        private List<SaveReports> data;

        public List<SaveReports> getData() {
            return data;
        }

        public void setData(List<SaveReports> data) {
            this.data = data;
        }

    }

}
