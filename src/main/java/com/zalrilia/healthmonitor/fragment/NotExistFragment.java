/*
 * Records the outcome of trying to find a patient, using three mutually exclusive statuses:
 * Traceable, UnTraceable (a new address is needed) and unReach (a reason is needed). Typed text
 * reaches the String fields only through focus-change listeners, so the save handler clears focus
 * before validate checks the fields for the chosen status and submit sends an UpdatePatientModel
 * through ServerCalls. The address picker cascades. Divisions load when the view is created, a
 * division name that exactly matches the list loads its districts, and a matched district loads
 * its tehsils. After a successful save, the popup's negative callback moves on to a different
 * screen depending on the status.
 */
package com.zalrilia.healthmonitor.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalrilia.healthmonitor.AppController;
import com.zalrilia.healthmonitor.GeolvlAdapter;
import com.zalrilia.healthmonitor.MainActivity;
import com.zalrilia.healthmonitor.Models.GenericResponseForm;
import com.zalrilia.healthmonitor.Models.TehsilDistrictResponse;
import com.zalrilia.healthmonitor.Models.UpdatePatientModel;
import com.zalrilia.healthmonitor.R;
import com.zalrilia.healthmonitor.utils.ServerCalls;

import java.util.ArrayList;
import java.util.List;

public class NotExistFragment extends Fragment {

    /**
     * Area holds the tehsil choice. Each picker stays disabled until its list has loaded.
     */
    AutoCompleteTextView Area, District, Division;
    /**
     * These lists stay null until initTehsil and initDistrict first run. The focus listeners loop
     * over them, and the District and Area widgets stay disabled until then.
     */
    List<TehsilDistrictResponse> TehsilsList;
    List<TehsilDistrictResponse> DistrictList;
    List<TehsilDistrictResponse> DivisionList;
    /**
     * These fields hold place codes, not display names. AreaValue, the tehsil code, is what submit
     * sends as the HF code.
     */
    private String AreaValue = null;
    private String provinceValue = null;
    private String divisionValue = null;
    private String districtValue = null;
    /**
     * These hold the strings "true" or "false", and stay null until a status button is clicked.
     * Each status click sets both fields, so once TraceableValue is non-null, unReachValue is
     * non-null too, and validate relies on that.
     */
    private String TraceableValue = null;
    /**
     * Each is copied from its EditText when the field loses focus, or set to null when the field
     * is empty.
     */
    private String HouseNoValue = null;
    private String StreetNoValue = null;
    private String ReasonValue = null;
    private String MuhalahValue = null;
    private String unReachValue = null;
    /**
     * Each load rebuilds its name array, using "UNDEFINED" for any null name. The adapters
     * themselves are built from the lists.
     */
    String[] tArray = {};
    /**
     * One adapter field is reused and reassigned for each level as its list arrives.
     */
    GeolvlAdapter adapter = null;
    String[] dArray = {};
    String[] disArray = {};

