/*
 * Records a patient's contact-tracing status and sends it to the server, lists the patient's
 * existing contacts, and saves a barcode against a chosen contact. onCreateView wires a spinner
 * whose selected position becomes ContactValue, a grid of family entries rebuilt by
 * FamilyUpdateLogList, and a contact list that LoadPatients fills when the inspected patient's
 * contact count is "1". The submit button runs validate and then submit, which builds a SaveMaster
 * from ContactValue, FamilylistItems, the app's current location and
 * AppController.PatientInspection. Contact rows call back into onBarcodeSelected, which opens the
 * barcode popup, or onTrackSelected, which opens a data collection screen; both first store the
 * row in PatientInspection.
 */
package com.zalrilia.healthmonitor.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrilia.healthmonitor.AppController;
import com.zalrilia.healthmonitor.FamilyLogAdapter;
import com.zalrilia.healthmonitor.MainActivity;
import com.zalrilia.healthmonitor.Models.BarcodeModel;
import com.zalrilia.healthmonitor.Models.GenericResponseForm;
import com.zalrilia.healthmonitor.Models.GetPatientModel;
import com.zalrilia.healthmonitor.Models.SaveMaster;
import com.zalrilia.healthmonitor.Models.SaveReports;
import com.zalrilia.healthmonitor.MyDividerItemDecoration;
import com.zalrilia.healthmonitor.R;
import com.zalrilia.healthmonitor.ViewPatientContactAdapter;
import com.zalrilia.healthmonitor.utils.ServerCalls;

import java.util.ArrayList;
import java.util.List;

public class NewRecordFragment extends Fragment implements ViewPatientContactAdapter.ViewComplainsAdapterListener{
    /**
     * Family entries collected for this record; each FamilyUpdateLogList call appends one, and
     * submit sends them only when ContactValue is "3".
     */
    private List<SaveReports> FamilylistItems;
    private RecyclerView.Adapter familyAdapter;
    /**
     * Display copies of FamilylistItems, cleared and rebuilt on every FamilyUpdateLogList call.
     */
    private ArrayList<SaveReports> familydataSet;
    private RecyclerView family_ListView;
    private RecyclerView recyclerView;
    private ViewPatientContactAdapter mAdapter;
    RelativeLayout contactid;
    /**
     * Selected spinner position as a string, or null while the "Select One" placeholder (position
     * 0) is chosen; validate and submit both branch on it.
     */
    String ContactValue=null;
    Button submitButton;
    Spinner tracing ;
    LinearLayout ContactLayout ;
    FragmentManager fragmentManager;
    LinearLayout newLayout,oldContact;
    Button familyPopup;
    /**
     * Static reference to the most recently created view's fragment, assigned in onCreateView.
     */
    public static NewRecordFragment newRecordFragment;
    /**
     * Existing contacts shown in recyclerView; mAdapter holds this same list, so LoadPatients
     * clears and refills it in place instead of replacing it.
     */
    List<SaveReports>cList=new ArrayList<>();

    /**
     * Save button of the barcode popup, kept as a field so the server callbacks can re-enable it.
     */
    Button save;

