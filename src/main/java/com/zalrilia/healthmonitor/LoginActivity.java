/*
 * Signs the user in: LogIn checks that both fields are filled, disables the button and asks
 * ServerCalls. Each of the three callbacks either leaves for MainActivity or re-enables the button
 * and shows an error popup through AppController. A successful sign-in writes the token,
 * credentials, facility code, user id and role through SharedPref and marks the user as logged in.
 */
package com.zalrilia.healthmonitor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrilia.healthmonitor.Models.LoginResponse;
import com.zalrilia.healthmonitor.utils.ServerCalls;

/**
 * Sign-in screen. A user whose role contains "AppValid" is saved the same way SplashActivity
 * saves a repeated sign-in and taken to MainActivity; anyone else is told why and stays here.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText username, password;
    private Button login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        login = findViewById(R.id.login);
        login.setOnClickListener(v -> LogIn());
    }

    void LogIn() {
        final String user = username.getText().toString();
        final String pass = password.getText().toString();
        if (user.isEmpty() || pass.isEmpty()) {
            Toast.makeText(this, "Please enter username and password", Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled until the server answers, so a second tap cannot send a second request.
        login.setEnabled(false);
        ServerCalls.getInstance().LogIn(user, pass, new ServerCalls.OnLoginResult() {
            @Override
            public void onLoggedIn(LoginResponse res) {
                // A substring match, so a role such as "AppValid,Admin" passes as well as
                // "AppValid" alone.
                if (res.getRole().contains("AppValid")) {
                    SharedPref pref = new SharedPref(getApplicationContext());
                    // The two empty strings fill saveUserData's fourth and fifth arguments, for
                    // which this sign-in has no values.
                    pref.saveUserData(res.getAccessToken(), user, pass, "", "", res.getHFCode(), res.getUserId(), res.getRole());
                    pref.Saveloggedin("true");
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    // finish removes the login screen, so Back from MainActivity does not return
                    // here.
                    finish();
                } else {
                    // Writes "false" so that a "true" left by an earlier sign-in is overwritten.
                    new SharedPref(getApplicationContext()).Saveloggedin("false");
                    login.setEnabled(true);
                    Error("You are not authorized to use this app.");
                }
            }

            @Override
            public void onLoginFailed() {
                login.setEnabled(true);
                Error("Invalid username or password.");
            }

            @Override
            public void onRequestFailed(int code, String error) {
                login.setEnabled(true);
                Error(error);
            }
        });
    }

    /**
     * Shows a one-button popup: oneButton true hides the "-" positive button, so only "Ok" (the
     * negative button, drawn in red) is visible. Both callbacks are empty because closing the
     * popup is all that is needed.
     */
    void Error(String message) {
        AppController.getInstance().PopupDialog(getLayoutInflater(), "Error", message, "-", "Ok", "error.json", getResources().getColor(R.color.red_800), Color.TRANSPARENT, true, new AppController.OnPopupResult() {
            @Override
            public void onPositive() {

            }

            @Override
            public void onNegative() {

            }
        });
    }
}
