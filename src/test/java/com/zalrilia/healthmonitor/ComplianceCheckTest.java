/*
 * Drives the compliance form through Robolectric against the local TestBackend. Each test logs in
 * as the worker, opens the nav_4 drawer item, and waits for the form to be on top. The tests then
 * click its Yes/No answers, photo buttons and Save. They check the toasts the validation shows,
 * the success popup that leads back to the dashboard, and the JSON the backend received.
 */
package com.zalrilia.healthmonitor;

import static com.zalrilia.healthmonitor.TestUtil.start;
import static com.zalrilia.healthmonitor.TestUtil.top;
import static com.zalrilia.healthmonitor.TestUtil.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.zalrilia.healthmonitor.fragment.ComplienceCheckFragment;
import com.zalrilia.healthmonitor.fragment.DashboardFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ComplianceCheckTest {
    MainActivity activity;
    View form;

    @Before
    public void setUp() {
        TestBackend.start();
        // AsyncTask work runs at once on the calling thread, so only main-looper posts remain to
        // be idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = start("worker", "worker123");
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_4, 0);
        TestUtil.idleMainLooperUntil(() -> top(activity) instanceof ComplienceCheckFragment, 5000);
        // Taken once. Every test clicks and reads views through this root.
        form = top(activity).getView();
    }

    /** Saves, sees the server's success popup, confirms it: back on the dashboard. */
    void saveAndLeave() {
        form.findViewById(R.id.Save).performClick();
        // Progress dialogs have no popupTitle, so this waits for the server's answer popup and not
        // for an earlier dialog.
        TestUtil.idleMainLooperUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.popupTitle) != null, 10000);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Data saved successfully.", ((TextView) popup.findViewById(R.id.popupMessage)).getText().toString());
        // The negative button closes the popup, and the form then goes to the dashboard, which the
        // next wait checks for.
        popup.findViewById(R.id.popupNegative).performClick();
        TestUtil.idleMainLooperUntil(() -> top(activity) instanceof DashboardFragment, 5000);
    }

    @Test
    public void allYesSaves() {
        for (int id : new int[]{R.id.LockedYes, R.id.MovementYes, R.id.ShopYes, R.id.EducationYes, R.id.TransportYes}) {
            form.findViewById(id).performClick();
        }
        saveAndLeave();
    }

    @Test
    public void aNoteTypedLastIsSaved() throws Exception {
        for (int id : new int[]{R.id.LockedYes, R.id.MovementYes, R.id.ShopYes, R.id.EducationNo, R.id.TransportYes}) {
            form.findViewById(id).performClick();
        }
        // An Education "No" needs a photo, attached here through the gallery, as well as a note.
        DataCollectionFormTest.galleryPhoto(activity, form.findViewById(R.id.ImageButton4));
        EditText note = form.findViewById(R.id.EducationDetailsText);
        // The note is set while the field still has focus and nothing is edited after it. So the
        // form must read it at Save, not only when focus leaves.
        note.requestFocus();
        note.setText("Tuition centre open on Jail Road");
        saveAndLeave();
        assertEquals("Tuition centre open on Jail Road", TestBackend.lastCompliance().get("EduInsNotCLosedInfo").getAsString());
    }

    @Test
    public void eachNoNeedsPhotoAndNote() throws Exception {
        form.findViewById(R.id.Save).performClick();
        // An empty form gives five toasts, one per unanswered question. The first and last are
        // checked.
        assertEquals(5, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("Please select Entry/Exit Locked"));
        assertTrue(ShadowToast.showedToast("Please select Transport Closed"));

        ShadowToast.reset();
        for (int id : new int[]{R.id.LockedNo, R.id.MovementNo, R.id.ShopNo, R.id.EducationNo, R.id.TransportNo}) {
            form.findViewById(id).performClick();
        }
        assertEquals(View.VISIBLE, form.findViewById(R.id.ShopDetailsLayout).getVisibility());
        form.findViewById(R.id.Save).performClick();
        // Five "No" answers each need a photo and a note, so ten toasts.
        assertEquals(10, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("Please attach Entry/Exit Locked image"));
        assertTrue(ShadowToast.showedToast("Please enter Entry/Exit Locked info"));

        ShadowToast.reset();
        // Only Locked stays "No". With its photo attached, the note is the one thing left.
        for (int id : new int[]{R.id.MovementYes, R.id.ShopYes, R.id.EducationYes, R.id.TransportYes}) {
            form.findViewById(id).performClick();
        }
        DataCollectionFormTest.galleryPhoto(activity, form.findViewById(R.id.ImageButton1));
        form.findViewById(R.id.Save).performClick();
        assertEquals("Please enter Entry/Exit Locked info", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        type(form, R.id.LockedDetailsText, "Gate left open at night");
        saveAndLeave();
    }
}
