package com.zalrilia.healthmonitor;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's data, kept in the app's private preferences.
 */
public class SharedPref {
    private static final String NAME = "HealthMonitorUser";
    private final SharedPreferences preferences;

    public SharedPref(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The two empty arguments that callers pass hold no value of their own and are not kept.
     */
    public void saveUserData(String accessToken, String userName, String password, String unused1, String unused2,
                             String hfCode, String userId, String role) {
        preferences.edit()
                .putString("AccessToken", accessToken)
                .putString("UserName", userName)
                .putString("Password", password)
                .putString("HFCode", hfCode)
                .putString("UserId", userId)
                .putString("Role", role)
                .apply();
    }

    public void Saveloggedin(String loggedIn) {
        preferences.edit().putString("LoggedIn", loggedIn).apply();
    }

    /**
     * "true" or "false" as last saved, or null when nobody has signed in yet.
     */
    public String loggeIn() {
        return preferences.getString("LoggedIn", null);
    }

    public String GetUserName() {
        return preferences.getString("UserName", null);
    }

    public String GetPassword() {
        return preferences.getString("Password", null);
    }

    /**
     * Empty rather than null when no role is saved, since callers test it with contains().
     */
    public String GetRole() {
        return preferences.getString("Role", "");
    }

    public String GetToken() {
        return preferences.getString("AccessToken", null);
    }

    public String GetUserId() {
        return preferences.getString("UserId", null);
    }
}