    /**
     * Stops ViewPopup from creating a second dialog while one is open; reset when the dialog is
     * closed or a barcode save succeeds.
     */
    Boolean isShowing=false;
    /**
     * Barcode text captured when the popup's input loses focus, or null when the input is empty.
     */
    String BarcodeValue=null;
    AlertDialog alertDialog;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.master_info_fragment, container, false);
        setHasOptionsMenu(true);
        familyPopup = rootView.findViewById(R.id.familyPopup);
        family_ListView = rootView.findViewById(R.id.family_ListView);
        submitButton = rootView.findViewById(R.id.submitButton);
        contactid = rootView.findViewById(R.id.contactid);
        ContactLayout = rootView.findViewById(R.id.ContactLayout);
        tracing = rootView.findViewById(R.id.tracing);
        newLayout = rootView.findViewById(R.id.newLayout);
        oldContact = rootView.findViewById(R.id.oldContact);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // Order matters because the chosen index itself becomes ContactValue: index 3, "Contact
        // Tracing to be done", shows ContactLayout and makes submit attach the family list.
        String startTracingArray[] = {  "Select One","He/She has no contact", "He/She is him/her self is a contact","Contact Tracing to be done", "Contacts already added"};
        ArrayAdapter<String> startTracingTypeAdapter= new ArrayAdapter<String>(MainActivity.main, android.R.layout.simple_spinner_dropdown_item, startTracingArray);
        tracing.setAdapter(startTracingTypeAdapter);
        newRecordFragment=this;
        family_ListView.setHasFixedSize(true);
        // Family entries are laid out three per row.
        family_ListView.setLayoutManager(new GridLayoutManager(MainActivity.main, 3));
        fragmentManager=getFragmentManager();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(MainActivity.main);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new MyDividerItemDecoration(MainActivity.main, LinearLayoutManager.VERTICAL, 36));
        // Passing this fragment as the listener routes row taps to onBarcodeSelected and
        // onTrackSelected.
        mAdapter = new ViewPatientContactAdapter(MainActivity.main, cList,this);
        recyclerView.setAdapter(mAdapter);


        familydataSet = new ArrayList<>();
        FamilylistItems = new ArrayList<>();

        // Existing contacts are fetched only when the count is "1"; for any other value, cList
        // stays empty.
        if(AppController.PatientInspection.getContactCount().equals("1"))
        {
            LoadPatients();
        }

        tracing.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder, so ContactValue is set back to null and validate
                // treats the spinner as unselected.
                if (tracing.getSelectedItemPosition() != 0) {
                    ContactValue = String.valueOf(position);

                    // For example, choosing "Contact Tracing to be done" (position 3) gives "3"
                    // and shows the contact entry layout; any other real choice hides it, though
                    // entries already in FamilylistItems are kept.
                    if (ContactValue.equals("3")) {
                        ContactLayout.setVisibility(View.VISIBLE);

                    } else {
                        ContactLayout.setVisibility(View.GONE);

                    }


                }
                else
                    ContactValue=null;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        familyPopup.setOnClickListener(v -> {
            // Clears the selected contact so the opened screen starts with none, and "isList" true
            // tells it that it was opened from this add-family button.
            AppController.PatientInspection.setContactModel(null);
            Fragment fragment =new ViewDataCollectionPatientFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isList",true);
            fragment.setArguments(bundle);
            fragmentManager
                    .beginTransaction()
                    .add(R.id.content_frame, fragment)
                    .addToBackStack("ViewDataCollectionPatientFragment")
                    .commit();
        });

        submitButton.setOnClickListener(v -> {
            // Disabled before anything else to prevent double submission; every branch that does
            // not reach submit re-enables it, and submit's callbacks re-enable it after the server
            // answers.
            submitButton.setEnabled(false);
            if (validate()) {
                if(AppController.getInstance().hasinternetAccess)
                    submit();
                else{
                    submitButton.setEnabled(true);
                    Toast.makeText(MainActivity.main, "No internet access", Toast.LENGTH_SHORT).show();
                }
            }
            else
                submitButton.setEnabled(true);

            });


        return rootView;
    }

    /**
     * Appends AppController's current FamilylistItems entry, then rebuilds the whole grid. After
     * the add, the list holds at least one element, so contactid is hidden.
     */
    public void FamilyUpdateLogList() {
        familydataSet.clear();
        FamilylistItems.add(AppController.getInstance().FamilylistItems);
        if(FamilylistItems.size()>0){
            contactid.setVisibility(View.GONE);
        }
        else
            contactid.setVisibility(View.VISIBLE);
        for(int i = 0; i < FamilylistItems.size(); i++){
            // Only name and contact are copied; a missing field stays null in the display copy.
            String name = null;
            String contact=null;
            if(FamilylistItems.get(i).getName()!=null)
                name = FamilylistItems.get(i).getName();
            if(FamilylistItems.get(i).getContact()!=null)
                contact = FamilylistItems.get(i).getContact();

            familydataSet.add(new SaveReports(name,contact));
        }
        // A new adapter is created on each call instead of notifying the existing one.
        familyAdapter = new FamilyLogAdapter(familydataSet, MainActivity.main);
        family_ListView.setAdapter(familyAdapter);

    }

    /**
     * Shows a non-cancellable progress dialog, then posts the record. It expects a non-null
     * location, which validate checks, and a tier level and patient id that Integer.parseInt can
     * read; otherwise a NumberFormatException is thrown.
     */
    void submit() {


        final ProgressDialog PD = new ProgressDialog(MainActivity.main);
        PD.setMessage("Registering Record, Please Wait...");
        PD.setCancelable(false);
        PD.show();

        SaveMaster master  = new SaveMaster();

        if(ContactValue!=null)
        {
            master.setContact(ContactValue);
            // The family list is attached only for "3"; for other choices, only the contact value
            // is sent.
            if(ContactValue.equals("3"))
                master.setList(FamilylistItems);
        }

        master.setLat(AppController.getInstance().location.getLatitude());
        master.setLong(AppController.getInstance().location.getLongitude());
        master.setTierLevel(Integer.parseInt(AppController.PatientInspection.getTierLvl()));
        // False marks this as a new record rather than an edit.
        master.setIsEdit(false);
        master.setPatientId(Integer.parseInt(AppController.PatientInspection.getId()));
        ServerCalls.getInstance().SaveM(master, new ServerCalls.OnCrResult() {
            @Override
            public void onSuccess(GenericResponseForm response) {
                PD.dismiss();
                submitButton.setEnabled(true);
                // An err value of "N" means success; for any other value, the err string itself is
                // shown as the error message.
                if(response.getErr().equals("N"))
                {
                    AppController.getInstance().PopupDialog(MainActivity.main.getLayoutInflater(),"Success",response.getMessages(),"-","Ok","success.json",MainActivity.main.getResources().getColor(R.color.green_900), Color.WHITE, true, new AppController.OnPopupResult() {
                        @Override
                        public void onNegative() {
                            // When the success popup is dismissed: if a step is set and the
                            // admission status is "home isolation" (case-insensitive),
                            // LinkFragment moves to tab 3; otherwise the menu highlights nav_2 and
                            // the content is replaced by ViewPatientFragment.
                            if(AppController.PatientInspection.getStep()!=null) {
                                if(AppController.PatientInspection.getAdmissionStatus().toLowerCase().equals("home isolation"))
                                    LinkFragment.LF.changeTab(3);
                                else {
                                    MainActivity.main.setSelection(R.id.nav_2);
                                    fragmentManager
                                            .beginTransaction()
                                            .replace(R.id.content_frame, new ViewPatientFragment())
                                            .addToBackStack("ViewPatientFragment")
                                            .commit();
                                }
                            }
                            else
                            {
                                MainActivity.main.setSelection(R.id.nav_2);
                                fragmentManager
                                        .beginTransaction()
                                        .replace(R.id.content_frame, new ViewPatientFragment())
                                        .addToBackStack("ViewPatientFragment")
                                        .commit();
                            }
                        }

                        @Override
                        public void onPositive() {

                        }
                    });
                }
                else
                {
                    AppController.getInstance().PopupDialog(MainActivity.main.getLayoutInflater(),"Error",response.getErr(),"-","Ok","error.json", MainActivity.main.getResources().getColor(R.color.red_900), Color.TRANSPARENT, true, new AppController.OnPopupResult() {
                        @Override
                        public void onNegative() {

                        }

                        @Override
                        public void onPositive() {

                        }
                    });
                }

            }

            @Override
            public void onFailed(int code, String error) {
                // A transport failure also re-enables the button, so the user can retry.
                PD.dismiss();
                submitButton.setEnabled(true);
                AppController.getInstance().PopupDialog(MainActivity.main.getLayoutInflater(),"Error",error,"-","Ok","error.json",MainActivity.main.getResources().getColor(R.color.red_900), Color.TRANSPARENT, true, new AppController.OnPopupResult() {
                    @Override
                    public void onNegative() {

                    }

                    @Override
                    public void onPositive() {

                    }
                });
            }
        });

    }

    /**
     * Rules: with no spinner choice, a contact count of "0" fails at once; otherwise at least one
     * family entry and a location are required. Choice "3" needs a family entry and a location,
     * and other choices need only a location. A missing family entry sets valid to false but does
     * not return, so the location toast can follow it.
     */
    public boolean validate(){
        boolean valid = true;
        if(ContactValue==null)
        {
            if(AppController.PatientInspection.getContactCount().equals("0")){
                Toast.makeText(MainActivity.main,"Please select contact Value",Toast.LENGTH_SHORT).show();
                return false;
            }
            if (FamilylistItems.size()==0) {
                Toast.makeText(MainActivity.main, "Please enter at-least a person", Toast.LENGTH_SHORT).show();
                valid = false;
            }
            if(AppController.getInstance().location==null){
                Toast.makeText(MainActivity.main,"Location is unavailable",Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        else
        {
            if(ContactValue.equals("3"))
            {
                if (FamilylistItems.size() == 0) {
                    Toast.makeText(MainActivity.main, "Please enter at-least a person", Toast.LENGTH_SHORT).show();
                    valid = false;
                }
                if(AppController.getInstance().location==null){
                    Toast.makeText(MainActivity.main,"Location is unavailable",Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            // submit() always reads the location
            else if(AppController.getInstance().location==null){
                Toast.makeText(MainActivity.main,"Location is unavailable",Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return valid;
    }
    /**
     * Hides the search action while this screen is shown.
     */
    @Override public void onPrepareOptionsMenu (Menu menu) {
        if(menu.findItem(R.id.action_search)!=null)
            menu.findItem(R.id.action_search).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }


    /**
     * Fetches the patient's contacts with GetConfirmLvl, using the inspected patient's id. A
     * non-empty result refills cList and shows oldContact. An empty result, an error code or a
     * failed call shows a toast and calls onBackPressed, so the user leaves this screen.
     */
    public void LoadPatients()
    {
        final ProgressDialog PD = new ProgressDialog(MainActivity.main);
        PD.setMessage("Fetching Patient Contacts, Please Wait...");
        PD.setCancelable(false);
        PD.show();

        ServerCalls.getInstance().GetConfirmLvl(String.valueOf(AppController.PatientInspection.getId()), new ServerCalls.OnGetComplainResult() {
            @Override
            public void onSuccess(GetPatientModel response) {
                PD.dismiss();
                if(response.getErr().equals("N")) {
                    if(response.getRes().size()!=0)
                    {
                        cList.clear();
                        cList.addAll(response.getRes());
                        mAdapter.notifyDataSetChanged();
                        oldContact.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        Toast.makeText(MainActivity.main,"No Patient Contact Found!",Toast.LENGTH_LONG).show();
                        MainActivity.main.onBackPressed();
                    }

                }
                else{
                    Toast.makeText(MainActivity.main,response.getErr(),Toast.LENGTH_LONG).show();
                    MainActivity.main.onBackPressed();
                }


            }

            @Override
            public void onFailed(int code, String error) {
                PD.dismiss();
                Toast.makeText(MainActivity.main,error,Toast.LENGTH_LONG).show();
                MainActivity.main.onBackPressed();
            }
        });
    }

    /**
     * Stores the tapped contact first, because ViewPopup's save reads its id from
     * PatientInspection.
     */
    @Override
    public void onBarcodeSelected(SaveReports patients, int pos) {
        AppController.PatientInspection.setContactModel(patients);
        ViewPopup();

    }

    /**
     * Opens data collection for an existing contact, passing "isList" false with the contact's id
     * and tier level, and records the current screen name in AppController.Screen.
     */
    @Override
    public void onTrackSelected(SaveReports patients, int pos) {
        AppController.PatientInspection.setContactModel(patients);
        Fragment fragment =new ViewDataCollectionPatientFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isList",false);
        bundle.putString("id",patients.getId().toString());
        bundle.putString("Tierlvl",patients.getTierLvl());
        fragment.setArguments(bundle);
        AppController.Screen="PatientContactFragment";
        // add rather than replace keeps this fragment beneath the new one, so back returns here.
        fragmentManager
                .beginTransaction()
                .add(R.id.content_frame, fragment)
                .addToBackStack("ViewDataCollectionPatientFragment")
                .commit();
    }

    /**
     * Inflates a fresh popup and binds its listeners on every call, but creates and shows a dialog
     * only when isShowing is false; otherwise the new view is not displayed.
     */
    void ViewPopup() {
        AlertDialog.Builder alert;
        alert=new AlertDialog.Builder(getActivity());
        View dialogView;
        dialogView = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.barcode_popup, null);
        final EditText editText=dialogView.findViewById(R.id.SearchEditText);

        Button close=  dialogView.findViewById(R.id.close);
        save =dialogView.findViewById(R.id.Save);


        // Updates BarcodeValue only when the field loses focus while enabled, and an empty field
        // resets it to null.
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if(!hasFocus && editText.isEnabled())
            {
                if(editText.length()!=0)
                {
                    BarcodeValue=editText.getText().toString();
                }
                else
                {
                    BarcodeValue=null;
                }
            }
        });
        save.setOnClickListener(v -> {
            save.setEnabled(false);
            // Clearing focus fires the focus listener, so BarcodeValue matches the text about to
            // be saved.
            editText.clearFocus();
            // The check and the request read the field text directly, not BarcodeValue.
            if(editText.getText().toString().length()!=0)
        {
            if(AppController.getInstance().hasinternetAccess) {

                BarcodeModel barcode = new BarcodeModel();
                // The contact's id is parsed as an int, so a non-numeric id throws here.
                barcode.setPatientId(Integer.parseInt(AppController.PatientInspection.getContactModel().getId()));
                barcode.setBarcode(editText.getText().toString());
                ServerCalls.getInstance().SaveBarcode(barcode, new ServerCalls.OnCrResult() {
                    @Override
                    public void onSuccess(GenericResponseForm response) {
                        save.setEnabled(true);
                        // Success is judged by getException being false; on success, the dialog
                        // closes and isShowing is reset so the next tap can open a new popup.
                        if(!response.getException()){
                            alertDialog.dismiss();
                            isShowing=false;
                            Toast.makeText(MainActivity.main,"Record Updated",Toast.LENGTH_SHORT).show();
                        }
                        else
                            Toast.makeText(MainActivity.main,response.getMessages(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailed(int code, String error) {
                        save.setEnabled(true);
                        Toast.makeText(MainActivity.main,error,Toast.LENGTH_SHORT).show();

                    }
                });
            }
            else{
                save.setEnabled(true);
                Toast.makeText(MainActivity.main, "No internet access", Toast.LENGTH_SHORT).show();
            }

        }
        else
        {
            save.setEnabled(true);
            Toast.makeText(MainActivity.main,"Please enter barcode",Toast.LENGTH_SHORT).show();
        }


        });
        alert.setView(dialogView);
        alert.setCancelable(false);
        // The first call creates and shows the dialog; later calls are ignored until close or a
        // successful save clears isShowing.
        if(!isShowing){
            alertDialog = alert.create();
            // A transparent window background lets only the inflated layout's own drawing show.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            alertDialog.show();
            isShowing =true;
        }
        // Dismissing also resets isShowing; without that, ViewPopup would never show a dialog
        // again.
        close.setOnClickListener(view -> {
            alertDialog.dismiss();
            isShowing=false;
        });

    }
}
