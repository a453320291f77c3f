/*
 * Tests the Smart Sampling form reached from drawer item nav_3. It checks the form's fixed
 * defaults, saving a new sample, where Back goes, and which validation toasts it raises. setUp
 * clears PatientInspection before signing in, so the form opens with no patient chosen. openForm
 * opens the form and returns its view. saveSample fills every field, waits for the barcode
 * availability toast, saves, then waits for the dashboard. checkBarcode asks the server directly,
 * so the saved barcode can be seen to be taken afterwards.
 */
package com.zalrilia.healthmonitor;

import static com.zalrilia.healthmonitor.DataCollectionFormTest.search;
import static com.zalrilia.healthmonitor.TestUtil.select;
import static com.zalrilia.healthmonitor.TestUtil.settle;
import static com.zalrilia.healthmonitor.TestUtil.start;
import static com.zalrilia.healthmonitor.TestUtil.top;
import static com.zalrilia.healthmonitor.TestUtil.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.android.material.navigation.NavigationView;
import com.zalrilia.healthmonitor.Models.BarcodeCheckModel;
import com.zalrilia.healthmonitor.Models.GenericResponseForm;
import com.zalrilia.healthmonitor.fragment.DashboardFragment;
import com.zalrilia.healthmonitor.fragment.ViewDataCollectionPatientFragment;
import com.zalrilia.healthmonitor.utils.ServerCalls;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmartSamplingTest {
    MainActivity activity;

    @Before
    public void setUp() {
        TestBackend.start();
        // This must happen before start builds the activity, so nothing from another test decides
        // what the form shows.
        AppController.PatientInspection = null; // no patient chosen since the app started
        activity = start("worker", "worker123");
    }

    /** Smart Sampling from the drawer: the form in its SmartSampling mode. */
    View openForm() {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_3, 0);
        TestUtil.idleMainLooperUntil(() -> top(activity) instanceof ViewDataCollectionPatientFragment, 5000);
        View form = top(activity).getView();
        // The view is returned only after settle(), so callers can read its defaults at once.
        settle();
        return form;
    }

    @Test
    public void savesNewSampleAndReturnsToDashboard() {
        View form = openForm();
        // The form starts on lNo with lYes disabled, and the province is fixed to Punjab.
        assertTrue(((RadioButton) form.findViewById(R.id.lNo)).isChecked());
        assertFalse(form.findViewById(R.id.lYes).isEnabled());
        assertEquals("Punjab", ((Spinner) form.findViewById(R.id.province)).getSelectedItem());
        assertFalse(form.findViewById(R.id.province).isEnabled());

        saveSample(form, "SS-0001");
        // The server keeps the sample: its barcode is taken at that lab now.
        assertEquals("Barcode already exists", checkBarcode(1, "SS-0001"));
    }

    /** Back from the form leaves Smart Sampling too: the form is not opened again. */
    @Test
    public void backFromTheFormShowsTheDashboard() {
        openForm();
        // Back from the form lands on the dashboard, not on a reopened form.
        activity.onBackPressed();
        settle();
        assertTrue(top(activity) instanceof DashboardFragment);
    }

    /** After two saves, each back on the dashboard, the screen is one dashboard and Back leaves as from the dashboard. */
    @Test
    public void backAfterTwoSavesLeavesFromOneDashboard() {
        saveSample(openForm(), "SS-0001");
        saveSample(openForm(), "SS-0002");
        ViewGroup frame = activity.findViewById(R.id.content_frame);
        // After two saves the content frame holds one child, so returning to the dashboard does
        // not stack a second one.
        assertEquals(1, frame.getChildCount());
        activity.onBackPressed();
        settle();
        assertEquals(1, frame.getChildCount());
        // Back from that one dashboard finishes the activity.
        assertTrue(activity.isFinishing());
    }

    /** Fills the form for a new person with this barcode, saves, and waits for the dashboard. */
    void saveSample(View form, String barcode) {
        form.findViewById(R.id.cyes).performClick();
        select(form, R.id.MediaType, "Television");
        type(form, R.id.MediaName, "City News");
        type(form, R.id.MediaAddress, "12 Davis Road");
        type(form, R.id.Name, "Bilal Aslam");
        type(form, R.id.age, "33");
        form.findViewById(R.id.male).performClick();
        type(form, R.id.fName, "Aslam Pervaiz");
        select(form, R.id.selfRelation, "Self");
        type(form, R.id.cnic, "3520212345671");
        type(form, R.id.contact, "03001234567");
        // Each search call types a prefix and picks the entry whose text must match.
        search(form, R.id.Division, "rawal", "Rawalpindi");
        search(form, R.id.District, "att", "Attock");
        search(form, R.id.Area, "att", "Attock");
        type(form, R.id.HouseNo, "7");
        type(form, R.id.StreetNo, "2");
        type(form, R.id.Muhalah, "Saddar");
        form.findViewById(R.id.covidyes).performClick();
        form.findViewById(R.id.testDate).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // DatePicker months are zero-based, so 0 is January; the dialog's Button is clicked to
        // confirm.
        DataCollectionFormTest.find(picker, DatePicker.class).updateDate(2021, 0, 15);
        DataCollectionFormTest.find(picker, Button.class).performClick();
        form.findViewById(R.id.vaccineyes).performClick();
        select(form, R.id.labs, "Punjab AIDS Control Lab");
        type(form, R.id.Barcode, barcode);
        // Typing the barcode starts a server availability check. Saving waits for its toast, so
        // the save always follows a finished check.
        TestUtil.idleMainLooperUntil(() -> "Barcode is available".equals(ShadowToast.getTextOfLatestToast()), 10000);

        DataCollectionFormTest.saveAndConfirm(form);
        TestUtil.idleMainLooperUntil(() -> top(activity) instanceof DashboardFragment, 5000);
    }

    /**
     * Returns the server's message either way: the success response's messages or the failure
     * text. The wait stops as soon as one is set.
     */
    static String checkBarcode(int lab, String barcode) {
        BarcodeCheckModel check = new BarcodeCheckModel();
        check.setLabId(lab);
        check.setBarcode(barcode);
        AtomicReference<String> answer = new AtomicReference<>();
        ServerCalls.getInstance().CheckBarcode(check, new ServerCalls.OnCrResult() {
            @Override
            public void onSuccess(GenericResponseForm res) {
                answer.set(res.getMessages());
            }

            @Override
            public void onFailed(int code, String message) {
                answer.set(message);
            }
        });
        TestUtil.idleMainLooperUntil(() -> answer.get() != null, 10000);
        return answer.get();
    }

    @Test
    public void asksForMediaPastTestAndVaccineNotRelationOrLab() {
        View form = openForm();
        form.findViewById(R.id.cyes).performClick();
        form.findViewById(R.id.covidyes).performClick();
        form.findViewById(R.id.addFamily).performClick();
        // showedToast looks at every toast since the last reset, not only the latest, so all six
        // missing fields from one tap can be checked.
        for (String t : new String[]{"Please select media type", "Please select media type name", "Please select media type address",
                "Please enter report date", "Please enter are you vaccinated", "Please enter name"}) {
            assertTrue(t, ShadowToast.showedToast(t));
        }
        // In this mode relation type and lab are not demanded, even with an empty form.
        assertFalse(ShadowToast.showedToast("Please select relation type"));
        assertFalse(ShadowToast.showedToast("Please select Lab"));

        // Without consent the media fields are still needed, the health answers are not.
        ShadowToast.reset();
        // Switching consent to no changes which fields are demanded on the next tap.
        form.findViewById(R.id.cno).performClick();
        form.findViewById(R.id.addFamily).performClick();
        assertTrue(ShadowToast.showedToast("Please select media type"));
        assertTrue(ShadowToast.showedToast("Please enter reason"));
        assertFalse(ShadowToast.showedToast("Please enter are you vaccinated"));
        assertTrue(top(activity) instanceof ViewDataCollectionPatientFragment);
    }
}
