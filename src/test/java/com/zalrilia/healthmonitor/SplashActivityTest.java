/*
 * Tests SplashActivity's start routine. After a 2 s delay it either shows a popup (offline,
 * refused permissions, a version problem), asks for permissions through PermissionsActivity, or
 * opens LoginActivity or MainActivity once the server has answered. setUp starts the backend and
 * grants every permission the splash needs, so the permission screen only appears where a test
 * denies one. launch builds the splash and moves the clock past the delay. nextScreen waits for
 * the started activity and consumes it. popupText reads a field of the latest dialog.
 */
package com.zalrilia.healthmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.nabinbhandari.android.permissions.PermissionsActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Context app;
    private SharedPref pref;

    @Before
    public void setUp() {
        TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // All five permissions are granted by default; the refusal test then denies only CAMERA.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        pref = new SharedPref(app);
    }

    /** Launches the splash and lets its 2 s delay pass. */
    private SplashActivity launch() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idleFor advances the paused main looper's clock by 2 s, running the delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    /** The screen the splash opens once the server has answered. */
    private String nextScreen(SplashActivity activity) {
        TestUtil.idleMainLooperUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String popupText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null when no dialog has been shown yet.
        return dialog == null ? null : ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void offlineShowsConnectivityIssueAfterTheDelay() {
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // At 1900 ms there is still no popup; the next 100 ms brings it, so the connectivity popup
        // waits the full 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Connectivity Issue", popupText(R.id.popupTitle));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusedPermissionsWarnAndOkAsksAgainWhileDenyCloses() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        SplashActivity activity = launch();
        refusePermissions(activity);
        assertEquals("Warning", popupText(R.id.popupTitle));
        // The positive button asks again: a second PermissionsActivity is started, which the next
        // refusePermissions asserts.
        ShadowDialog.getLatestDialog().findViewById(R.id.popupPositive).performClick();
        refusePermissions(activity);
        assertEquals("Warning", popupText(R.id.popupTitle));
        assertTrue(!activity.isFinishing());
        // The negative button on this warning finishes the splash.
        ShadowDialog.getLatestDialog().findViewById(R.id.popupNegative).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The permission screen the splash opens: its rationale is answered with Cancel. */
    private static void refusePermissions(SplashActivity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next
        // request.
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), ask.getComponent().getClassName());
        Robolectric.buildActivity(PermissionsActivity.class, ask).setup();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savedSignInReachesMainAndRenewsToken() {
        // A stale token is saved with the right password, so the test can see it replaced.
        pref.saveUserData("old-token", "worker", "worker123", "", "", "", "", "");
        pref.Saveloggedin("true");
        AppController.getInstance().hasinternetAccess = false;
        assertEquals(MainActivity.class.getName(), nextScreen(launch()));
        assertTrue(AppController.getInstance().hasinternetAccess); // the network is up: Merlin said so
        assertEquals("AppValid", pref.GetRole());
        assertEquals("101", pref.GetUserId());
        // The token must be new and not null.
        assertTrue(!"old-token".equals(pref.GetToken()) && pref.GetToken() != null);
        assertEquals("2.0.1", AppController.getInstance().Appversion);
    }

    @Test
    public void noValidSignInReachesLogin() {
        // nobody signed in yet
        assertEquals(LoginActivity.class.getName(), nextScreen(launch()));
        // saved password no longer right
        pref.saveUserData("t", "worker", "wrong", "", "", "", "", "");
        // Each launch is a fresh activity reading the same SharedPref.
        pref.Saveloggedin("true");
        assertEquals(LoginActivity.class.getName(), nextScreen(launch()));
        // saved user whose role lacks AppValid: signed out
        pref.saveUserData("t", "clerk", "clerk123", "", "", "", "", "");
        assertEquals(LoginActivity.class.getName(), nextScreen(launch()));
        assertEquals("false", pref.loggeIn());
    }

    @Test
    public void versionAnswerWithoutResultShowsTheError() throws Exception {
        // Removing the AppVersion entry from the seed JSON leaves the version answer with no
        // result.
        TestBackend.setData(TestBackend.seed().replace("\"AppVersion\": \"2.0.1\",", ""));
        SplashActivity activity = launch();
        TestUtil.idleMainLooperUntil(() -> "Error".equals(popupText(R.id.popupTitle)), 10000);
        assertEquals("Something went wrong, Please try again later.", popupText(R.id.popupMessage));
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void otherServerVersionOffersDownload() throws Exception {
        // A server version different from the app's brings the update popup instead of opening any
        // screen.
        TestBackend.setData(TestBackend.seed().replace("\"AppVersion\": \"2.0.1\"", "\"AppVersion\": \"2.1.0\""));
        SplashActivity activity = launch();
        TestUtil.idleMainLooperUntil(() -> "Update Available".equals(popupText(R.id.popupTitle)), 10000);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // Here the negative button starts the download rather than closing.
        ShadowDialog.getLatestDialog().findViewById(R.id.popupNegative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        // Both the download URI and the destination end in a file name built from the server's
        // version.
        assertTrue(shadowOf(request).getUri().toString().endsWith("HealthMonitor(2.1.0).apk"));
        assertTrue(shadowOf(request).getDestination().toString().endsWith("HealthMonitor(2.1.0).apk"));
        assertEquals("Downloading Start....", ShadowToast.getTextOfLatestToast());
    }
}
