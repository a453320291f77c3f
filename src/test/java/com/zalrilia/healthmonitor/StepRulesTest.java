/*
 * Drives each patient step tab through Robolectric: a test taps Save or submit with answers
 * missing or wrong, checks the exact set of toasts or popup that comes back, then supplies valid
 * input and checks the confirmation popup, the screen shown next and the fields stored in the
 * record. The tests depend on shared singleton state in AppController. They clear its location or
 * hasinternetAccess only around the click that needs it and restore it at once, so later clicks in
 * the same test see the normal values. Toast checks depend on assertToasts resetting ShadowToast
 * after each check.
 */
package com.zalrilia.healthmonitor;

import static com.zalrilia.healthmonitor.LinkFragmentTest.activity;
import static com.zalrilia.healthmonitor.LinkFragmentTest.click;
import static com.zalrilia.healthmonitor.LinkFragmentTest.confirmPopup;
import static com.zalrilia.healthmonitor.LinkFragmentTest.field;
import static com.zalrilia.healthmonitor.LinkFragmentTest.openSteps;
import static com.zalrilia.healthmonitor.LinkFragmentTest.record;
import static com.zalrilia.healthmonitor.LinkFragmentTest.tab;
import static com.zalrilia.healthmonitor.LinkFragmentTest.tapTab;
import static com.zalrilia.healthmonitor.LinkFragmentTest.waitEnabled;
import static com.zalrilia.healthmonitor.TestUtil.select;
import static com.zalrilia.healthmonitor.TestUtil.top;
import static com.zalrilia.healthmonitor.TestUtil.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalrilia.healthmonitor.fragment.ChangeStatusFragment;
import com.zalrilia.healthmonitor.fragment.LinkFragment;
import com.zalrilia.healthmonitor.fragment.ViewDataCollectionPatientFragment;
import com.zalrilia.healthmonitor.fragment.ViewPatientFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules and error branches the patient's steps rest on. */
@RunWith(RobolectricTestRunner.class)
public class StepRulesTest {

    @Before
    public void setUp() {
        // Signs in before each test. The toast reset that follows keeps toasts raised while
        // signing in out of the first assertToasts count.
        LinkFragmentTest.startSignedIn();
        ShadowToast.reset();
    }

    /** Exactly these toasts were shown since the last check. */
    static void assertToasts(String... texts) {
        // Checks that each text was shown, in any order. The count check that follows then fails
        // on any extra toast. A text passed twice needs two toasts, because showedToast is true
        // after one but the count is not.
        for (String text : texts) {
            assertTrue(text, ShadowToast.showedToast(text));
        }
        assertEquals(texts.length, ShadowToast.shownToastCount());
        // Resetting here makes the next call count only toasts raised after this check.
        ShadowToast.reset();
    }

    @Test
    public void existenceNeedsStatusExactLookupNamesAndAReasonWhenUnreachable() throws Exception {
        // Saving with nothing chosen gives the status toast alone, so the address and reason
        // checks run only once a status is chosen.
        openSteps(4);
        View v = tab().getView();
        click(v, R.id.Save);
        assertToasts("Please select status");

        click(v, R.id.UnTraceable);
        // Division becomes usable only after UnTraceable is chosen, so the test waits for it
        // before typing.
        waitEnabled(v, R.id.Division);
        type(v, R.id.Division, "lahore");
        // Lowercase "lahore" is not an exact lookup name, so the field ends up empty.
        assertEquals("", ((TextView) v.findViewById(R.id.Division)).getText().toString());
        click(v, R.id.Save);
        // All six address fields are checked in one pass, and each empty one gives its own toast.
        assertToasts("Please enter division", "Please enter district", "Please enter tehsil",
                "Please enter house number", "Please enter street number", "Please enter muhalah");

        // Unreachable adds its own requirement: a reason must be given before the save goes
        // through.
        click(v, R.id.unReach);
        click(v, R.id.Save);
        assertToasts("Please enter reason");
        type(v, R.id.Reason, "Door locked");
        click(v, R.id.Save);
        confirmPopup("Success", "Data saved successfully.");
        assertTrue(top(activity) instanceof ViewPatientFragment);
        // The record stores the unreachable flag as the string "true", not as a boolean.
        assertEquals("true", field(record("4", null), "Unreachable"));
        assertEquals("Door locked", field(record("4", null), "Reason"));
    }

