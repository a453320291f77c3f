/*
 * Shows a paged list of patient records fetched from the server and lets the user narrow it with a
 * search dialog. onCreateView binds the RecyclerView to cList through ViewPatientAdapter and calls
 * LoadPatients, which posts searchModel through ServerCalls and appends the returned rows to
 * cList. A scroll listener moves the offset forward when the bottom is reached and loads more.
 * Popup turns the chosen field and text, once validate accepts them, into one Filter, replaces
 * searchModel, clears the list and reloads. Each of the three row callbacks stores the chosen
 * record in AppController.PatientInspection and then pushes another fragment onto content_frame.
 */
package com.zalrilia.healthmonitor.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zalrilia.healthmonitor.AppController;
import com.zalrilia.healthmonitor.MainActivity;
import com.zalrilia.healthmonitor.Models.Filter;
import com.zalrilia.healthmonitor.Models.GetPagePatientModel;
import com.zalrilia.healthmonitor.Models.SaveReports;
import com.zalrilia.healthmonitor.Models.SearchModel;
import com.zalrilia.healthmonitor.MyDividerItemDecoration;
import com.zalrilia.healthmonitor.R;
import com.zalrilia.healthmonitor.ViewPatientAdapter;
import com.zalrilia.healthmonitor.utils.ServerCalls;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives row taps from ViewPatientAdapter, because this instance is passed to the adapter as its
 * listener.
 */
