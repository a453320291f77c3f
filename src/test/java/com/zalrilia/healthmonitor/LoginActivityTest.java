/*
 * Drives LoginActivity under Robolectric against TestBackend, which setUp starts before each
 * activity is built. signIn fills both fields and taps the login button. refusal builds on signIn
 * and waits for a new error popup. The success test follows the tap through to MainActivity and
 * reads back what SharedPref stored. The refusal test covers three failures: empty fields rejected
 * by a toast, a wrong password, and a role without AppValid. Each must leave the activity open
 * with no session saved.
 */
package com.zalrilia.healthmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;

    @Before
    public void setUp() {
        TestBackend.start();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void signIn(String user, String password) {
        ((EditText) activity.findViewById(R.id.username)).setText(user);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
    }

    /** Signs in and returns the message of the error popup it brings. */
    private String refusal(String user, String password) {
        // Keeps the dialog shown before the tap, so the wait can tell a new popup from an earlier
        // one. Without it, the second refusal in a test would return at once with the first popup.
        Dialog before = ShadowDialog.getLatestDialog();
        signIn(user, password);
        TestUtil.idleMainLooperUntil(() -> ShadowDialog.getLatestDialog() != before, 10000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Error", ((TextView) dialog.findViewById(R.id.popupTitle)).getText().toString());
        // After a refusal the button is enabled again; the next refusal call in the same test
        // relies on this to tap it.
        assertTrue(activity.findViewById(R.id.login).isEnabled());
        return ((TextView) dialog.findViewById(R.id.popupMessage)).getText().toString();
    }

    @Test
    public void workerSignsIn() {
        signIn("worker", "worker123");
        // Checked before the looper is idled: the button is disabled as soon as the tap starts the
        // request.
        assertTrue(!activity.findViewById(R.id.login).isEnabled());
        TestUtil.idleMainLooperUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        SharedPref pref = new SharedPref(activity);
        // The logged-in flag is stored as the string "true" or "false", not a boolean.
        assertEquals("true", pref.loggeIn());
        assertEquals("worker", pref.GetUserName());
        assertEquals("worker123", pref.GetPassword());
        assertEquals("AppValid", pref.GetRole());
        assertEquals("101", pref.GetUserId());
    }

    @Test
    public void refusesEmptyFieldsWrongPasswordAndRoleWithoutAppValid() {
        // An empty password is turned away locally by a toast, so no popup is shown at all.
        signIn("worker", "");
        assertEquals("Please enter username and password", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        assertEquals("Invalid username or password.", refusal("worker", "wrong"));
        // The clerk's password is right, but the role lacks AppValid, which gives a different
        // message from the wrong password.
        assertEquals("You are not authorized to use this app.", refusal("clerk", "clerk123"));
        SharedPref pref = new SharedPref(activity);
        // Neither refusal stores anything: the flag stays "false" and no token is saved.
        assertEquals("false", pref.loggeIn());
        assertNull(pref.GetToken());
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertTrue(!activity.isFinishing());
    }
}
