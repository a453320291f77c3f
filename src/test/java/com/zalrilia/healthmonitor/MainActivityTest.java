/*
 * Checks MainActivity after a worker has signed in to TestBackend. It covers the dashboard counts,
 * the drawer items opening their screens and marking themselves, and the device's location fixes
 * reaching AppController.location. setUp resets the shared AppController values before any
 * activity is built, so each test starts from the same state. Assertions that depend on server
 * answers or location updates poll the main looper with TestUtil.idleMainLooperUntil; values set
 * during setup are read directly.
 */
package com.zalrilia.healthmonitor;

import static com.zalrilia.healthmonitor.TestUtil.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;


import com.google.android.material.navigation.NavigationView;
import com.zalrilia.healthmonitor.fragment.ComplienceCheckFragment;
import com.zalrilia.healthmonitor.fragment.DashboardFragment;
import com.zalrilia.healthmonitor.fragment.ViewDataCollectionPatientFragment;
import com.zalrilia.healthmonitor.fragment.ViewPatientFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestBackend.start();
        TestBackend.signIn("worker", "worker123");
        // The shared internet flag is forced on. When it is false, screens answer with a "No
        // internet access" toast instead of calling the server.
        AppController.getInstance().hasinternetAccess = true;
        // Cleared so the location test proves that its value came from this activity's start.
        AppController.getInstance().location = null;
        AppController.Screen = "";
        AppController.PatientInspection = null; // as on a fresh start: no patient opened yet
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Worker 101 has patients 1-26, 5 of them done (3: home isolation Step 4; 2, 9, 11, 15: Step 3),
     * and 7 contacts of them (101-107), 4 screened (101, 103, 105, 107). */
    @Test
    public void afterSignInShowsTheDashboardWithTheUsersCounts() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(top(activity) instanceof DashboardFragment);
        // "-" is the placeholder until a count arrives. Both totals are waited for, since the two
        // answers can come in either order.
        TestUtil.idleMainLooperUntil(() -> !text(activity, R.id.confirmedTotal).equals("-")
                && !text(activity, R.id.contactTotal).equals("-"), 10000);
        assertEquals("26", text(activity, R.id.confirmedTotal));
        assertEquals("5", text(activity, R.id.confirmedCompleted));
        assertEquals("7", text(activity, R.id.contactTotal));
        assertEquals("4", text(activity, R.id.contactCompleted));
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // On start the drawer marks the dashboard item, nav_1.
        assertEquals(R.id.nav_1, nav.getCheckedItem().getItemId());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndMarkTheItem() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = activity.findViewById(R.id.nav_view);

        // Runs the drawer item's selection as a tap would. Flags 0 means no special menu handling.
        nav.getMenu().performIdentifierAction(R.id.nav_2, 0);
        TestUtil.idleMainLooperUntil(() -> top(activity) instanceof ViewPatientFragment, 5000);
        assertEquals(R.id.nav_2, nav.getCheckedItem().getItemId());

        nav.getMenu().performIdentifierAction(R.id.nav_3, 0);
        TestUtil.idleMainLooperUntil(() -> top(activity) instanceof ViewDataCollectionPatientFragment, 5000);
        // Of the three items, only Smart Sampling is checked for a value written to the shared
        // AppController.Screen.
        assertEquals("SmartSampling", AppController.Screen);
        assertEquals(R.id.nav_3, nav.getCheckedItem().getItemId());

        nav.getMenu().performIdentifierAction(R.id.nav_4, 0);
        TestUtil.idleMainLooperUntil(() -> top(activity) instanceof ComplienceCheckFragment, 5000);
        assertEquals(R.id.nav_4, nav.getCheckedItem().getItemId());
    }

    /** The forms read AppController.location: the last fix on start, then each new fix. */
    @Test
    public void feedsAppControllerLocationFromTheDevice() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager device = shadowOf(lm);
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location last = fix(31.52, 74.35, 1000);
        // The last known GPS fix is latitude 31.52, longitude 74.35, time 1000.
        device.setLastKnownLocation(LocationManager.GPS_PROVIDER, last);

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(31.52, AppController.getInstance().location.getLatitude(), 1e-9);

        // A newer fix (time 2000) comes through the location updates. The wait polls until the
        // latitude reads 31.58, then the longitude must be 74.31.
        device.simulateLocation(fix(31.58, 74.31, 2000));
        TestUtil.idleMainLooperUntil(() -> AppController.getInstance().location.getLatitude() == 31.58, 5000);
        assertEquals(74.31, AppController.getInstance().location.getLongitude(), 1e-9);
    }

    /**
     * Builds a GPS-provider Location with only latitude, longitude and time set.
     */
    private static Location fix(double lat, double lng, long time) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(time);
        return l;
    }
}
