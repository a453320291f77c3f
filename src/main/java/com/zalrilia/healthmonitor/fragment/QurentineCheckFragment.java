/*
 * Records a home-quarantine check for the patient in AppController.PatientInspection and sends it
 * to the server. Text fields copy their text into string fields only when they lose focus, and
 * radio buttons store their own label text when clicked. The save handler clears focus first so
 * the last typed value is captured, then validate checks that all four values are set before
 * submit builds a QuarantineModel. The save button stays disabled while a request is in flight and
 * is re-enabled for every outcome.
 */
package com.zalrilia.healthmonitor.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalrilia.healthmonitor.AppController;
import com.zalrilia.healthmonitor.MainActivity;
import com.zalrilia.healthmonitor.Models.GenericResponseForm;
import com.zalrilia.healthmonitor.Models.QuarantineModel;
import com.zalrilia.healthmonitor.R;
import com.zalrilia.healthmonitor.utils.ServerCalls;

public class QurentineCheckFragment extends Fragment {
    private RadioButton SeprateYes, SeprateNo,Stable,Critical;
    private RadioGroup Condition, Seprate;
    EditText  Area,Members;
    private Button save;
    private FragmentManager fragmentManager;
    /**
     * Each value stays null until the user supplies it; validate treats null as missing.
     */
    private String ConditionValue = null;
    private  String SeprateValue=null;
    private String AreaValue=null;
    private  String MembersValue=null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.quarentine_heck, container, false);
        fragmentManager= getFragmentManager();
        SeprateYes=view.findViewById(R.id.SeprateYes);
        SeprateNo=view.findViewById(R.id.SeprateNo);
        Stable=view.findViewById(R.id.Stable);
        Critical=view.findViewById(R.id.Critical);
        Area=view.findViewById(R.id.Area);
        Members=view.findViewById(R.id.Members);
        save=view.findViewById(R.id.Save);

        // Empty text sets the value back to null, so a field that is cleared and then left fails
        // validation.
        Area.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) { // Checking if field loses focus
                if (Area.isEnabled()) { // Checking if field is enabled

                    if (Area.length() != 0) {
                        AreaValue = Area.getText().toString();
                    } else {
                        AreaValue = null;
                    }
                }
            }
        });
        Members.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) { // Checking if field loses focus
                if (Members.isEnabled()) { // Checking if field is enabled

                    if (Members.length() != 0) {
                        MembersValue = Members.getText().toString();
                    } else {
                        MembersValue = null;
                    }
                }
            }
        });
        // The button's label text itself becomes the value sent as IsPatientRoomSaparate; the
        // condition buttons below work the same way for the patient condition.
        SeprateYes.setOnClickListener(v->{
            SeprateValue=SeprateYes.getText().toString();

        });
        SeprateNo.setOnClickListener(v->{
            SeprateValue=SeprateNo.getText().toString();

        });
        Stable.setOnClickListener(v->{
            ConditionValue=Stable.getText().toString();

        });
        Critical.setOnClickListener(v->{
            ConditionValue=Critical.getText().toString();

        });

        save.setOnClickListener(v -> {
            // Disable the button to prevent double-clicking
            focusClear();
            save.setEnabled(false);

            if (validate()) {
                submit();
            }
             else
            {
                // Enable the button if form validation fails
                save.setEnabled(true);
            }
        });
        
        
        return view;
    }




    /**
     * Expects validate to have passed. The patient id and the members text are parsed with
     * Integer.parseInt, so each must be a whole number. validate only checks that members is set,
     * so text such as "two" throws NumberFormatException here.
     */
    void submit(){
        ProgressDialog PD= new ProgressDialog(MainActivity.main);
        PD.setMessage("Saving Record, Please Wait...");
        PD.setCancelable(false);
        PD.show();

        QuarantineModel item = new QuarantineModel();
        item.setPatientId(Integer.parseInt(AppController.PatientInspection.getId()));
        item.setAreaofHouse(AreaValue);
        item.setIsPatientRoomSaparate(SeprateValue);
        item.setMembers(Integer.parseInt(MembersValue));
        item.setPatientCOndition(ConditionValue);

        ServerCalls.getInstance().SaveQuarantineCheck(item, new ServerCalls.OnCrResult() {
            @Override
            public void onSuccess(GenericResponseForm results) {
                PD.dismiss();
                save.setEnabled(true);

                if (!results.getException()) {
                    // On success only onNegative acts: it selects the nav_2 menu entry and
                    // replaces the content frame with the patient list, on the back stack so back
                    // returns to this form.
                    AppController.getInstance().PopupDialog(MainActivity.main.getLayoutInflater(), "Success", "Data saved successfully.", "-", "Ok", "success.json", MainActivity.main.getResources().getColor(R.color.green_900), Color.WHITE, true, new AppController.OnPopupResult() {
                        @Override
                        public void onPositive() {

                        }

                        @Override
                        public void onNegative() {
                            MainActivity.main.setSelection(R.id.nav_2);

                            fragmentManager.beginTransaction().replace(R.id.content_frame,new ViewPatientFragment()).addToBackStack("ViewPatientFragment").commit();

                        }
                    });

                } else {

                    // Error popups do nothing on either button, leaving the entered values in
                    // place so the user can correct them and save again.
                    AppController.getInstance().PopupDialog(MainActivity.main.getLayoutInflater(), "Error", results.getMessages(), "-", "Ok", "error.json", MainActivity.main.getResources().getColor(R.color.red_900), Color.TRANSPARENT, true, new AppController.OnPopupResult() {
                        @Override
                        public void onPositive() {

                        }

                        @Override
                        public void onNegative() {

                        }
                    });

                }
            }


            @Override
            public void onFailed(int statusCode, String message) {
                PD.dismiss();
                save.setEnabled(true);
                AppController.getInstance().PopupDialog(MainActivity.main.getLayoutInflater(), "Error", message, "-", "Ok", "error.json", MainActivity.main.getResources().getColor(R.color.red_900), Color.TRANSPARENT, true, new AppController.OnPopupResult() {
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

    void focusClear() {
        Area.clearFocus();
Members.clearFocus();


    }




    /**
     * Checks all four values without stopping at the first gap, so several toasts can queue. For
     * example, with area and members filled but no radio button chosen, it shows two toasts and
     * returns false.
     */
    public boolean validate() {
        boolean valid = true;
        if (AreaValue == null) {
            Toast.makeText(MainActivity.main,"Please enter area of house",Toast.LENGTH_SHORT).show();
            valid = false;
        }
        if (MembersValue == null) {
            Toast.makeText(MainActivity.main,"Please enter members",Toast.LENGTH_SHORT).show();
            valid = false;
        }


        if (SeprateValue == null)
        {
            Toast.makeText(MainActivity.main,"Please select separate room value",Toast.LENGTH_SHORT).show();
            valid = false;
        }
            if (ConditionValue == null) {
            Toast.makeText(MainActivity.main, "Please select patient condition", Toast.LENGTH_SHORT).show();
                valid = false;
            }
        return valid;
    }


}