    @Test
    public void statusNeedsLocationAndEachChoiceAndShowsServerRefusal() throws Exception {
        openSteps(4);
        tapTab(1);
        View v = tab().getView();
        // Keeps the current fix so it can be restored right after the no-location save. With
        // location null, one save gives three toasts: two about location and one about the missing
        // status.
        Location fix = AppController.getInstance().location;
        AppController.getInstance().location = null;
        click(v, R.id.Save);
        assertToasts("Please select get location if your are at patient address",
                "Unable to get location please wait and try again.", "Please select status");
        AppController.getInstance().location = fix;

        click(v, R.id.location);
        v.findViewById(R.id.StillPositive).performClick();
        // Add tapped before the medicine list has come: the name matches nothing and is cleared.
        ((TextView) v.findViewById(R.id.medicine)).setText("Paracetamol");
        click(v, R.id.AddMedicine);
        // Typing without picking from the list leaves nothing behind, so the next save still lacks
        // a medicine.
        assertEquals("", ((TextView) v.findViewById(R.id.medicine)).getText().toString());
        click(v, R.id.Save);
        // StillPositive has three more required answers, each reported by its own toast.
        assertToasts("Please select patient location", "Please select shortness of breath", "Please select patient condition");
        // Waits up to 10000 ms for the medicine list to arrive. With the list present, Add with an
        // empty name gives a dialog rather than clearing the field.
        TestUtil.idleMainLooperUntil(() -> ((AutoCompleteTextView) v.findViewById(R.id.medicine)).getAdapter() != null, 10000);
        click(v, R.id.AddMedicine);
        AlertDialog noName = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No Medicine name entered, please enter name first!",
                ((TextView) noName.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The negative button closes the dialog so that later clicks reach the tab again.
        noName.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        click(v, R.id.Recovered);
        click(v, R.id.Save);
        // Recovered needs a value of its own, and NegativeTest also needs a report image.
        assertToasts("Please select Recovered value");
        click(v, R.id.NegativeTest);
        click(v, R.id.Save);
        assertToasts("Please attach report Image");

        click(v, R.id.No);
        // The seed data has no patient 999, so the server refuses the save. The Error popup shows
        // the server's message, the tab stays on ChangeStatusFragment and Save is enabled again
        // for another try.
        AppController.PatientInspection.setId("999");
        click(v, R.id.Save);
        confirmPopup("Error", "No patient with Id 999.");
        assertTrue(tab() instanceof ChangeStatusFragment);
        assertTrue(v.findViewById(R.id.Save).isEnabled());
    }

    @Test
    public void contactsNeedAChoiceAPersonAndALocationAndTheFormsOwnChecks() throws Exception {
        openSteps(4);
        tapTab(2);
        View v = tab().getView();
        click(v, R.id.submitButton);
        // With no tracing choice made, the contact value is the only check that runs.
        assertToasts("Please select contact Value");

        select(v, R.id.tracing, "Contact Tracing to be done");
        // Choosing tracing shows ContactLayout, and after that at least one person is required.
        assertEquals(View.VISIBLE, v.findViewById(R.id.ContactLayout).getVisibility());
        click(v, R.id.submitButton);
        assertToasts("Please enter at-least a person");
        Location fix = AppController.getInstance().location;
        AppController.getInstance().location = null;
        click(v, R.id.submitButton);
        // With no location, submit reports it alongside the missing-person toast; the fix is
        // restored right afterwards.
        assertToasts("Please enter at-least a person", "Location is unavailable");
        AppController.getInstance().location = fix;

        // The family popup opens ViewDataCollectionPatientFragment. Adding there without consent
        // is refused and the screen stays, so after going back the contact list is still empty.
        click(v, R.id.familyPopup);
        click(top(activity).getView(), R.id.addFamily);
        assertToasts("Please select consent");
        assertTrue(top(activity) instanceof ViewDataCollectionPatientFragment);
        MainActivity.main.onBackPressed();
        click(v, R.id.submitButton);
        assertToasts("Please enter at-least a person");

        // "He/She has no contact" needs no person, so only the internet check is left to refuse
        // the submit.
        select(v, R.id.tracing, "He/She has no contact");
        AppController.getInstance().hasinternetAccess = false;
        click(v, R.id.submitButton);
        assertToasts("No internet access");
        AppController.getInstance().hasinternetAccess = true;
        click(v, R.id.submitButton);
        confirmPopup("Success", "Record saved successfully.");
        assertTrue(top(activity) instanceof ViewPatientFragment);
        // A successful contacts submit moves the stored Step to "3".
        assertEquals("3", field(record("4", null), "Step"));
    }

    @Test
    public void quarantineNeedsEveryAnswer() {
        // Patient 14's quarantine tab reports all four missing answers at once and stays on
        // LinkFragment rather than saving.
        openSteps(14);
        tapTab(3);
        View v = tab().getView();
        click(v, R.id.Save);
        assertToasts("Please enter area of house", "Please enter members", "Please select separate room value",
                "Please select patient condition");
        assertTrue(top(activity) instanceof LinkFragment);
    }
}
