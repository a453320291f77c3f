/*
 * Walks a signed-in worker through the patient steps screen: it opens a patient from the list,
 * fills one tab's form, saves, and confirms the success popup. Afterwards it reads the saved
 * record back from the server with its own HTTP call. All helpers share the static activity that
 * setUp replaces before each test, and each action idles the main looper so that posted and
 * background work lands before the next step. openSteps must come before tapTab or tab(), because
 * only then is the tab container on screen. The record helper reuses the token stored at sign-in,
 * so what it sees is what the app's list calls would see.
 */
package com.zalrilia.healthmonitor;

import static com.zalrilia.healthmonitor.TestUtil.select;
import static com.zalrilia.healthmonitor.TestUtil.start;
import static com.zalrilia.healthmonitor.TestUtil.top;
import static com.zalrilia.healthmonitor.TestUtil.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrilia.healthmonitor.fragment.ChangeStatusFragment;
import com.zalrilia.healthmonitor.fragment.LinkFragment;
import com.zalrilia.healthmonitor.fragment.NewRecordFragment;
import com.zalrilia.healthmonitor.fragment.QurentineCheckFragment;
import com.zalrilia.healthmonitor.fragment.ViewPatientFragment;
import com.zalrilia.healthmonitor.utils.HttpClient;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The patient's steps from the list's Info button, each tab's job against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LinkFragmentTest {
    static MainActivity activity;

    @Before
    public void setUp() {
        // Each test gets a fresh backend and a fresh sign-in, so saves from one test cannot leak
        // into another.
        startSignedIn();
    }

    /** A worker signed in and online with a location fix, on the main screen. */
    static void startSignedIn() {
        // The backend is started first so that the sign-in request made by start has something to
        // answer it.
        TestBackend.start();
        activity = start("worker", "worker123");
    }

    /** Opens the patient list and presses Info on patient id's row (rows are patients 1..20 in order). */
    static void openSteps(int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_2, 0);
        // The menu action only queues the fragment change; idling commits it before the list is
        // looked up.
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestUtil.idleMainLooperUntil(() -> list.getAdapter().getItemCount() == 20, 10000);
        // Adapter positions are zero-based, so patient 14 sits at position 13. The row must be
        // scrolled into range, and its holder waited for, because the RecyclerView binds only
        // visible rows.
        list.scrollToPosition(id - 1);
        TestUtil.idleMainLooperUntil(() -> list.findViewHolderForAdapterPosition(id - 1) != null, 5000);
        View info = list.findViewHolderForAdapterPosition(id - 1).itemView.findViewById(R.id.Info);
        // isShown fails the test if the Info button is hidden for this patient, rather than
        // clicking an invisible view.
        assertTrue(info.isShown());
        info.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the step's tab, as the user can. */
    static void tapTab(int index) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(index).select();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns whatever fragment currently fills the tab container; tests compare its type to see
     * which step the app moved to after a save.
     */
    static Fragment tab() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.tab_content);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling after the click lets handlers that post work, such as dialogs and fragment
        // changes, finish before the caller inspects the screen.
        ShadowLooper.idleMainLooper();
    }

    static void waitEnabled(View root, int id) {
        // Dependent fields turn enabled only after the choice before them has loaded their data.
        // Typing into them earlier would be lost, hence the wait with a limit of 10000.
        TestUtil.idleMainLooperUntil(() -> root.findViewById(id).isEnabled(), 10000);
    }

    /** Waits for the app's popup, checks its title and message, and confirms it. */
    static void confirmPopup(String title, String message) {
        // Requiring popupTitle inside the dialog skips other dialogs the app shows, such as date
        // pickers and alerts, which lack that view.
        TestUtil.idleMainLooperUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.popupTitle) != null, 10000);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) popup.findViewById(R.id.popupTitle)).getText().toString());
        assertEquals(message, ((TextView) popup.findViewById(R.id.popupMessage)).getText().toString());
        // popupNegative is the popup's confirming button in this layout; pressing it lets the app
        // continue to its next screen.
        popup.findViewById(R.id.popupNegative).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The server's record of a patient, or of its contact with this Id or Name, as the app's list calls get it. */
    static JsonObject record(String patientId, String contact) throws Exception {
        String token = new SharedPref(activity).GetToken();
        Request.Builder request = new Request.Builder().header("Authorization", "Bearer " + token);
        // Without a contact, the confirmed list is POSTed, filtered with an equals filter on Id.
        // Page 0 of size 5 is enough for one id. With a contact, the patient's child list is
        // fetched by GET instead.
        if (contact == null) {
            request.url(HttpClient.url + "api/Tracking/GetConfirmedPagingList").post(RequestBody.create(MediaType.parse("application/json"),
                    "{\"Page\":0,\"PageSize\":5,\"Filters\":[{\"Function\":\"equals\",\"Type\":\"number\",\"Name\":\"Id\",\"Value\":\"" + patientId + "\"}]}"));
        } else {
            request.url(HttpClient.url + "api/Tracking/GetChildList/" + patientId);
        }
        // try-with-resources closes the response body even when parsing or the lookup fails.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
            // The two endpoints nest their rows differently: the paging list under Data.Data, the
            // child list under "res".
            JsonArray rows = contact == null ? body.getAsJsonObject("Data").getAsJsonArray("Data") : body.getAsJsonArray("res");
            for (int i = 0; i < rows.size(); i++) {
                JsonObject row = rows.get(i).getAsJsonObject();
                // A row matches on either Id or Name. For example, record("1", "102") finds a
                // contact by Id, while record("7", "Kiran Bibi") finds it by Name. When nothing
                // matches, null is returned.
                String key = contact == null ? patientId : contact;
                if (key.equals(field(row, "Id")) || key.equals(field(row, "Name"))) return row;
            }
            return null;
        }
    }

    static String field(JsonObject record, String key) {
        // Missing keys and JSON nulls both give null. getAsString turns numbers and booleans into
        // text, which is why tests compare against "1" or "true".
        return record.has(key) && !record.get(key).isJsonNull() ? record.get(key).getAsString() : null;
    }

    @Test
    public void traceableSavesStepOneAndMovesToStatusTab() throws Exception {
        // Opening the steps lands on the first tab, where the traceable choice is made.
        openSteps(4);
        View v = tab().getView();
        click(v, R.id.Traceable);
        click(v, R.id.Save);
        confirmPopup("Success", "Data saved successfully.");
        assertTrue(tab() instanceof ChangeStatusFragment);
        // Step is read from the server, not the screen, so it proves the save reached the backend.
        assertEquals("1", field(record("4", null), "Step"));
    }

    @Test
    public void untraceableSavesNewAddressFromLookupsAndReturnsToList() throws Exception {
        openSteps(8);
        View v = tab().getView();
        click(v, R.id.UnTraceable);
        // Each address lookup fills only after the one above it is chosen, from Division to
        // District to Area, so each is waited on in turn.
        waitEnabled(v, R.id.Division);
        type(v, R.id.Division, "Lahore");
        waitEnabled(v, R.id.District);
        type(v, R.id.District, "Lahore");
        waitEnabled(v, R.id.Area);
        type(v, R.id.Area, "Model Town");
        type(v, R.id.HouseNo, "12");
        type(v, R.id.StreetNo, "5");
        type(v, R.id.Muhalah, "Gulberg");
        click(v, R.id.Save);
        confirmPopup("Success", "Data saved successfully.");
        assertTrue(top(activity) instanceof ViewPatientFragment);
        JsonObject p = record("8", null);
        // The address is the house, street and muhalah joined by single spaces. The location
        // fields are stored as codes, not as the names typed.
        assertEquals("12 5 Gulberg", field(p, "Address"));
        assertEquals("T002", field(p, "Tehsil"));
        assertEquals("DT01", field(p, "District"));
        assertEquals("D01", field(p, "Division"));
    }

    @Test
    public void unreachableKeepsTheReasonTypedLastAndSavesNotTraceable() throws Exception {
        openSteps(8);
        View v = tab().getView();
        click(v, R.id.unReach);
        EditText reason = v.findViewById(R.id.Reason);
        // Focusing the field before setting the text matches a user typing into it; the saved
        // reason must be this last text.
        reason.requestFocus();
        reason.setText("Door locked");
        click(v, R.id.Save);
        confirmPopup("Success", "Data saved successfully.");
        JsonObject p = record("8", null);
        assertEquals("Door locked", field(p, "Reason"));
        // NotTraceable is a JSON boolean; field turns it into "true".
        assertEquals("true", field(p, "NotTraceable"));
    }

    @Test
    public void stillPositiveSavesStatusClinicalAndMedicinesThenDialsForCritical() throws Exception {
        openSteps(4);
        // Tab indices are zero-based, so 1 is the status tab.
        tapTab(1);
        View v = tab().getView();
        click(v, R.id.StillPositive);
        AutoCompleteTextView medicine = v.findViewById(R.id.medicine);
        // The medicine suggestions load asynchronously; getItem below would fail on a null
        // adapter.
        TestUtil.idleMainLooperUntil(() -> medicine.getAdapter() != null, 10000);
        click(v, R.id.HomeIsolation);
        click(v, R.id.syes);
        click(v, R.id.Critical);
        type(v, R.id.fever, "101");
        click(v, R.id.OnSetDate);
        Dialog picker = ShadowDialog.getLatestDialog();
        // In this picker dialog, the content's first child is the DatePicker and its second is the
        // button that applies the date.
        ViewGroup content = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((DatePicker) content.getChildAt(0)).updateDate(2021, 5, 3);
        content.getChildAt(1).performClick();
        // The screen shows day-month-year, "3-6-2021", while the saved record uses year-month-day,
        // "2021-6-3".
        assertEquals("3-6-2021", ((TextView) v.findViewById(R.id.onsetdateText)).getText().toString());
        click(v, R.id.Fully);
        click(v, R.id.location);
        String picked = (String) medicine.getAdapter().getItem(0);
        // Adding the same medicine and dosage twice raises the Duplicate Entry alert instead of a
        // second row.
        for (int i = 0; i < 2; i++) {
            type(v, R.id.medicine, picked);
            type(v, R.id.Dosage, "500mg");
            click(v, R.id.AddMedicine);
        }
        AlertDialog duplicate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Duplicate Entry", ((TextView) duplicate.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        duplicate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ListView medicines = v.findViewById(R.id.ListView);
        assertEquals(1, medicines.getAdapter().getCount());
        // The adapter count updates at once, but child views appear only after layout, so the row
        // views are waited for.
        TestUtil.idleMainLooperUntil(() -> medicines.getChildCount() == 1, 5000);
        ViewGroup row = medicines.getChildAt(0).findViewById(R.id.itemMultiColumn_container);
        assertEquals(picked, ((TextView) row.getChildAt(0)).getText().toString());
        assertEquals("500mg", ((TextView) row.getChildAt(1)).getText().toString());

        click(v, R.id.Save);
        confirmPopup("Success", "Data saved successfully.");
        // Saving with the Critical condition starts a dial intent to 1122. The step then advances
        // to the NewRecordFragment tab.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1122", dial.getDataString());
        assertTrue(tab() instanceof NewRecordFragment);
        JsonObject p = record("4", null);
        assertEquals("2", field(p, "Step"));
        assertEquals("Home Isolation", field(p, "AdmissionStatus"));
        assertEquals("Critical", field(p, "Condition"));
        assertEquals("Fully Vaccinated", field(p, "VaccineStatus"));
        // The latitude comes from the location fix set up at sign-in, so a tight tolerance of 1e-9
        // is used.
        assertEquals(31.52, p.get("Latitude").getAsDouble(), 1e-9);
        JsonObject clinical = p.getAsJsonObject("Clinical");
        assertEquals("101", field(clinical, "CurrentFever"));
        assertEquals("2021-6-3", field(clinical, "DateOfOnSetFever"));
        assertEquals("Yes", field(clinical, "ShortnessofBreath"));
        JsonObject med = p.getAsJsonArray("MedList").get(0).getAsJsonObject();
        assertEquals(picked, field(med, "Name"));
        assertEquals("500mg", field(med, "Dosage"));
    }

    @Test
    public void deleteInAMedicinesMenuTakesItOutOfTheTableAndTheSave() throws Exception {
        openSteps(4);
        tapTab(1);
        View v = tab().getView();
        click(v, R.id.StillPositive);
        AutoCompleteTextView medicine = v.findViewById(R.id.medicine);
        TestUtil.idleMainLooperUntil(() -> medicine.getAdapter() != null, 10000);
        String[] picked = new String[3];
        for (int i = 0; i < 3; i++) {
            // The first three suggestions are added with no dosage, which is enough for the table
            // and the save.
            picked[i] = (String) medicine.getAdapter().getItem(i);
            type(v, R.id.medicine, picked[i]);
            click(v, R.id.AddMedicine);
        }
        ListView medicines = v.findViewById(R.id.ListView);
        TestUtil.idleMainLooperUntil(() -> medicines.getChildCount() == 3, 5000);
        // Long-pressing the middle row opens a menu whose first item is Delete.
        medicines.getChildAt(1).performLongClick();
        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete", menu.getListView().getAdapter().getItem(0).toString());
        menu.getListView().performItemClick(null, 0, 0);
        TestUtil.idleMainLooperUntil(() -> medicines.getChildCount() == 2, 5000);
        for (int i = 0; i < 2; i++) {
            ViewGroup row = medicines.getChildAt(i).findViewById(R.id.itemMultiColumn_container);
            // After picked[1] is removed, the rows are picked[0] and picked[2]; 2 * i maps i = 0
            // and 1 to those.
            assertEquals(picked[2 * i], ((TextView) row.getChildAt(0)).getText().toString());
        }

        click(v, R.id.HomeIsolation);
        click(v, R.id.syes);
        click(v, R.id.Stable);
        click(v, R.id.location);
        click(v, R.id.Save);
        confirmPopup("Success", "Data saved successfully.");
        JsonArray saved = record("4", null).getAsJsonArray("MedList");
        assertEquals(2, saved.size());
        assertEquals(picked[0], field(saved.get(0).getAsJsonObject(), "Name"));
        // The saved MedList reflects the deletion and keeps the remaining order.
        assertEquals(picked[2], field(saved.get(1).getAsJsonObject(), "Name"));
    }

    @Test
    public void takePhotoShowsTheReportOnTheStatusScreen() throws Exception {
        openSteps(12);
        tapTab(1);
        View v = tab().getView();
        click(v, R.id.Recovered);
        click(v, R.id.NegativeTest);
        DataCollectionFormTest.cameraPhoto(activity, v.findViewById(R.id.TestImage));
        ImageView preview = v.findViewById(R.id.ImagePreview);
        // The test passes once the preview shows an image after the camera photo is taken.
        TestUtil.idleMainLooperUntil(() -> preview.getDrawable() != null, 10000);
    }

    @Test
    public void recoveredWithNegativeTestSavesTheReportImage() throws Exception {
        openSteps(12);
        tapTab(1);
        View v = tab().getView();
        click(v, R.id.Recovered);
        click(v, R.id.NegativeTest);
        click(v, R.id.location);
        click(v, R.id.TestImage);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the chooser starts a gallery pick, which the ACTION_PICK check confirms.
        chooser.getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File photo = new File(activity.getCacheDir(), "report.jpg");
        // A real 1200 by 900 JPEG is written so that the path the cursor hands back points to a
        // decodable image.
        ImageIO.write(new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Uri uri = Uri.parse("content://t5.gallery/images/7");
        // Only the DATA column resolves, to index 0, and every getString returns the photo path.
        // The app's lookup of the picked uri therefore yields this file.
        shadowOf(activity.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1; }
            @Override public String getString(int column) { return photo.getPath(); }
            @Override public void close() { }
        });
        // The pick result is delivered with the uri as data, as a gallery would return it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        ImageView preview = v.findViewById(R.id.ImagePreview);
        TestUtil.idleMainLooperUntil(() -> preview.getDrawable() != null, 10000);

        click(v, R.id.Save);
        confirmPopup("Success", "Data saved successfully.");
        // Recovered is not critical, so no dial intent follows this save.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(tab() instanceof NewRecordFragment);
        JsonObject p = record("12", null);
        assertEquals("Recovered", field(p, "AdmissionStatus"));
        assertEquals("2", field(p, "Step"));
        // The server stores an image name, not the local path; only its .jpg ending is checked.
        assertTrue(field(p, "NagitiveTestPic").endsWith(".jpg"));
    }

    /** On the contacts form v: tracing to be done, and Kiran Bibi added through the person form. */
    static void addPerson(View v) {
        // Choosing this tracing option is what lets familyPopup open the person form.
        select(v, R.id.tracing, "Contact Tracing to be done");
        click(v, R.id.familyPopup);
        View form = top(activity).getView();
        Spinner reason = form.findViewById(R.id.Reason);
        // The spinner's current adapter is kept so that the wait below can detect when clicking
        // cno swaps in the loaded list of reasons.
        Object prompt = reason.getAdapter();
        click(form, R.id.cno);
        TestUtil.idleMainLooperUntil(() -> reason.getAdapter() != prompt, 10000);
        reason.performClick();
        android.app.AlertDialog reasons = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The spinner's dialog shows the reasons as a list. Item 0 is chosen and then confirmed;
        // the contact test expects it to be saved as "Fear of isolation".
        reasons.getListView().performItemClick(null, 0, 0);
        reasons.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Relation loads only after RelationType is chosen, so both are waited on before
        // selecting.
        waitEnabled(form, R.id.RelationType);
        select(form, R.id.RelationType, "Family");
        waitEnabled(form, R.id.Relation);
        select(form, R.id.Relation, "Father");
        type(form, R.id.Name, "Kiran Bibi");
        type(form, R.id.age, "34");
        click(form, R.id.female);
        type(form, R.id.contact, "03001234567");
        click(form, R.id.addFamily);
    }

    @Test
    public void contactTracingSavesTheAddedPersonThenQuarantineTabForHomeIsolation() throws Exception {
        openSteps(7);
        tapTab(2);
        View v = tab().getView();
        addPerson(v);
        // Adding the person closes its form and returns to the steps screen.
        assertTrue(top(activity) instanceof LinkFragment);
        RecyclerView people = v.findViewById(R.id.family_ListView);
        TestUtil.idleMainLooperUntil(() -> people.findViewHolderForAdapterPosition(0) != null, 5000);
        assertEquals(1, people.getAdapter().getItemCount());
        FamilyLogAdapter.MyViewHolder cell = (FamilyLogAdapter.MyViewHolder) people.findViewHolderForAdapterPosition(0);
        assertEquals("Kiran Bibi", cell.familyName.getText().toString());
        assertEquals("03001234567", cell.familyContact.getText().toString());

        click(v, R.id.submitButton);
        // The contacts tab uses a different success message from the other tabs.
        confirmPopup("Success", "Record saved successfully.");
        assertTrue(tab() instanceof QurentineCheckFragment);
        JsonObject contact = record("7", "Kiran Bibi");
        assertEquals("Female", field(contact, "Gender"));
        assertEquals("03001234567", field(contact, "Contact"));
        assertEquals("Fear of isolation", field(contact, "ConsentReason"));
        JsonObject patient = record("7", null);
        assertEquals("3", field(patient, "Step"));
        // This step saves the location under "Lat", while the status step uses "Latitude".
        assertEquals(31.52, patient.get("Lat").getAsDouble(), 1e-9);
    }

    @Test
    public void trackOnAHomeIsolationRowThenSaveOpensItsQuarantineStep() throws Exception {
        openSteps(1);
        // Backing out of the steps returns to the list, where the Track button is used instead of
        // Info.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        click(PatientContactFragmentTest.card(TestUtil.list(activity), 2), R.id.Track); // Bilal Hussain: home isolation, step 4
        View v = top(activity).getView();
        addPerson(v);
        click(v, R.id.submitButton);
        confirmPopup("Success", "Record saved successfully.");
        assertTrue(top(activity) instanceof LinkFragment);
        assertTrue(tab() instanceof QurentineCheckFragment);
        // Saving from Track sets the inspected patient to this row's patient before opening its
        // quarantine step.
        assertEquals("3", AppController.PatientInspection.getId());
        assertFalse(v.isShown()); // the contact form is gone
    }

    @Test
    public void addPersonAfterSmartSamplingOpensTheContactForm() {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_3, 0);
        ShadowLooper.idleMainLooper();
        openSteps(7);
        tapTab(2);
        View v = tab().getView();
        select(v, R.id.tracing, "Contact Tracing to be done");
        click(v, R.id.familyPopup);
        View form = top(activity).getView();
        // The form shows the relation fields and hides the media type section.
        assertEquals(View.VISIBLE, form.findViewById(R.id.relationlayout).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.MediaTypeLayout).getVisibility());
    }

    @Test
    public void existingContactsAreListedAndLongPressLinksABarcode() throws Exception {
        openSteps(1);
        tapTab(2);
        View v = tab().getView();
        RecyclerView contacts = v.findViewById(R.id.recyclerView);
        // Patient 1 starts with three contacts on the server.
        TestUtil.idleMainLooperUntil(() -> contacts.getAdapter().getItemCount() == 3, 10000);
        contacts.scrollToPosition(1);
        TestUtil.idleMainLooperUntil(() -> contacts.findViewHolderForAdapterPosition(1) != null, 10000);
        View saira = contacts.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Saira Ahmed", ((TextView) saira.findViewById(R.id.ClinicName)).getText().toString());
        // A long press on the card opens the barcode popup for that contact.
        saira.findViewById(R.id.card).performLongClick();
        ShadowLooper.idleMainLooper();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.SearchEditText)).setText("LHR-0777");
        popup.findViewById(R.id.Save).performClick();
        // Success shows only as a toast, so the test waits for its text and then checks that the
        // popup has closed.
        TestUtil.idleMainLooperUntil(() -> "Record Updated".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(!popup.isShowing());
        // The contact is found by its Id, "102", in patient 1's child list.
        assertEquals("LHR-0777", field(record("1", "102"), "Barcode"));
    }

    @Test
    public void quarantineCheckSavesStepFourAndReturnsToList() throws Exception {
        openSteps(14);
        // Tab 3 is the quarantine check. Saving it sets step 4 and leaves the steps screen for the
        // patient view.
        tapTab(3);
        View v = tab().getView();
        type(v, R.id.Area, "5 Marla");
        type(v, R.id.Members, "6");
        click(v, R.id.SeprateYes);
        click(v, R.id.Stable);
        click(v, R.id.Save);
        confirmPopup("Success", "Data saved successfully.");
        assertTrue(top(activity) instanceof ViewPatientFragment);
        assertEquals("4", field(record("14", null), "Step"));
    }
}
