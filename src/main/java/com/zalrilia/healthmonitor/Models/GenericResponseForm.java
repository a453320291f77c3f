package com.zalrilia.healthmonitor.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the save and check calls. Callers treat Exception false, or err "N", as
 * success; Messages is the text to show.
 */
public class GenericResponseForm {

    @SerializedName("Exception")
    @Expose
    private Boolean exception;
    @SerializedName("Messages")
    @Expose
    private String messages;
    @SerializedName("err")
    @Expose
    private String err;

    public Boolean getException() {
        return exception;
    }

    public void setException(Boolean exception) {
        this.exception = exception;
    }

    public String getMessages() {
        return messages;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }

}
