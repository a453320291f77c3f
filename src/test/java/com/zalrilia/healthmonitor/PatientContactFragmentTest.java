/*
 * Exercises the list of a patient's contacts. It covers opening the list from the patient list,
 * search filtering, taps that depend on the screened state, long-press barcode linking, and a
 * read-only user. The static helpers are package-visible and shared: they drive the UI, then poll
 * the main looper until the expected state appears. openContacts builds on patients and card.
 * names calls card for each row. serverContact bypasses the UI and asks ServerCalls directly, so a
 * test can see what the server stored. Each test starts the backend, then signs in through
 * TestUtil.start.
 */
package com.zalrilia.healthmonitor;

import static com.zalrilia.healthmonitor.TestUtil.list;
import static com.zalrilia.healthmonitor.TestUtil.start;
import static com.zalrilia.healthmonitor.TestUtil.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.zalrilia.healthmonitor.Models.GetPatientModel;
import com.zalrilia.healthmonitor.Models.SaveReports;
import com.zalrilia.healthmonitor.fragment.PatientContactFragment;
import com.zalrilia.healthmonitor.fragment.ViewDataCollectionPatientFragment;
import com.zalrilia.healthmonitor.utils.ServerCalls;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PatientContactFragmentTest {
    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** The card at this position of the shown list, laid out. */
    static View card(RecyclerView rv, int pos) {
        // A RecyclerView binds holders only near the visible area, and
        // findViewHolderForAdapterPosition gives null for an unbound position. So the list is
        // scrolled first, then polled until layout binds the row.
        rv.scrollToPosition(pos);
        TestUtil.idleMainLooperUntil(() -> rv.findViewHolderForAdapterPosition(pos) != null, 5000);
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.card);
    }

    /** Patient list (drawer), then the first patient's card (worker: patient 1): its contact list, loaded. */
    static RecyclerView openContacts(MainActivity a) {
        patients(a);
        card(list(a), 0).performClick();
        // Contacts load from the server, so the wait needs the fragment on top, its view created
        // and at least one row in its adapter.
        TestUtil.idleMainLooperUntil(() -> top(a) instanceof PatientContactFragment && top(a).getView() != null
                && list(a).getAdapter().getItemCount() > 0, 10000);
        return list(a);
    }

    static void patients(MainActivity a) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_2, 0);
        // The drawer's fragment change is not immediate, so top(a) and its view are checked for
        // null before the list is read.
        TestUtil.idleMainLooperUntil(() -> top(a) != null && top(a).getView() != null
                && list(a).getAdapter().getItemCount() > 0, 10000);
    }

    /** The names the list shows, in order. */
    static String names(RecyclerView rv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // A separator goes before every name but the first; three rows give "Raza Ahmed, Saira
            // Ahmed, Kashif Nawaz".
            sb.append(i == 0 ? "" : ", ").append(((TextView) card(rv, i).findViewById(R.id.ClinicName)).getText());
        }
        return sb.toString();
    }

    /** Types into the toolbar's SearchView and waits for the list to show count rows. */
    static void search(MainActivity a, String query, int count) {
        Menu menu = shadowOf(a).getOptionsMenu();
        // The search item is expanded so its SearchView is live. setQuery with submit false fires
        // only the text-change path, which filters as the user types.
        menu.findItem(R.id.action_search).expandActionView();
        ((SearchView) menu.findItem(R.id.action_search).getActionView()).setQuery(query, false);
        // The wait is on the row count, so a caller passing the wrong count times out after 5 s.
        TestUtil.idleMainLooperUntil(() -> list(a).getAdapter().getItemCount() == count, 5000);
    }

    /** The server's record of a contact, through GetChildList. */
    static SaveReports serverContact(String patientId, String id) {
        // Null until the callback fills it, which is what the wait polls for.
        AtomicReference<List<SaveReports>> res = new AtomicReference<>();
        ServerCalls.getInstance().GetConfirmLvl(patientId, new ServerCalls.OnGetComplainResult() {
            @Override
            public void onSuccess(GetPatientModel model) {
                res.set(model.getRes());
            }

            @Override
            public void onFailed(int code, String message) {
                // A failed call raises an AssertionError carrying the server's message.
                throw new AssertionError(message);
            }
        });
        TestUtil.idleMainLooperUntil(() -> res.get() != null, 10000);
        // Picks the contact by id from the patient's list; an absent id makes get() throw
        // NoSuchElementException.
        return res.get().stream().filter(c -> c.getId().equals(id)).findFirst().get();
    }

    @Test
    public void listsFiltersAndOpensContacts() {
        MainActivity activity = start("worker", "worker123");
        RecyclerView rv = openContacts(activity);
        assertEquals("Raza Ahmed, Saira Ahmed, Kashif Nawaz", names(rv));
        search(activity, "KASHIF", 1);
        assertEquals("Kashif Nawaz", names(rv));
        // "negat" matches Raza through the report status text, not the name.
        search(activity, "negat", 1);
        assertEquals("Raza Ahmed", names(rv));
        search(activity, "saira", 1); // no report status
        assertEquals("Saira Ahmed", names(rv));
        // An empty query brings back all three contacts.
        search(activity, "", 3);

        // A screened contact only gets a toast and the list stays on top.
        card(rv, 0).performClick(); // Raza: screened
        assertEquals("Already Submitted", ShadowToast.getTextOfLatestToast());
        assertTrue(top(activity) instanceof PatientContactFragment);
        card(rv, 1).performClick(); // Saira: not screened
        TestUtil.idleMainLooperUntil(() -> top(activity) instanceof ViewDataCollectionPatientFragment, 5000);
        View form = top(activity).getView();
        assertEquals("Saira Ahmed", ((TextView) form.findViewById(R.id.Name)).getText().toString());
        // Opening the form from a contact records this screen's name in AppController.Screen.
        assertEquals("PatientContactFragment", AppController.Screen);
    }

    /** The filter's work, off the main thread, leaves the list shown alone until its result is published. */
    @Test
    public void filterChangesTheListOnlyWhenPublishedAndATapBeforeTheNextLayoutDoesNothing() throws Exception {
        MainActivity activity = start("worker", "worker123");
        RecyclerView rv = openContacts(activity);
        // performFiltering is protected on Filter, so reflection is used to run only the
        // background half, without publishing. The count of 3 then shows that computing a result
        // leaves the adapter alone.
        Method work = android.widget.Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        work.setAccessible(true);
        work.invoke(((ViewPatientContactAdapter) rv.getAdapter()).getFilter(), "saira");
        assertEquals(3, rv.getAdapter().getItemCount());

        // Saira's card view is kept from before the "kash" search; once only Kashif is shown,
        // tapping that old view must do nothing.
        View saira = card(rv, 1);
        search(activity, "kash", 1);
        ShadowToast.reset();
        saira.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(top(activity) instanceof PatientContactFragment);
        assertEquals("Kashif Nawaz", names(rv));
    }

    @Test
    public void aContactWithNoStatusShowsNoneInARecycledRow() {
        MainActivity activity = start("worker", "worker123");
        RecyclerView rv = openContacts(activity);
        search(activity, "kash", 1);
        // Kashif, who has a status, is bound into row 0 first, then Saira into the same row. Her
        // status must be blanked, not left as Kashif's.
        search(activity, "saira", 1);
        assertEquals("", ((TextView) card(rv, 0).findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void longPressLinksBarcodeUnlessUsedElsewhere() throws Exception {
        // Saira (102) is sampled by lab 3, whose barcode LHR-0001 is already on contact 103.
        TestBackend.setData(TestBackend.seed().replace("{\"Id\": \"102\",", "{\"Id\": \"102\", \"Lab\": \"3\","));
        RecyclerView rv = openContacts(start("worker", "worker123"));
        card(rv, 1).performLongClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        EditText barcode = popup.findViewById(R.id.SearchEditText);
        barcode.setText("LHR-0001");
        // Offline, Save stops before any request and shows a toast.
        AppController.getInstance().hasinternetAccess = false;
        popup.findViewById(R.id.Save).performClick();
        assertEquals("No internet access", ShadowToast.getTextOfLatestToast());
        AppController.getInstance().hasinternetAccess = true;
        popup.findViewById(R.id.Save).performClick();
        // Save is disabled while the request runs; its re-enabling marks the answer.
        TestUtil.idleMainLooperUntil(() -> popup.findViewById(R.id.Save).isEnabled(), 10000);
        assertEquals("Barcode already exists", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        // After the refusal the server still holds no barcode for 102.
        assertNull(serverContact("1", "102").getBarcode());

        barcode.setText("LHR-0102");
        popup.findViewById(R.id.Save).performClick();
        // A successful save closes the popup, which is what the wait watches for.
        TestUtil.idleMainLooperUntil(() -> !popup.isShowing(), 10000);
        assertEquals("Record Updated", ShadowToast.getTextOfLatestToast());
        assertEquals("LHR-0102", serverContact("1", "102").getBarcode());
    }

    @Test
    public void readOnlyUserLooksButCannotEdit() {
        MainActivity activity = start("viewer", "viewer123");
        patients(activity);
        // The viewer's first patient has no contacts: only a toast, and the contact screen is not
        // opened.
        card(list(activity), 0).performClick(); // patient 27: no contacts
        TestUtil.idleMainLooperUntil(() -> "No Patient Contact Found!".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(top(activity) instanceof PatientContactFragment);
        card(list(activity), 1).performClick(); // patient 28
        TestUtil.idleMainLooperUntil(() -> top(activity) instanceof PatientContactFragment && top(activity).getView() != null
                && list(activity).getAdapter().getItemCount() == 1, 10000);
        Dialog loading = ShadowDialog.getLatestDialog();
        card(list(activity), 0).performClick();
        assertEquals("You Have Read Only Access!", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        card(list(activity), 0).performLongClick();
        assertEquals("You Have Read Only Access!", ShadowToast.getTextOfLatestToast());
        assertSame(loading, ShadowDialog.getLatestDialog());
        assertTrue(top(activity) instanceof PatientContactFragment);
    }
}
