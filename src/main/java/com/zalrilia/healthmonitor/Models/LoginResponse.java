/*
 * Holds the token, role, facility code and user id that LoginActivity reads after sign-in and
 * passes on to SharedPref.
 */
package com.zalrilia.healthmonitor.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the Token endpoint's JSON: the OAuth bearer token and the user's role,
 * health facility code and id.
 */
public class LoginResponse {

    /**
     * The wire name is snake_case "access_token" while the others are capitalised, so every field
     * needs its own SerializedName.
     */
    @SerializedName("access_token")
    @Expose
    private String accessToken;
    @SerializedName("Role")
    @Expose
    private String role;
    @SerializedName("HFCode")
    @Expose
    private String hfCode;
    /**
     * UserId is kept as a String, the type in which saveUserData receives it.
     */
    @SerializedName("UserId")
    @Expose
    private String userId;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getHFCode() {
        return hfCode;
    }

    public void setHFCode(String hfCode) {
        this.hfCode = hfCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
