package com.zalrilia.healthmonitor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.zalrilia.healthmonitor.utils.HttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The app's start on this machine, where Robolectric is its host: launches SplashActivity (the
 * manifest's launcher) against the backend at -Dbackend.url and prints the screen it reaches.
 * -Dsignin.user and -Dsignin.password stand for a sign-in saved on the device earlier.
 * Run: mvn -B test -Dtest=StartApp -Dbackend.url=http://127.0.0.1:8080/
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        HttpClient.url = System.getProperty("backend.url", "http://127.0.0.1:8080/");
        Application app = RuntimeEnvironment.getApplication();
        // The user's answer to the permission request that SplashActivity makes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        String user = System.getProperty("signin.user");
        if (user != null) {
            SharedPref pref = new SharedPref(app);
            pref.saveUserData(null, user, System.getProperty("signin.password", ""), "", "", null, null, "");
            pref.Saveloggedin("true");
        }
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        for (int waited = 0; waited < 15000; waited += 50) {
            Intent next = shadowOf(splash).peekNextStartedActivity();
            if (next != null) {
                Activity reached = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                System.out.println("Reached screen: " + reached.getClass().getSimpleName());
                return;
            }
            Dialog popup = ShadowDialog.getLatestDialog();
            if (popup != null && popup.isShowing()) {
                System.out.println("Reached popup: " + ((TextView) popup.findViewById(R.id.popupTitle)).getText()
                        + " - " + ((TextView) popup.findViewById(R.id.popupMessage)).getText());
                return;
            }
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("No screen reached within 15 s");
    }
}
