/*
 * Checks the patient list screen against the local test backend: paging as the user drags to the
 * end, the toolbar search and its refusals, how each row is coloured and which buttons it shows
 * for its status and step, and where Info, Track and the card lead. Each test signs in through
 * TestBackend, builds MainActivity, opens the list from the drawer and waits for the first page.
 * Rows are read either by binding a fresh holder (row) or from the holder on screen (shownRow).
 * setUp clears AppController's static PatientInspection and Screen so that values set by one test
 * cannot leak into the next.
 */
package com.zalrilia.healthmonitor;

import static com.zalrilia.healthmonitor.TestUtil.list;
import static com.zalrilia.healthmonitor.TestUtil.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrilia.healthmonitor.fragment.LinkFragment;
import com.zalrilia.healthmonitor.fragment.NewRecordFragment;
import com.zalrilia.healthmonitor.fragment.PatientContactFragment;
import com.zalrilia.healthmonitor.fragment.ViewPatientFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each test starts from the seed data, because TestBackend.start rewrites it before every test.
 * The one test that edits the data does so before opening the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewPatientFragmentTest {

    @Before
    public void setUp() {
        TestBackend.start();
        // PatientInspection is reset to null because the read-only test asserts it stays null
        // after its clicks.
        AppController.getInstance().hasinternetAccess = true;
        AppController.PatientInspection = null;
        AppController.Screen = "";
    }

    /** Signs in, opens the patient list from the drawer and waits for its first page. */
    private static MainActivity openList(String user, String password) {
        // Signing in first saves the credentials, so the activity built next starts signed in.
        // Selecting nav_2 opens the list, and the wait lasts until it is on top and has rows, up
        // to 10000 ms.
        TestBackend.signIn(user, password);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_2, 0);
        TestUtil.idleMainLooperUntil(() -> top(activity) instanceof ViewPatientFragment
                && list(activity).getAdapter().getItemCount() > 0, 10000);
        return activity;
    }

    /** What row i shows, bound as the RecyclerView binds it. */
    private static ViewPatientAdapter.MyViewHolder row(RecyclerView rv, int i) {
        ViewPatientAdapter adapter = (ViewPatientAdapter) rv.getAdapter();
        // Creates a fresh holder of view type 0 and binds it directly, so any position can be read
        // whether or not it is laid out on screen.
        ViewPatientAdapter.MyViewHolder holder = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(holder, i);
        return holder;
    }

    /** The patient ids of the rows shown ("tier/id" in each row). */
    private static List<String> ids(RecyclerView rv) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // The text before "/" is dropped; for example, "A/15" gives "15". Text without "/"
            // would throw.
            ids.add(row(rv, i).lvl.getText().toString().split("/")[1]);
        }
        return ids;
    }

    /**
     * Both ends are included; range(1, 20) gives the strings "1" to "20".
     */
    private static List<String> range(int from, int to) {
        List<String> ids = new ArrayList<>();
        for (int i = from; i <= to; i++) ids.add(String.valueOf(i));
        return ids;
    }

    /** A finger moving up the list and resting before it lifts. */
    private static void drag(View view) {
        long t = SystemClock.uptimeMillis();
        // Goes down 5 px above the bottom, moves 40 px up after 20 ms, reaches y = 5 at 40 ms and
        // stays there until 500 ms, then lifts at 1000 ms. Because the finger rests before
        // lifting, the list should not fling further after the finger lifts.
        float x = view.getWidth() / 2f, bottom = view.getHeight() - 5;
        float[] ys = {bottom, bottom - 40, 5, 5, 5};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        long[] times = {0, 20, 40, 500, 1000};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + times[i], actions[i], x, ys[i], 0);
            view.dispatchTouchEvent(e);
            // Each obtained event is recycled once it has been dispatched.
            e.recycle();
        }
    }

    @Test
    public void showsTheFirstPageAndAppendsTheNextWhenScrolledToTheEnd() {
        MainActivity activity = openList("worker", "worker123");
        RecyclerView rv = list(activity);
        // The first page holds 20 patients, with ids 1 to 20 in order.
        assertEquals(range(1, 20), ids(rv));
        assertEquals("Ahmed Raza", row(rv, 0).ClinicName.getText().toString());

        // The user drags the list up again and again; the drag that ends at the bottom, and only
        // that one, asks for the next page (its progress dialog shows). The server refuses it: the
        // sign-in has run out.
        activity.getSharedPreferences("HealthMonitorUser", 0).edit().putString("AccessToken", "expired").apply();
        ShadowLooper.idleMainLooper();
        // Compares the latest dialog before and after each drag: a new dialog must appear on the
        // drag that leaves the list unable to scroll down, and on no other. The loop stops after
        // 50 drags so that a list that never reaches its end fails the test instead of hanging.
        for (int drags = 1; ; drags++) {
            assertTrue("never reached the end", drags < 50);
            Dialog before = ShadowDialog.getLatestDialog();
            drag(rv);
            boolean atEnd = !rv.canScrollVertically(1);
            assertEquals(atEnd, ShadowDialog.getLatestDialog() != before);
            if (atEnd) break;
        }
        // Waits for the progress dialog to close after the refusal; the list still holds only the
        // first page.
        TestUtil.idleMainLooperUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
        assertEquals(range(1, 20), ids(rv));
        // Signed in again, the next drag asks for that page again.
        TestBackend.signIn("worker", "worker123");
        drag(rv);
        TestUtil.idleMainLooperUntil(() -> rv.getAdapter().getItemCount() > 20, 10000);
        assertEquals(range(1, 26), ids(rv));
    }

    /** Opens the toolbar's search popup, picks an option and types a value. */
    private static Dialog searchPopup(MainActivity activity, int option, String value) {
        // The popup is the newest dialog after the menu click. Idling after the spinner change
        // lets its selection take effect before the value is typed.
        shadowOf(activity).clickMenuItem(R.id.search);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        ((Spinner) popup.findViewById(R.id.SearchBy)).setSelection(option);
        ShadowLooper.idleMainLooper();
        ((EditText) popup.findViewById(R.id.SearchEditText)).setText(value);
        return popup;
    }

    /** Each option sends its own filter; the list then shows the server's matches (10 a page). */
    @Test
    public void searchByEachOptionShowsTheServersMatches() {
        MainActivity activity = openList("worker", "worker123");
        RecyclerView rv = list(activity);
        // Each entry holds the spinner position, the typed value and the ids expected back, in
        // order.
        Object[][] searches = {
                {1, "35202-1207822-3", Arrays.asList("2")},          // CNIC
                {2, "03054500548", Arrays.asList("4")},              // Contact No.
                {3, "", Arrays.asList("4", "5", "6", "7", "8", "10", "12", "13", "14", "16")}, // Contact Not Traced
                {4, "15", Arrays.asList("15")},                      // Id
                {5, "ali", Arrays.asList("5", "21")},                // Name: Usman Ali, Junaid Malik
                {6, "recovered", Arrays.asList("9", "23")},          // Status
        };
        for (Object[] search : searches) {
            Dialog popup = searchPopup(activity, (int) search[0], (String) search[1]);
            // Option 3 needs no value, so its text field is hidden.
            if ((int) search[0] == 3) {
                assertEquals(View.GONE, popup.findViewById(R.id.SearchEditText).getVisibility());
            }
            popup.findViewById(R.id.Search).performClick();
            // A valid search closes the popup, and the list then shows only the server's matches.
            assertFalse(popup.isShowing());
            TestUtil.idleMainLooperUntil(() -> rv.getAdapter().getItemCount() > 0, 10000);
            assertEquals("option " + search[0], search[2], ids(rv));
        }
    }

    @Test
    public void searchRefusesInvalidValuesWithTheirToasts() {
        MainActivity activity = openList("worker", "worker123");
        // Position 0 is no option. The CNIC is missing its last group, the phone number has 10
        // digits where the accepted one has 11, the Id contains a letter and the name contains a
        // digit.
        Object[][] refused = {
                {0, "Ahmed", "Please select search by value"},
                {1, "35202-1207822", "Please enter valid cnic value"},
                {2, "0305450054", "Please enter valid phone no value"},
                {4, "1a", "Please enter valid Id value"},
                {5, "Ahmed 2", "Please enter valid name value"},
        };
        for (Object[] r : refused) {
            Dialog popup = searchPopup(activity, (int) r[0], (String) r[1]);
            popup.findViewById(R.id.Search).performClick();
            assertEquals(r[2], ShadowToast.getTextOfLatestToast());
            // A refused search keeps the popup open and Search enabled. Close dismisses the popup
            // so the next loop opens a fresh one.
            assertTrue(popup.isShowing());
            assertTrue(popup.findViewById(R.id.Search).isEnabled());
            popup.findViewById(R.id.close).performClick();
        }
        // Without internet, even a valid name search is refused before it is sent, so the list
        // keeps its first page.
        AppController.getInstance().hasinternetAccess = false;
        Dialog popup = searchPopup(activity, 5, "Ahmed");
        popup.findViewById(R.id.Search).performClick();
        assertEquals("No internet access", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        assertEquals(range(1, 20), ids(list(activity)));
    }

    /** Row i as it is on the screen, scrolled into view. */
    private static ViewPatientAdapter.MyViewHolder shownRow(RecyclerView rv, int i) {
        // Scrolling and then idling lay the row out. The holder returned is the one actually on
        // screen, or null if position i was not laid out.
        rv.scrollToPosition(i);
        ShadowLooper.idleMainLooper();
        return (ViewPatientAdapter.MyViewHolder) rv.findViewHolderForAdapterPosition(i);
    }

    private static int colour(MainActivity activity, int id) {
        return activity.getResources().getColor(id);
    }

    private static int background(ViewPatientAdapter.MyViewHolder row) {
        // The card background is a BitmapDrawable; its top-left pixel, as an ARGB int, is compared
        // with the green and red constants.
        return ((BitmapDrawable) row.cardBody.getBackground()).getBitmap().getPixel(0, 0);
    }

    /** A row is done (green, Track instead of Info, card off) at Step 4 in home isolation, else at
     * Step 3, or on death; a missing status shows as Confirmed. */
    @Test
    public void rowsShowTypeContactsStatusAndSteps() throws Exception {
        // Edits a parsed copy of the seed. Patient 19 loses its status, contact count, facility
        // and creator and gets RelationId 3; patient 20 is marked as a death. The edited data is
        // served before the list is opened.
        JsonObject data = JsonParser.parseString(TestBackend.seed()).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("Patients")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("Id").getAsString().equals("19")) {
                p.remove("AdmissionStatus");
                p.remove("ContactCount");
                p.remove("HealthFacilityName");
                p.remove("CreatedBy");
                p.addProperty("RelationId", "3");
            } else if (p.get("Id").getAsString().equals("20")) {
                p.addProperty("AdmissionStatus", "Death");
            }
        }
        TestBackend.setData(data.toString());
        MainActivity activity = openList("worker", "worker123");
        RecyclerView rv = list(activity);
        // Fully opaque ARGB values: green marks a done row and red one still open.
        int green = 0xFFC8E6C9, red = 0xFFFFCDD2;

        ViewPatientAdapter.MyViewHolder homeStep3 = row(rv, 0); // patient 1: Home Isolation, Step 3
        assertEquals("Direct", homeStep3.Type.getText().toString());
        // Patient 1 has contacts, so the field shows "Yes"; a row without contacts shows "No".
        assertEquals("Yes", homeStep3.Contacts.getText().toString());
        assertEquals(red, background(homeStep3));
        assertEquals(View.VISIBLE, homeStep3.Info.getVisibility());
        assertEquals(View.GONE, homeStep3.Track.getVisibility());
        assertTrue(homeStep3.card.isEnabled());

        ViewPatientAdapter.MyViewHolder homeStep4 = row(rv, 2); // patient 3: Home Isolation, Step 4
        assertEquals(green, background(homeStep4));
        assertEquals(View.GONE, homeStep4.Info.getVisibility());
        assertEquals(View.VISIBLE, homeStep4.Track.getVisibility());
        assertFalse(homeStep4.card.isEnabled());

        ViewPatientAdapter.MyViewHolder admitStep3 = row(rv, 1); // patient 2: Admit, Step 3
        // At Admit, Step 3 already counts as done, and the status text is orange.
        assertEquals(green, background(admitStep3));
        assertEquals(colour(activity, R.color.orange_900), admitStep3.status.getCurrentTextColor());

        ViewPatientAdapter.MyViewHolder confirmed = row(rv, 3); // patient 4: Confirmed, no Step
        assertEquals("No", confirmed.Contacts.getText().toString());
        assertEquals(red, background(confirmed));
        assertEquals(colour(activity, R.color.red_900), confirmed.status.getCurrentTextColor());
        // Row 8 is patient 9, whose Recovered status shows in green.
        assertEquals(colour(activity, R.color.green_900), row(rv, 8).status.getCurrentTextColor()); // Recovered

        ViewPatientAdapter.MyViewHolder noStatus = row(rv, 18); // patient 19 as edited
        // With RelationId 3 the type reads Contact, and the missing status is shown as Confirmed
        // in red.
        assertEquals("Contact", noStatus.Type.getText().toString());
        assertEquals("Confirmed", noStatus.status.getText().toString());
        assertEquals(colour(activity, R.color.red_900), noStatus.status.getCurrentTextColor());

        ViewPatientAdapter.MyViewHolder death = row(rv, 19); // patient 20 as edited: Death, no Step
        // Death counts as done even without a Step, so the row gets Track and a green card.
        assertEquals(green, background(death));
        assertEquals(View.GONE, death.Info.getVisibility());
        assertEquals(View.VISIBLE, death.Track.getVisibility());

        // Scrolling reuses a row's views for another patient: nothing of the done Admit row stays.
        ((ViewPatientAdapter) rv.getAdapter()).bindViewHolder(admitStep3, 0);
        assertTrue(admitStep3.card.isEnabled());
        assertEquals(colour(activity, R.color.black), admitStep3.status.getCurrentTextColor());
        // Nor of patient 1's contacts, facility and creator, for a patient with none.
        ((ViewPatientAdapter) rv.getAdapter()).bindViewHolder(homeStep3, 18);
        // Checks the three fields together: all must be empty after patient 1's values are
        // replaced by patient 19's.
        assertEquals("", homeStep3.Contacts.getText().toString() + homeStep3.Facility.getText() + homeStep3.Identified.getText());
    }

    @Test
    public void infoTrackAndCardOpenThePatientsScreens() {
        MainActivity activity = openList("worker", "worker123");
        RecyclerView rv = list(activity);
        Fragment listScreen = top(activity);

        // Info opens LinkFragment and sets PatientInspection to the patient tapped. Back returns
        // the same list fragment instance, so the list is not rebuilt.
        shownRow(rv, 0).Info.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(top(activity) instanceof LinkFragment);
        assertEquals("1", AppController.PatientInspection.getId());
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertSame(listScreen, top(activity));

        // Track opens NewRecordFragment and also records that screen's name in
        // AppController.Screen.
        shownRow(rv, 1).Track.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(top(activity) instanceof NewRecordFragment);
        assertEquals("2", AppController.PatientInspection.getId());
        assertEquals("NewRecordFragment", AppController.Screen);
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertSame(listScreen, top(activity));

        // The card opens the patient's contacts (patient 1: 101, 102, 103).
        shownRow(rv, 0).card.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(top(activity) instanceof PatientContactFragment);
        assertEquals("1", AppController.PatientInspection.getId());
        RecyclerView contacts = top(activity).getView().findViewById(R.id.recyclerView);
        // Waits for the contacts to arrive from the server before counting them.
        TestUtil.idleMainLooperUntil(() -> contacts.getAdapter().getItemCount() > 0, 10000);
        assertEquals(3, contacts.getAdapter().getItemCount());
    }

    @Test
    public void readOnlyUserGetsOnlyAToastFromInfoAndTrack() {
        MainActivity activity = openList("viewer", "viewer123");
        RecyclerView rv = list(activity);
        Fragment listScreen = top(activity);
        // The back stack count is kept so the loop can check that the taps pushed no screen.
        int stack = activity.getSupportFragmentManager().getBackStackEntryCount();

        for (int i = 0; i < 2; i++) {
            ViewPatientAdapter.MyViewHolder row = shownRow(rv, i);
            // The viewer's first page starts with patients 27 and 28, so row 0 offers Info and row
            // 1 offers Track.
            View button = i == 0 ? row.Info : row.Track; // patient 27: Info; 28 (Admit, Step 3): Track
            assertEquals(View.VISIBLE, button.getVisibility());
            ShadowToast.reset();
            // The toast is reset before each tap, so the toast read afterwards comes from this tap
            // alone.
            button.performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("You Have Read Only Access!", ShadowToast.getTextOfLatestToast());
            assertSame(listScreen, top(activity));
            assertEquals(stack, activity.getSupportFragmentManager().getBackStackEntryCount());
        }
        // Neither tap selected a patient, so PatientInspection remains the null set in setUp.
        assertNull(AppController.PatientInspection);
    }
}