    private Button save;
    EditText HouseNo, StreetNo, Muhalah, Reason;
    private RadioGroup Status;
    private RadioButton Traceable, UnTraceable, unReach;
    private LinearLayout TraceableLayout;
    /**
     * Captured here so that the success popup in submit can replace the content frame later.
     */
    private FragmentManager fragmentManager;




    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.not_exist_fragment, container, false);
        fragmentManager = getFragmentManager();

        TraceableLayout = view.findViewById(R.id.TraceableLayout);
        Traceable = view.findViewById(R.id.Traceable);
        UnTraceable = view.findViewById(R.id.UnTraceable);
        save = view.findViewById(R.id.Save);
        Division = view.findViewById(R.id.Division);
        District = view.findViewById(R.id.District);
        Area = view.findViewById(R.id.Area);
        HouseNo = view.findViewById(R.id.HouseNo);
        StreetNo = view.findViewById(R.id.StreetNo);
        Muhalah = view.findViewById(R.id.Muhalah);
        Reason = view.findViewById(R.id.Reason);
        unReach = view.findViewById(R.id.unReach);

        // Disabled until their lists arrive. initDivision enables Division, and each exact match
        // in a picker loads and enables the next one.
        Division.setEnabled(false);
        District.setEnabled(false);
        Area.setEnabled(false);

        // Runs asynchronously. Division becomes usable only when the server replies with a
        // non-empty list.
        initDivision();

        // Choosing Traceable wipes every address value and widget, and the reason. Otherwise an
        // address entered under Untraceable, or a reason under Unreachable, would still be sent
        // after the user switched.
        Traceable.setOnClickListener(v -> {
            TraceableValue = "true";
            unReachValue = "false";
            TraceableLayout.setVisibility(View.GONE);
            Division.setText(null);
            District.setText(null);
            Area.setText(null);
            AreaValue = null;
            divisionValue = null;
            districtValue = null;
            HouseNo.setText(null);
            StreetNo.setText(null);
            Muhalah.setText(null);
            HouseNoValue = null;
            StreetNoValue = null;
            MuhalahValue = null;
            Reason.setText(null);
            ReasonValue = null;
            Reason.setVisibility(View.GONE);
        });

        // Keeps any address already entered, so switching away and back to Untraceable loses
        // nothing. The reason is dropped because only Unreachable uses it.
        UnTraceable.setOnClickListener(v -> {
            TraceableValue = "false";
            unReachValue = "false";
            TraceableLayout.setVisibility(View.VISIBLE);
            Reason.setText(null);
            ReasonValue = null;
            Reason.setVisibility(View.GONE);
        });

        // Clears the address but keeps ReasonValue, so a reason typed earlier under Unreachable
        // survives a switch away and back.
        unReach.setOnClickListener(v -> {
            TraceableValue = "false";
            unReachValue = "true";
            TraceableLayout.setVisibility(View.GONE);
            Division.setText(null);
            District.setText(null);
            Area.setText(null);
            AreaValue = null;
            divisionValue = null;
            districtValue = null;
            HouseNo.setText(null);
            StreetNo.setText(null);
            Muhalah.setText(null);
            HouseNoValue = null;
            StreetNoValue = null;
            MuhalahValue = null;
            Reason.setVisibility(View.VISIBLE);
        });

        // focusClear must come first. The currently focused field has not yet copied its text, and
        // without this the last typed value would be missing from validate. Disabling the button
        // blocks double submits. It is re-enabled on validation failure here, or in either server
        // callback.
        save.setOnClickListener(v -> {
            focusClear();
            save.setEnabled(false);
            if (validate())
                submit();
            else save.setEnabled(true);
        });

        // Only commits on focus loss while the field is enabled. Clearing the text sets the value
        // back to null, so validate rejects it.
        HouseNo.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (HouseNo.isEnabled()) {
                    if (HouseNo.length() != 0)
                        HouseNoValue = HouseNo.getText().toString();
                    else HouseNoValue = null;
                }
            }
        });

        StreetNo.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (StreetNo.isEnabled()) {
                    if (StreetNo.length() != 0)
                        StreetNoValue = StreetNo.getText().toString();
                    else StreetNoValue = null;
                }
            }
        });

        Muhalah.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (Muhalah.isEnabled()) {
                    if (Muhalah.length() != 0)
                        MuhalahValue = Muhalah.getText().toString();
                    else MuhalahValue = null;
                }
            }
        });

        Reason.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (Reason.isEnabled()) {
                    if (Reason.length() != 0)
                        ReasonValue = Reason.getText().toString();
                    else ReasonValue = null;
                }
            }
        });


        // Gaining focus opens the dropdown. Losing focus compares the text, exactly and with case,
        // against every division name. A match stores that entry's code and loads districts. For
        // example, typing "East" when the list holds "East" stores East's code, while typing
        // "east" clears the text and the code.
        Division.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                String text = Division.getText().toString();
                if (!text.equals("")) {
                    String match = null;
                    for (int j = 0; j < DivisionList.size(); j++) {
                        match = DivisionList.get(j).getName();
                        if (text.equals(match)) {
                            divisionValue = DivisionList.get(j).getCode();
                            // Clearing focus inside the listener ends the edit, so the dropdown
                            // does not stay open after a match.
                            Division.clearFocus();
                            initDistrict();
                            break;
                        }
                    }
                    // After a break, match equals text and this is skipped. If the loop ended with
                    // no match, match holds the last name, or null for an empty list, so the text
                    // is rejected.
                    if (!text.equals(match)) {
                        divisionValue = null;
                        // The empty text is ignored on the next focus loss, which leaves
                        // divisionValue null until a valid name is entered.
                        Division.setText("");
                        Division.clearFocus();
                    }
                }
            } else
                Division.showDropDown();

        });

        // Works like the Division listener, but a match loads tehsils. It does not reset the
        // tehsil already chosen: initTehsil keeps AreaValue only if the new list still has that
        // code.
        District.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                String text = District.getText().toString();
                if (!text.equals("")) {
                    String match = null;
                    for (int j = 0; j < DistrictList.size(); j++) {
                        match = DistrictList.get(j).getName();
                        if (text.equals(match)) {
                            districtValue = DistrictList.get(j).getCode();
                            District.clearFocus();
                            initTehsil();
                            break;
                        }
                    }
                    if (!text.equals(match)) {
                        districtValue = null;
                        District.setText("");
                        District.clearFocus();
                    }
                }
            } else
                District.showDropDown();

        });

        // Last level of the cascade, so a match only stores the tehsil code.
        Area.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                String text = Area.getText().toString();
                if (!text.equals("")) {
                    String match = null;
                    for (int j = 0; j < TehsilsList.size(); j++) {
                        match = TehsilsList.get(j).getName();
                        if (text.equals(match)) {
                            AreaValue = TehsilsList.get(j).getCode();
                            Area.clearFocus();
                            break;
                        }
                    }
                    if (!text.equals(match)) {
                        AreaValue = null;
                        Area.setText("");
                        Area.clearFocus();
                    }
                }
            } else
                Area.showDropDown();

        });

        return view;
    }


    /**
     * Builds the request from the committed fields and keeps a non-cancellable progress dialog up
     * until one of the callbacks dismisses it.
     */
    void submit() {
        ProgressDialog PD = new ProgressDialog(MainActivity.main);
        PD.setMessage("Saving Record, Please Wait...");
        PD.setCancelable(false);
        PD.show();
        UpdatePatientModel updatePatientModel = new UpdatePatientModel();
        // Throws NumberFormatException if the inspection id is not numeric.
        updatePatientModel.setPatientId(Integer.parseInt(AppController.PatientInspection.getId()));
        updatePatientModel.setUnreachable(unReachValue);
        // Inverts the string flag. "true" (Traceable) sends false, while "false" (Untraceable or
        // Unreachable) sends true.
        updatePatientModel.setNotTraceable(!Boolean.parseBoolean(TraceableValue));
        // Parts are joined with single spaces. For example, "12", "5" and "Gulberg" give "12 5
        // Gulberg". Only Untraceable asks for an address.
        if (HouseNoValue != null) updatePatientModel.setAddress(HouseNoValue + " " + StreetNoValue + " " + MuhalahValue);
        // Null under Traceable and Unreachable, because both clear AreaValue.
        updatePatientModel.setHFCode(AreaValue);
        // Only Unreachable requires a reason, but a reason is sent whenever one is committed.
        if (ReasonValue != null) updatePatientModel.setReason(ReasonValue);

        ServerCalls.getInstance().UpdatePatientExistances(updatePatientModel, new ServerCalls.OnCrResult() {
            @Override
            public void onSuccess(GenericResponseForm body) {
                PD.dismiss();
                save.setEnabled(true);
                // A reply that arrives but reports an exception is treated as an error, and the
                // server's messages are shown.
                if (!body.getException()) {
                    AppController.getInstance().PopupDialog(MainActivity.main.getLayoutInflater(), "Success", "Data saved successfully.", "-",
                            "Ok", "success.json", MainActivity.main.getResources().getColor(R.color.green_900), Color.WHITE, true, new AppController.OnPopupResult() {
                                @Override
                                public void onPositive() {

                                }

                                @Override
                                public void onNegative() {
                                    // Untraceable and Unreachable both have TraceableValue
                                    // "false". They select nav_2 and push ViewPatientFragment onto
                                    // the back stack. Traceable instead calls
                                    // LinkFragment.LF.changeTab(1).
                                    if (TraceableValue.equals("false")) {
                                        MainActivity.main.setSelection(R.id.nav_2);
                                        fragmentManager.beginTransaction().replace(R.id.content_frame, new ViewPatientFragment()).addToBackStack("ViewPatientFragment").commit();
                                    } else LinkFragment.LF.changeTab(1);

                                }
                            });
                } else {
                    AppController.getInstance().PopupDialog(MainActivity.main.getLayoutInflater(), "Error", body.getMessages(), "-",
                            "Ok", "error.json", MainActivity.main.getResources().getColor(R.color.red_900), Color.TRANSPARENT, true, new AppController.OnPopupResult() {
                                @Override
                                public void onPositive() {

                                }

                                @Override
                                public void onNegative() {
                                }
                            });
                }
            }

            // Reached when the call itself fails rather than the server reporting an error. The
            // button is re-enabled so the user can retry.
            @Override
            public void onFailed(int errorCode, String msg) {
                PD.dismiss();
                save.setEnabled(true);
                AppController.getInstance().PopupDialog(MainActivity.main.getLayoutInflater(), "Error", msg, "-",
                        "Ok", "error.json", MainActivity.main.getResources().getColor(R.color.red_900), Color.TRANSPARENT, true, new AppController.OnPopupResult() {
                            @Override
                            public void onPositive() {

                            }

                            @Override
                            public void onNegative() {
                            }
                        });
            }
        });
    }

    /**
     * Only the field that currently has focus actually loses it. That triggers its listener, which
     * commits text fields and checks autocomplete names against the lists.
     */
    void focusClear() {
        Area.clearFocus();
        Division.clearFocus();
        District.clearFocus();
        HouseNo.clearFocus();
        StreetNo.clearFocus();
        Muhalah.clearFocus();
        Reason.clearFocus();
    }

    /**
     * Every applicable check runs, so several toasts can appear for one tap. The method returns
     * false if any check failed. Traceable requires nothing further.
     */
    public boolean validate() {
        boolean validate = true;
        if (TraceableValue == null) {
            Toast.makeText(MainActivity.main, "Please select status", Toast.LENGTH_SHORT).show();
            validate = false;
        } else if (TraceableValue.equals("false") && unReachValue.equals("false")) {
            if (divisionValue == null) {
                Toast.makeText(MainActivity.main, "Please enter division", Toast.LENGTH_SHORT).show();
                validate = false;
            }
            if (districtValue == null) {
                Toast.makeText(MainActivity.main, "Please enter district", Toast.LENGTH_SHORT).show();
                validate = false;
            }
            if (AreaValue == null) {
                Toast.makeText(MainActivity.main, "Please enter tehsil", Toast.LENGTH_SHORT).show();
                validate = false;
            }
            if (HouseNoValue == null) {
                Toast.makeText(MainActivity.main, "Please enter house number", Toast.LENGTH_SHORT).show();
                validate = false;
            }
            if (StreetNoValue == null) {
                Toast.makeText(MainActivity.main, "Please enter street number", Toast.LENGTH_SHORT).show();
                validate = false;
            }
            if (MuhalahValue == null) {
                Toast.makeText(MainActivity.main, "Please enter muhalah", Toast.LENGTH_SHORT).show();
                validate = false;
            }
        } else if (unReachValue.equals("true")) {
            if (ReasonValue == null) {
                Toast.makeText(MainActivity.main, "Please enter reason", Toast.LENGTH_SHORT).show();
                validate = false;
            }
        }
        return validate;

    }

    /**
     * Asks for divisions with the fixed argument "1". An empty reply only shows a toast and leaves
     * Division disabled. A failure shows the server's message.
     */
    void initDivision() {
        DivisionList = new ArrayList<>();
        ServerCalls.getInstance().GetDivision("1", new ServerCalls.OnGeoLvlResult() {
            @Override
            public void onSuccess(List<TehsilDistrictResponse> body) {
                DivisionList = body;
                if (DivisionList.size() != 0) {
                    dArray = new String[DivisionList.size()];
                    for (int i = 0; i < DivisionList.size(); i++) {
                        if (DivisionList.get(i).getName() != null)
                            dArray[i] = DivisionList.get(i).getName();
                        else dArray[i] = "UNDEFINED";
                    }
                    adapter = new GeolvlAdapter(MainActivity.main, DivisionList);
                    Division.setAdapter(adapter);
                    Division.setEnabled(true);
                    // Restores a previously chosen code as its name. The requestFocus and
                    // clearFocus pair makes the focus listener run, which re-matches the name and
                    // reloads districts. If returnName gives "", that listener skips the empty
                    // text.
                    if (divisionValue != null) {
                        Division.setText(returnName(divisionValue, DivisionList));
                        Division.requestFocus();
                        Division.clearFocus();
                    }
                } else {
                    Toast.makeText(MainActivity.main, "No Division Found!", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                Toast.makeText(MainActivity.main, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Loads districts for the current divisionValue. A division change keeps districtValue only if
     * the new list still contains that code.
     */
    void initDistrict() {
        DistrictList = new ArrayList<>();
        ServerCalls.getInstance().Getdistrict(divisionValue, new ServerCalls.OnGeoLvlResult() {
            @Override
            public void onSuccess(List<TehsilDistrictResponse> body) {
                DistrictList = body;
                if (DistrictList.size() != 0) {
                    disArray = new String[DistrictList.size()];
                    for (int i = 0; i < DistrictList.size(); i++) {
                        if (DistrictList.get(i).getName() != null)
                            disArray[i] = DistrictList.get(i).getName();
                        else disArray[i] = "UNDEFINED";
                    }
                    adapter = new GeolvlAdapter(MainActivity.main, DistrictList);
                    District.setAdapter(adapter);
                    District.setEnabled(true);
                    // As with the division restore, cycling focus runs the District listener, so a
                    // kept district also reloads its tehsils.
                    if (districtValue != null) {
                        District.setText(returnName(districtValue, DistrictList));
                        if (District.length() == 0) districtValue = null;
                        District.requestFocus();
                        District.clearFocus();
                    }
                } else {
                    Toast.makeText(MainActivity.main, "No District Found!", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                Toast.makeText(MainActivity.main, msg, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Loads tehsils for the current districtValue. The result handling mirrors initDistrict.
     */
    void initTehsil() {
        TehsilsList = new ArrayList<>();
        ServerCalls.getInstance().GetTehsil(districtValue, new ServerCalls.OnGeoLvlResult() {
            @Override
            public void onSuccess(List<TehsilDistrictResponse> body) {

                TehsilsList = body;
                if (TehsilsList.size() != 0) {
                    tArray = new String[TehsilsList.size()];
                    for (int i = 0; i < TehsilsList.size(); i++) {
                        if (TehsilsList.get(i).getName() != null)
                            tArray[i] = TehsilsList.get(i).getName();
                        else tArray[i] = "UNDEFINED";
                    }
                    adapter = new GeolvlAdapter(MainActivity.main, TehsilsList);
                    Area.setAdapter(adapter);
                    Area.setEnabled(true);
                    // A tehsil code the new list lacks becomes "" through returnName and is then
                    // cleared, so validate asks for the tehsil again.
                    if (AreaValue != null) {
                        Area.setText(returnName(AreaValue, TehsilsList));
                        if (Area.length() == 0) AreaValue = null;
                        Area.requestFocus();
                        Area.clearFocus();
                    }
                } else {
                    Toast.makeText(MainActivity.main, "No Tehsil Found!", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                Toast.makeText(MainActivity.main, msg, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Returns the name for a code, or "" when the list is null or has no such code. The focus
     * listeners ignore empty text, so initDistrict and initTehsil clear a code the new list lacks.
     */
    String returnName(String s, List<TehsilDistrictResponse> arr) {
        // s.equals is called on the code, so callers must pass a non-null code. Every caller
        // checks for this before calling.
        if (arr != null) {
            for (int i = 0; i < arr.size(); i++) {
                if (s.equals(arr.get(i).getCode()))
                    return arr.get(i).getName();
            }
        }
        return "";
    }
}
