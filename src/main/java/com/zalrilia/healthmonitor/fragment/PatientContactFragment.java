/*
 * Shows the contacts of the patient held in AppController.PatientInspection as a searchable list,
 * and lets the user open a contact's data-collection screen or attach a barcode to it.
 * onCreateView ties the RecyclerView to an adapter that shares cList, then LoadPatients fills that
 * list from the server, and the toolbar search box filters rows through the adapter's filter. Both
 * adapter callbacks first store the chosen contact with setContactModel, which later steps depend
 * on: the detail screen gets its id through a bundle, and the barcode save reads it back with
 * getContactModel. The barcode popup's open, close and save paths share alertDialog and isShowing
 * so that a second popup is not created while one is open.
 */
package com.zalrilia.healthmonitor.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrilia.healthmonitor.AppController;
import com.zalrilia.healthmonitor.MainActivity;
import com.zalrilia.healthmonitor.Models.BarcodeModel;
import com.zalrilia.healthmonitor.Models.GenericResponseForm;
import com.zalrilia.healthmonitor.Models.GetPatientModel;
import com.zalrilia.healthmonitor.Models.SaveReports;
import com.zalrilia.healthmonitor.MyDividerItemDecoration;
import com.zalrilia.healthmonitor.R;
import com.zalrilia.healthmonitor.ViewPatientContactAdapter;
import com.zalrilia.healthmonitor.utils.ServerCalls;

import java.util.ArrayList;
import java.util.List;

public class PatientContactFragment extends Fragment  implements ViewPatientContactAdapter.ViewComplainsAdapterListener {
    FragmentManager fragmentManager;
    private RecyclerView recyclerView;

    private ViewPatientContactAdapter mAdapter;
    private AlertDialog alertDialog;
    /**
     * The adapter holds this same list, so LoadPatients changes it in place (clear, then addAll)
     * and notifies the adapter instead of building a new one.
     */
    List<SaveReports> cList = new ArrayList<>();
    TextView title;
    /**
     * Set to the newest instance each time onCreateView runs.
     */
    public static PatientContactFragment patientContactFragment;
    private SearchView searchView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_patient, container, false);
        // Without this call onCreateOptionsMenu is never invoked, and the search box does not
        // appear.
        setHasOptionsMenu(true);
        recyclerView = view.findViewById(R.id.recyclerView);
        title=view.findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);

        patientContactFragment=this;
        fragmentManager=getFragmentManager();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(MainActivity.main);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new MyDividerItemDecoration(MainActivity.main, DividerItemDecoration.VERTICAL, 36));
        mAdapter = new ViewPatientContactAdapter(MainActivity.main,cList,PatientContactFragment.this);
        recyclerView.setAdapter(mAdapter);
        // Called after the adapter is attached, so the notifyDataSetChanged in the success
        // callback reaches it; the list is fetched again every time the view is recreated.
        LoadPatients();

        return view;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clear the existing menu items
        menu.clear();
        // Inflate your custom menu
        inflater.inflate(R.menu.main_menu, menu);
        // The searchable configuration comes from the hosting activity's component name.
        SearchManager searchManager = (SearchManager) MainActivity.main.getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        // Integer.MAX_VALUE lets the expanded search field take the full toolbar width instead of
        // a default cap.
        searchView.setMaxWidth(Integer.MAX_VALUE);

// listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                mAdapter.getFilter().filter(query);
                // Returning false tells SearchView the event was not consumed, so its default
                // submit handling still runs after the filter.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view when text is changed
                mAdapter.getFilter().filter(query);
                // Filtering on each change keeps the rows in step with every keystroke, including
                // back to an empty query.
                return false;
            }
        });

        // Call the superclass implementation
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        switch (item.getItemId()) {
            // Returning true marks the item as handled here; the SearchView action view does the
            // actual expanding and filtering.
            case R.id.action_search:
                // search action
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBarcodeSelected(SaveReports saveReports, int position) {
        // The contact must be stored before the popup opens, because the save handler reads its id
        // back through getContactModel.
        AppController.PatientInspection.setContactModel(saveReports);
        ViewPopup();
    }

    @Override
    public void onTrackSelected(SaveReports saveReports, int position) {
        AppController.PatientInspection.setContactModel(saveReports);

        // The detail screen gets the contact as strings in its arguments: id, tier level, and
        // isList set to false.
        Fragment fragment=new ViewDataCollectionPatientFragment();
        Bundle bundle=new Bundle();
        bundle.putBoolean("isList",false);
        bundle.putString("id",saveReports.getId().toString());
        bundle.putString("Tierlvl",saveReports.getTierLvl());
        fragment.setArguments(bundle);
        AppController.Screen="PatientContactFragment";
        // add rather than replace keeps this list under the new screen, and addToBackStack lets
        // back return to it.
        fragmentManager.beginTransaction().add(R.id.content_frame,fragment).addToBackStack("ViewDataCollectionPatientFragment").commit();
    }


    /**
     * Fetches the contacts of the current patient with GetConfirmLvl behind a progress dialog the
     * user cannot cancel. A success with Err "N" and a non-empty Res replaces the rows. An empty
     * result, any other Err value, or a failed call shows a toast and calls onBackPressed to leave
     * the screen.
     */
    public void LoadPatients(){
        ProgressDialog PD= new ProgressDialog(MainActivity.main);
        PD.setMessage("Fetching Patient Records, Please Wait...");
        PD.setCancelable(false);
        PD.show();
        ServerCalls.getInstance().GetConfirmLvl(String.valueOf(AppController.PatientInspection.getId()), new ServerCalls.OnGetComplainResult() {
            @Override
            public void onSuccess(GetPatientModel getAllPatientList) {
                PD.dismiss();

                // Err "N" means success; any other Err text is shown to the user as the message.
                if (getAllPatientList.getErr().equals("N")) {


                    if (getAllPatientList.getRes().size() != 0) {
                        cList.clear();
                        cList.addAll(getAllPatientList.getRes());
                        mAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(MainActivity.main, "No Patient Contact Found!", Toast.LENGTH_LONG).show();
                        MainActivity.main.onBackPressed();
                    }


                } else
                {
                    Toast.makeText(MainActivity.main, getAllPatientList.getErr(), Toast.LENGTH_LONG).show();
                    MainActivity.main.onBackPressed();
                }
            }

            @Override
            public void onFailed(int statusCode, String message) {
                PD.dismiss();
                Toast.makeText(MainActivity.main, message, Toast.LENGTH_LONG).show();
                MainActivity.main.onBackPressed();
            }

        });
    }
    Button save;
    /**
     * True while a barcode popup is open; it is reset only by the close button or by a successful
     * save.
     */
    private Boolean isShowing = false;
    String BarcodeValue=null;

    /**
     * Builds the barcode popup for the contact stored by onBarcodeSelected and wires its field,
     * save and close buttons. The new dialog is created and shown only when isShowing is false.
     */
    void ViewPopup(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptsView = inflater.inflate(R.layout.barcode_popup, null);
        EditText SearchEditText = promptsView.findViewById(R.id.SearchEditText);
        Button close= promptsView.findViewById(R.id.close);
       save= promptsView.findViewById(R.id.Save);

        // On focus loss of the enabled field, BarcodeValue takes its text, or null when it is
        // empty.
        SearchEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) { //checking if field loses focus
                if (SearchEditText.isEnabled()) { //checking if field is enabled



                    if (SearchEditText.length() != 0) {
                        BarcodeValue = SearchEditText.getText().toString();
                    } else {
                        BarcodeValue = null;
                    }
                }
            }
        });

        // The button is disabled first and re-enabled on every exit path: empty field, no
        // internet, server success or server failure.
        save.setOnClickListener(v -> {
            // Disable the button to prevent double-clicking
            save.setEnabled(false);
            // Clearing focus runs the focus listener above before the field's text is checked.
            SearchEditText.clearFocus();


            if (!SearchEditText.getText().toString().isEmpty()) {

                    // Check if there is internet access
                    if (AppController.getInstance().hasinternetAccess)
                    {
                        // The barcode is linked to the contact stored by onBarcodeSelected. On
                        // success the popup closes and isShowing is reset so the next selection
                        // can open one again.
                        BarcodeModel barcode = new BarcodeModel();
                        // The contact id string is parsed to an int; an id that is not a whole
                        // number throws NumberFormatException here.
                        barcode.setPatientId(Integer.parseInt(AppController.PatientInspection.getContactModel().getId()));
                        barcode.setBarcode(SearchEditText.getText().toString());
                        ServerCalls.getInstance().SaveBarcode(barcode, new ServerCalls.OnCrResult() {
                            @Override
                            public void onSuccess(GenericResponseForm response) {
                                save.setEnabled(true);
                                // On a reported exception the popup stays open with the server's
                                // messages shown, so the user can edit the barcode and retry.
                                if (!response.getException()) {
                                    alertDialog.dismiss();
                                    isShowing = false;
                                    Toast.makeText(MainActivity.main, "Record Updated", Toast.LENGTH_SHORT).show();
                                } else
                                    Toast.makeText(MainActivity.main, response.getMessages(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailed(int code, String error) {
                                save.setEnabled(true);
                                Toast.makeText(MainActivity.main, error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    else
                    {
                        // Enable the button and show a toast if there is no internet access
                        save.setEnabled(true);
                        Toast.makeText(MainActivity.main, "No internet access", Toast.LENGTH_SHORT).show();
                    }
            }
            else
            {
                // Enable the button if the field is empty
                save.setEnabled(true);
            }});


        dialogBuilder.setView(promptsView);
        // Not cancelable, so only the close button or a successful save can dismiss it, which
        // keeps isShowing in step with the dialog.
        dialogBuilder.setCancelable(false);
        // When a popup is already open, no second dialog is created, and alertDialog keeps
        // pointing at the open one.
        if (!isShowing) {

            alertDialog = dialogBuilder.create();
            // A transparent window background lets the shape of the popup layout show instead of
            // the default dialog frame.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
            isShowing = true;

        }
        // Closing dismisses whatever alertDialog refers to and clears isShowing so the next
        // selection can open a popup again.
        close.setOnClickListener(v -> {
            alertDialog.dismiss();
            isShowing = false;
        });
    }
}