public class ViewPatientFragment extends Fragment implements ViewPatientAdapter.ViewComplainsAdapterListener {
    private RecyclerView recyclerView;
    FragmentManager fragmentManager;
    private ViewPatientAdapter mAdapter;
    /**
     * Backing list handed to the adapter at creation; it is only ever grown with addAll or emptied
     * with clear, each followed by a reload or notifyDataSetChanged.
     */
    List<SaveReports> cList = new ArrayList<>();
    LinearLayoutManager linearLayoutManager;
    TextView title;
    /**
     * Carries the offset, page size and filters of the current query; each search replaces it with
     * a fresh instance.
     */
    SearchModel searchModel;
    private SearchView searchView;
    /**
     * Set by the dialog's button and spinner and read by validate; both are set back to null once
     * a search is started.
     */
    String SearchEditTextValue = null;
    String SearchByValue = null;
    List<Filter> filters = new ArrayList<>();
    /**
     * True while the search dialog is open, so a second tap on the menu item does not create
     * another dialog; close and a started search set it back to false.
     */
    private Boolean isShowing = false;
    private AlertDialog alertDialog;
    public ViewPatientFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_view_patient, container, false);
        setHasOptionsMenu(true);
        recyclerView = v.findViewById(R.id.recyclerView);
        title = v.findViewById(R.id.title);
        // Kept so the row callbacks can open other fragments on top of this one.
        fragmentManager = getFragmentManager();
        searchModel = new SearchModel();
        // The page field holds a record offset, not a page number. The scroll listener adds the
        // page size to it, so with size 20 the requests go 0, 20, 40. A failed load takes it back,
        // so the next scroll asks for the same page again.
        searchModel.setPage(0);
        searchModel.setPageSize(20);
        linearLayoutManager = new LinearLayoutManager(MainActivity.main);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new MyDividerItemDecoration(MainActivity.main, DividerItemDecoration.VERTICAL, 36));
        // The adapter shows cList itself, so later changes to the list only need
        // notifyDataSetChanged.
        mAdapter = new ViewPatientAdapter(MainActivity.main, cList, this);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reached the bottom: request the next page
                if (!recyclerView.canScrollVertically(1)) {
                    // An empty list means no page has arrived yet, for example right after a
                    // search cleared it, so the offset is not moved. With 40 rows shown and size
                    // 20, the offset goes from 20 to 40.
                    if (cList.size() != 0){
                        searchModel.setPage(searchModel.getPage() + searchModel.getPageSize());
                        LoadPatients();
                    } }
            }
        });
        // First load, at offset 0.
        LoadPatients();



        return v;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items the host already added before main_menu is inflated, then makes the search
        // item visible.
        menu.clear();
        inflater.inflate(R.menu.main_menu, menu);
        MenuItem item = menu.findItem(R.id.search);
        item.setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item opens the filter dialog, and returning true marks the tap as handled.
        if (item.getItemId() == R.id.search)
        {
            Popup();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTrackSelected(SaveReports patientInspection, int position) {
        // The record is passed through the static AppController field rather than through
        // arguments. NewRecordFragment is added on top of this one, not swapped in, and the back
        // stack entry lets back return here. Only this callback sets AppController.Screen.
        AppController.PatientInspection = patientInspection;
        AppController.Screen = "NewRecordFragment";
        fragmentManager.beginTransaction().add(R.id.content_frame, new NewRecordFragment()).addToBackStack("NewRecordFragment").commit();
    }

    @Override
    public void onContactSelected(SaveReports patientInspection, int position) {
        AppController.PatientInspection = patientInspection;
        fragmentManager.beginTransaction().add(R.id.content_frame,new PatientContactFragment()).addToBackStack("PatientContactFragment").commit();
    }
    @Override
    public void onInfoSelected(SaveReports patientInspection, int position) {
        AppController.PatientInspection = patientInspection;
        fragmentManager.beginTransaction().add(R.id.content_frame,new LinkFragment()).addToBackStack("LinkFragment").commit();
    }
    /**
     * Shows a progress dialog that cannot be cancelled until the server call returns, then sends
     * searchModel. Rows from a good reply are appended, so pages pile up in order. An empty page
     * shows a toast and leaves the offset as it is. A reply flagged as an exception, or a failed
     * call, undoes the last step: offset 40 goes back to 20, so the next scroll sends 40 again.
     */
    private void LoadPatients() {


        final ProgressDialog PD = new  ProgressDialog(MainActivity.main);
        PD.setMessage("Fetching Patient Records, Please Wait...");
        PD.setCancelable(false);
        PD.show();
        // Writes the whole request, filters included, to the log as JSON.
        Log.d("RequestLog",new Gson().toJson(searchModel));
        ServerCalls.getInstance().GetComfirmListsPagging(searchModel, new ServerCalls.OnGetPageResult() {
            @Override
            public void onSuccess(GetPagePatientModel getPagePatientModel) {
                PD.dismiss();
                if(!getPagePatientModel.getIsException()) {
                    if (getPagePatientModel.getData().getData().size() != 0) {
                        recyclerView.setItemViewCacheSize(searchModel.getPage());
                        // Appends, not replaces, so earlier pages stay on screen.
                        cList.addAll(getPagePatientModel.getData().getData());
                        mAdapter.notifyDataSetChanged();
                    }
                    else {
                        Toast.makeText(MainActivity.main, "No Record Found!", Toast.LENGTH_LONG).show();
                    }
                }else{
                    searchModel.setPage(searchModel.getPage() - searchModel.getPageSize());
                    Toast.makeText(MainActivity.main, getPagePatientModel.getMessages(), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailed(int errorCode, String message) {
                // The dialog is dismissed first so it never stays up after an error.
                PD.dismiss();
                searchModel.setPage(searchModel.getPage() - searchModel.getPageSize());
                Toast.makeText(MainActivity.main, message, Toast.LENGTH_LONG).show();

            }
        });
    }
    /**
     * Builds the search dialog from popup_shif each time it is called, with a spinner of fields, a
     * text box and two buttons.
     */
    void Popup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.popup_shif, null);
        Spinner SearchBy = customView.findViewById(R.id.SearchBy);
        EditText SearchEditText = customView.findViewById(R.id.SearchEditText);

        Button close = customView.findViewById(R.id.close);
        Button Search = customView.findViewById(R.id.Search);

       // Position 0 is only a prompt: choosing it sets SearchByValue to null, which validate
       // rejects.
       String[] SearchByArray = {"Select Search By", "CNIC", "Contact No.", "Contact Not Traced", "Id", "Name", "Status"};

       ArrayAdapter<String> adapter = new ArrayAdapter(MainActivity.main, android.R.layout.simple_spinner_dropdown_item, SearchByArray);
       SearchBy.setAdapter(adapter);
       SearchBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
           @Override
           public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
               if (SearchBy.getSelectedItemPosition() != 0 ) {
                   SearchByValue = SearchBy.getSelectedItem().toString();
                   // This option sends a fixed filter value, so the text box is hidden; any text
                   // typed earlier is still read on submit, but no filter uses it.
                   if (SearchByValue.equals("Contact Not Traced")){
                       SearchEditText.setVisibility(View.GONE);
                   }
                   else {
                       SearchEditText.setVisibility(View.VISIBLE);
                   } }
               else {
                   SearchByValue = null;
               }
           }

           @Override
           public void onNothingSelected(AdapterView<?> adapterView) {

           }
       });

        Search.setOnClickListener(v -> {
            // Disabled so a second tap cannot start another search; each failure path below
            // enables it again.
            Search.setEnabled(false);
            SearchEditTextValue = SearchEditText.getText().toString();
            if (validate()) {
                if (AppController.getInstance().hasinternetAccess) {
                alertDialog.dismiss();
                isShowing = false;
                            // A search starts a new query at offset 0 with page size 10, not the
                            // 20 used when the screen opens, so later scrolls ask for offsets 10,
                            // 20, and so on.
                            searchModel = new SearchModel();
                            filters = new ArrayList<>();
                            searchModel.setPage(0);
                            searchModel.setPageSize(10);
                            // Each option maps to one Filter: the server field name, a match
                            // function (equals, notEqual or contains) and a value type. Exactly
                            // one filter is sent per search.
                            if (SearchByValue.equals("CNIC")) {
                                Filter filter = new Filter();
                                filter.setFunction("equals");
                                filter.setType("string");
                                filter.setName("CNIC");
                                filter.setValue(SearchEditTextValue);
                                filters.add(filter);
                            }
                            else if (SearchByValue.equals("Contact No.")) {
                                Filter filter = new Filter();
                                filter.setFunction("equals");
                                filter.setType("string");
                                filter.setName("PhoneNo");
                                filter.setValue(SearchEditTextValue);
                                filters.add(filter);
                            }
                            else if (SearchByValue.equals("Contact Not Traced")) {
                                Filter filter = new Filter();
                                filter.setFunction("notEqual");
                                filter.setType("string");
                                // Selects records whose ContactTraced field is anything other than
                                // "Y".
                                filter.setName("ContactTraced");
                                filter.setValue("Y");
                                filters.add(filter);
                            }
                            else if (SearchByValue.equals("Id")) {
                                Filter filter = new Filter();
                                filter.setFunction("equals");
                                filter.setType("number");
                                filter.setName("Id");
                                filter.setValue(SearchEditTextValue);
                                filters.add(filter);
                            }
                            else if (SearchByValue.equals("Name")) {
                                Filter filter = new Filter();
                                filter.setFunction("contains");
                                filter.setType("string");
                                filter.setName("PatientName");
                                filter.setValue(SearchEditTextValue);
                                filters.add(filter);
                            }
                            else if (SearchByValue.equals("Status")) {
                                Filter filter = new Filter();
                                filter.setFunction("contains");
                                filter.setType("string");
                                filter.setName("AdmissionStatus");
                                filter.setValue(SearchEditTextValue);
                                filters.add(filter);
                            }
                            searchModel.setFilters(filters);
                            // Clearing before the load makes the results replace the old list
                            // instead of being appended to it.
                            cList.clear();
                            SearchEditTextValue = null;
                            SearchByValue = null;
                            LoadPatients();
                    }
                    else {
                        Search.setEnabled(true);
                        Toast.makeText(MainActivity.main, "No internet access", Toast.LENGTH_SHORT).show();
                    } }
            else {
                Search.setEnabled(true);
            }
         });
        builder.setView(customView);
        builder.setCancelable(false);
        // If a dialog is already open, the builder is not shown and alertDialog keeps pointing at
        // the open one.
        if (!isShowing) {
            alertDialog = builder.create();
            // A transparent window lets the layout draw its own background and shape.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
            isShowing = true;
        }

        // Dismisses the dialog and clears the flag so the menu item can open a new one.
        close.setOnClickListener(v -> {
            alertDialog.dismiss();
            isShowing = false;
        });
    }
    /**
     * Returns false after showing a toast for the first rule broken. The text comes from
     * getText().toString(), so it is never null there, and an empty entry passes the Id, Name and
     * Status checks. CNIC must be exactly 15 characters and Contact No. exactly 11, so a
     * 13-character entry fails. CNIC, Contact No. and Id reject letters, Name rejects digits, and
     * all four reject a leading space. Status and Contact Not Traced have no format rule.
     */
    Boolean validate() {
        Boolean validate = true;
        if (SearchByValue == null) {
            Toast.makeText(MainActivity.main, "Please select search by value", Toast.LENGTH_SHORT).show();
            validate = false;
        }
        else if (SearchEditTextValue == null) {
            Toast.makeText(MainActivity.main, "Please enter search value", Toast.LENGTH_SHORT).show();
            validate = false;
        }
        else if (SearchByValue != null) {
            if (SearchByValue.equals("CNIC")){
                if (SearchEditTextValue.length() != 15 || SearchEditTextValue.matches(".*[a-zA-Z].*") || SearchEditTextValue.startsWith(" ")) {
                    Toast.makeText(MainActivity.main, "Please enter valid cnic value", Toast.LENGTH_SHORT).show();
                    validate = false;
                }
            }
            else if (SearchByValue.equals("Contact No.")){
                if (SearchEditTextValue.length() != 11 || SearchEditTextValue.matches(".*[a-zA-Z].*") || SearchEditTextValue.startsWith(" ")) {
                    Toast.makeText(MainActivity.main, "Please enter valid phone no value", Toast.LENGTH_SHORT).show();
                    validate = false;
                }
            }
            else if (SearchByValue.equals("Id")){
                if (SearchEditTextValue.matches(".*[a-zA-Z].*") || SearchEditTextValue.startsWith(" ")) {
                    Toast.makeText(MainActivity.main, "Please enter valid Id value", Toast.LENGTH_SHORT).show();
                    validate = false;
                }
            }
            else if (SearchByValue.equals("Name")){
                if (SearchEditTextValue.matches(".*[0-9].*") || SearchEditTextValue.startsWith(" ")) {
                    Toast.makeText(MainActivity.main, "Please enter valid name value", Toast.LENGTH_SHORT).show();
                    validate = false;
                }
            }
        }
        return  validate;
    }


}
