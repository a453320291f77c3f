/*
 * End-to-end Robolectric tests of the contact data-collection form, opened from patient 1's
 * contact list and run against the local TestBackend. Static helpers drive the parts that need
 * more than a click: searchable spinners, the gallery and camera photo flows, the consent-reason
 * dialog, and the save popup. ComplianceCheckTest reuses galleryPhoto. Each test fills the form,
 * checks the toasts and prefilled values, and reads back what the server stored through
 * PatientContactFragmentTest.serverContact.
 */
package com.zalrilia.healthmonitor;

import static com.zalrilia.healthmonitor.TestUtil.indexOf;
import static com.zalrilia.healthmonitor.TestUtil.list;
import static com.zalrilia.healthmonitor.TestUtil.select;
import static com.zalrilia.healthmonitor.TestUtil.settle;
import static com.zalrilia.healthmonitor.TestUtil.start;
import static com.zalrilia.healthmonitor.TestUtil.top;
import static com.zalrilia.healthmonitor.TestUtil.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrilia.healthmonitor.Models.SaveReports;
import com.zalrilia.healthmonitor.fragment.PatientContactFragment;
import com.zalrilia.healthmonitor.fragment.ViewDataCollectionPatientFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DataCollectionFormTest {
    MainActivity activity;

    @Before
    public void setUp() {
        TestBackend.start();
        // Photo compression runs at once; its result still comes through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = start("worker", "worker123");
    }

    /**
     * Advances the paused main looper's clock by millis and runs every task due by then. idle(0)
     * runs only what is already due.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Depth first, checking the view itself before its children. It returns the first match or
     * null.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    /** Taps a CustomSearchableSpinner, searches its dialog and taps the first match. */
    static void search(View root, int id, String query, String item) {
        Spinner s = root.findViewById(id);
        // The lists come from the server, so the wait is until the wanted item has loaded before
        // the spinner is tapped.
        TestUtil.idleMainLooperUntil(() -> indexOf(s, item) >= 0, 10000);
        // A down and an up touch event are sent as the tap that opens the search dialog.
        s.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        s.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The query goes into the dialog's first EditText, and the filtered list must then hold
        // exactly one entry.
        find(dialog, EditText.class).setText(query);
        ListView shown = find(dialog, ListView.class);
        assertEquals(1, shown.getCount());
        shown.performItemClick(null, 0, 0);
        // 600 ms lets delayed work posted by the pick run before settle and the check of the
        // selection.
        idle(600);
        settle();
        assertEquals(item, s.getSelectedItem());
    }

    /** Writes a JPEG there. */
    static File jpeg(File pic) throws IOException {
        // The parent folder may not exist yet. A blank 64×48 bitmap at quality 90 gives a file
        // that decodes as a real JPEG.
        pic.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return pic;
    }

    /** Taps the image button, "Choose from Gallery", and answers with a picture the MediaStore knows. */
    static void galleryPhoto(MainActivity a, View button) throws IOException {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "gallery.jpg");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = a.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        // The DATA column gives the file path behind the new row. A JPEG is written there so that
        // opening the uri yields image bytes.
        try (Cursor c = a.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            jpeg(new File(c.getString(0)));
        }
        button.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Peeks rather than takes, so the same intent can be answered by receiveResult below.
        Intent pick = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        idle(0);
    }

    /** Taps the image button, "Take Photo": a camera app writes the photo to the FileProvider address given. */
    static void cameraPhoto(MainActivity a, View button) throws IOException {
        // The activity is registered with an ACTION_IMAGE_CAPTURE filter in the DEFAULT category,
        // so a camera intent resolves to a handler.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        pm.addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(camera, capture);
        button.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent shot = shadowOf(a).peekNextStartedActivityForResult().intent;
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.zalrilia.healthmonitor.fileprovider", out.getAuthority());
        // Robolectric's Pictures folder is not in its external storage: the provider names it from the device root.
        File photo = new File(out.getPath().replaceFirst("^/root", ""));
        // The file already exists before the "camera" writes to it, so the app created it when
        // building the intent.
        assertTrue(photo.isFile());
        jpeg(photo);
        // A capture that used EXTRA_OUTPUT leaves the photo in that file, so the result carries no
        // data intent.
        shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
        idle(0);
    }

    /** Opens the consent reasons, toggles these and confirms; answers the reasons offered. */
    static String tick(View form, int... positions) {
        form.findViewById(R.id.Reason).performClick();
        android.app.AlertDialog reasons = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Runs pending posts so the dialog's list has its rows before they are clicked.
        idle(0);
        ListView items = reasons.getListView();
        // Clicking a row toggles its check, so a position given twice across calls is unticked.
        // For example tick(form, 3) and then tick(form, 3, 1, 2) leaves rows 1 and 2 ticked and 3
        // clear.
        for (int p : positions) items.performItemClick(items.getChildAt(p), p, p);
        reasons.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        StringBuilder offered = new StringBuilder();
        // The offered reasons are joined with ", ", for example "Fear of isolation, Family
        // refused, No symptoms, Other".
        for (int i = 0; i < items.getCount(); i++) offered.append(i == 0 ? "" : ", ").append(items.getItemAtPosition(i));
        return offered.toString();
    }

    /** Saves and confirms the success popup. */
    static void saveAndConfirm(View form) {
        // addFamily is the form's save button.
        form.findViewById(R.id.addFamily).performClick();
        TestUtil.idleMainLooperUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.popupTitle) != null, 10000);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Success", ((TextView) popup.findViewById(R.id.popupTitle)).getText().toString());
        popup.findViewById(R.id.popupNegative).performClick();
        idle(0);
    }

    /** The form for Saira (102), opened from patient 1's contact list. */
    View openSaira() {
        // Card 1 in patient 1's contact list is Saira.
        RecyclerView rv = PatientContactFragmentTest.openContacts(activity);
        PatientContactFragmentTest.card(rv, 1).performClick();
        TestUtil.idleMainLooperUntil(() -> top(activity) instanceof ViewDataCollectionPatientFragment, 5000);
        return top(activity).getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void editsContactSavesScreeningAndReloadsTheList() throws IOException {
        View form = openSaira();
        assertEquals("Saira Ahmed", text(form, R.id.Name));
        assertEquals("3520255123464", text(form, R.id.cnic));
        assertEquals("03214567002", text(form, R.id.contact));
        assertEquals("31", text(form, R.id.age));
        assertEquals("Muhammad Aslam", text(form, R.id.fName));
        assertEquals("41", text(form, R.id.HouseNo));
        // Name, CNIC, contact, age, father's name, house number and gender all come prefilled from
        // the stored contact.
        assertTrue(((RadioButton) form.findViewById(R.id.female)).isChecked());

        form.findViewById(R.id.cyes).performClick();
        Spinner province = form.findViewById(R.id.province);
        assertEquals("Punjab", province.getSelectedItem());
        // Relation loads from the server after consent, so the wait is until it shows the stored
        // "Spouse".
        TestUtil.idleMainLooperUntil(() -> "Spouse".equals(((Spinner) form.findViewById(R.id.Relation)).getSelectedItem()), 10000);
        assertEquals("Family", ((Spinner) form.findViewById(R.id.RelationType)).getSelectedItem());
        search(form, R.id.Division, "lah", "Lahore");
        search(form, R.id.District, "kas", "Kasur");
        search(form, R.id.Area, "chu", "Chunian");
        select(form, R.id.selfRelation, "Self");
        type(form, R.id.HouseNo, "42");

        // With "No" for a lab test, the form asks for a lab and a barcode, and checks the barcode
        // with the server as it is typed.
        form.findViewById(R.id.lNo).performClick();
        select(form, R.id.labs, "Institute of Public Health Lab");
        type(form, R.id.Barcode, "LHR-0200");
        TestUtil.idleMainLooperUntil(() -> "Barcode is available".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // An isolation "Yes" needs a photo.
        form.findViewById(R.id.iYes).performClick();
        galleryPhoto(activity, form.findViewById(R.id.isolationImage));
        form.findViewById(R.id.HomeIsolation).performClick();
        saveAndConfirm(form);

        // Back on the contact list, which reloads: Saira is screened now.
        Dialog loading = ShadowDialog.getLatestDialog();
        // The contact list reloads behind a progress dialog once the popup is closed.
        assertTrue(loading instanceof ProgressDialog);
        TestUtil.idleMainLooperUntil(() -> !loading.isShowing(), 10000);
        assertTrue(top(activity) instanceof PatientContactFragment);
        PatientContactFragmentTest.card(list(activity), 1).performClick();
        // A contact who has been screened can no longer be opened, and the form shows this toast
        // instead.
        assertEquals("Already Submitted", ShadowToast.getTextOfLatestToast());
        // The list shows the address the form sent in parts, joined.
        assertEquals("42 7 Model Town", text(PatientContactFragmentTest.card(list(activity), 1), R.id.address));
        SaveReports saved = PatientContactFragmentTest.serverContact("1", "102");
        // "No" here follows from the lab-test "No" answer.
        assertEquals("No", saved.getIsScreened());
        assertEquals("42", saved.getHouse());
        assertEquals("D01/DT02/T005", saved.getDivision() + "/" + saved.getDistrict() + "/" + saved.getTehsil());
        assertEquals("3/LHR-0200/Yes", saved.getLab() + "/" + saved.getBarcode() + "/" + saved.getIsolate());
        assertEquals("Home Isolation", saved.getAdmissionStatus());
        // Consent goes to the server as the string "true" or "false".
        assertEquals("true", saved.getConsent());
        assertEquals("Self", saved.getCNICRelation());
        assertNotNull(saved.getIsolationPic());
    }

    /** The stored address shows as picked; a province with no divisions keeps the list shown, and a pick from it works. */
    @Test
    public void storedAddressShowsPickedAndAProvinceWithoutDivisionsKeepsTheList() {
        View form = openSaira();
        form.findViewById(R.id.cyes).performClick();
        settle();
        // The stored division, district and tehsil are already selected once consent is given.
        assertEquals("Lahore/Lahore/Model Town", ((Spinner) form.findViewById(R.id.Division)).getSelectedItem() + "/"
                + ((Spinner) form.findViewById(R.id.District)).getSelectedItem() + "/" + ((Spinner) form.findViewById(R.id.Area)).getSelectedItem());
        // Khyber Pakhtunkhwa has no divisions. The toast shows, but the earlier list stays, so
        // Rawalpindi and then Attock can still be picked.
        select(form, R.id.province, "Khyber Pakhtunkhwa");
        assertEquals("No Division Found!", ShadowToast.getTextOfLatestToast());
        search(form, R.id.Division, "rawal", "Rawalpindi");
        search(form, R.id.District, "att", "Attock");
    }

    @Test
    public void consentNoNeedsReasonsFromServerAndOtherNeedsText() {
        View form = openSaira();
        form.findViewById(R.id.addFamily).performClick();
        // Validation stops at the first missing answer, so an untouched form gives one toast.
        assertEquals("Please select consent", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());

        form.findViewById(R.id.cno).performClick();
        settle();
        // Row 3 is "Other". Ticking it shows the free-text field, which Save then requires.
        assertEquals("Fear of isolation, Family refused, No symptoms, Other", tick(form, 3));
        assertEquals(View.VISIBLE, form.findViewById(R.id.otherLayout).getVisibility());
        form.findViewById(R.id.addFamily).performClick();
        assertEquals("Please enter other reason", ShadowToast.getTextOfLatestToast());

        tick(form, 3, 1, 2);
        assertEquals(View.GONE, form.findViewById(R.id.otherLayout).getVisibility());
        saveAndConfirm(form);
        SaveReports saved = PatientContactFragmentTest.serverContact("1", "102");
        assertEquals("false", saved.getConsent());
        // Ticked reasons are saved joined by "," with no space, in list order.
        assertEquals("Family refused,No symptoms", saved.getConsentReason());
    }

    @Test
    public void consentNoYesNoOffersEachReasonOnceAndSavesOtherTextTypedLast() {
        View form = openSaira();
        form.findViewById(R.id.cno).performClick();
        form.findViewById(R.id.cyes).performClick();
        form.findViewById(R.id.cno).performClick();
        settle();
        // Switching No, Yes, No still offers each of the four reasons only once.
        assertEquals("Fear of isolation, Family refused, No symptoms, Other", tick(form, 3));
        EditText other = form.findViewById(R.id.otherReason);
        other.requestFocus();
        other.setText("Works night shifts");
        saveAndConfirm(form);
        // With "Other" ticked, the saved reason is the typed text, and it was entered while the
        // field still had focus.
        assertEquals("Works night shifts", PatientContactFragmentTest.serverContact("1", "102").getConsentReason());
    }

    @Test
    public void labTestYesNeedsDateResultLabAndCameraReport() throws Exception {
        View form = openSaira();
        form.findViewById(R.id.cyes).performClick();
        // A barcode the lab has used already: both are cleared.
        form.findViewById(R.id.lNo).performClick();
        select(form, R.id.labs, "Institute of Public Health Lab");
        type(form, R.id.Barcode, "LHR-0001");
        TestUtil.idleMainLooperUntil(() -> "Barcode already exists".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("", text(form, R.id.Barcode));
        // Position 0 is the unselected lab entry.
        assertEquals(0, ((Spinner) form.findViewById(R.id.labs)).getSelectedItemPosition());

        form.findViewById(R.id.lYes).performClick();
        // Ten digits are rejected. The eleven-digit 03214567002 entered below is accepted.
        type(form, R.id.contact, "0321456700");
        form.findViewById(R.id.addFamily).performClick();
        for (String t : new String[]{"Please enter valid contact", "Please select cnic type",
                "Please select report date", "Please select lab result", "Please select patient location", "Please select Lab"}) {
            assertTrue(t, ShadowToast.showedToast(t));
        }
        // Nothing reached the server, so the stored contact still has no screening answer.
        assertNull(PatientContactFragmentTest.serverContact("1", "102").getIsScreened());

        type(form, R.id.contact, "03214567002");
        select(form, R.id.selfRelation, "Guardian");
        search(form, R.id.Division, "lah", "Lahore");
        search(form, R.id.District, "lah", "Lahore");
        search(form, R.id.Area, "model", "Model Town");
        form.findViewById(R.id.ReportDate).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // DatePicker months are zero-based, so 5 is June. The form shows it as "10-6-2021" and
        // sends "2021-6-10".
        find(picker, DatePicker.class).updateDate(2021, 5, 10);
        find(picker, Button.class).performClick();
        assertEquals("10-6-2021", text(form, R.id.ReportdateText));
        form.findViewById(R.id.negative).performClick();
        select(form, R.id.labs, "Chughtai Lab");
        form.findViewById(R.id.Hospital).performClick();

        cameraPhoto(activity, form.findViewById(R.id.LabImage));

        saveAndConfirm(form);
        SaveReports saved = PatientContactFragmentTest.serverContact("1", "102");
        // Chughtai Lab is sent as lab 4, and the Hospital choice as "Admit".
        assertEquals("Yes/Negative/2021-6-10/4/Admit", saved.getIsScreened() + "/" + saved.getReportStatus() + "/"
                + saved.getReportDate() + "/" + saved.getLab() + "/" + saved.getAdmissionStatus());
        assertEquals("Guardian", saved.getCNICRelation());
        assertNotNull(saved.getReportImage());
    }
}
