/*
 * Shows and edits one person's screening record: identity, address, relation, lab test and result,
 * isolation, consent and, on the SmartSampling screen, media and vaccination details. The record
 * is then sent to the server or handed back to NewRecordFragment. Each input copies its value into
 * a String field when it loses focus or is clicked, and validate() and submit() read only those
 * fields, so focusClear() runs before them. Spinners load from the server in chains: province
 * fills divisions, division fills districts, district fills tehsils, and relation type fills
 * relations. Pictures pass from a picker through onActivityResult into ImageCompressionAsyncTask,
 * which stores Base64 text per slot. AppController.Screen decides which sections show, which rules
 * validate() applies, which save call runs and where leaveAfterSave() goes.
 */
package com.zalrilia.healthmonitor.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.zalrilia.healthmonitor.AppController;
import com.zalrilia.healthmonitor.GeolvlAdapter;
import com.zalrilia.healthmonitor.MainActivity;
import com.zalrilia.healthmonitor.Models.BarcodeCheckModel;
import com.zalrilia.healthmonitor.Models.GenericResponseForm;
import com.zalrilia.healthmonitor.Models.MediaResponse;
import com.zalrilia.healthmonitor.Models.RelationModel;
import com.zalrilia.healthmonitor.Models.SaveMaster;
import com.zalrilia.healthmonitor.Models.SaveReports;
import com.zalrilia.healthmonitor.Models.TehsilDistrictResponse;
import com.zalrilia.healthmonitor.MultiSelectionSpinner;
import com.zalrilia.healthmonitor.R;
import com.zalrilia.healthmonitor.utils.CustomSearchableSpinner;
import com.zalrilia.healthmonitor.utils.HttpClient;
import com.zalrilia.healthmonitor.utils.ServerCalls;
import com.iceteck.silicompressorr.SiliCompressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

/**
 * Form fragment for a single record; its state lives in the widget fields and in the parallel
 * ...Value strings, and is not saved across re-creation.
 */
public class ViewDataCollectionPatientFragment extends Fragment {

    private RadioButton male, female;
    /**
     * Text inputs whose focus-loss listeners in onCreateView copy the text into the matching
     * ...Value field.
     */
    private EditText Name, cnic, contact, HouseNo, StreetNo, Muhalah, Barcode,Age,fName,MediaName,MediaAddress;
    private RadioGroup Labgroup, resultgroup, isolationgroup,where;
    private RadioButton lYes, lNo, positive, negative, Awaited, iYes, iNo;
    /**
     * Spinners whose item 0 is a prompt; the listeners treat position 0 as no choice.
     */
    private Spinner labs, RelationType, Relation, MediaType, selfRelation,province;
    private LinearLayout lbLayout, otherLabLayout, isolationLayout,BarcodeLayout,reportLayout,ReportDateLayout,relationlayout,islistLayout,MediaTypeLayout,testDateLayout,mediadetail;
    private ImageView iImagePreview, ImagePreview,LabImagePreview,ReportDate;
    private ImageButton isolationImage, personImage, reportImage,testDate;
    private LinearLayout otherLayout,ReasonLayout,Body;
    private Button save;
    private EditText otherLab,otherReason;
    private RadioButton vaccineno,vaccineyes,covidno,covidyes,cyes,cno,HomeIsolation,Hospital;
    private Boolean isShowing = false;
    private MultiSelectionSpinner Reason;
    TextView ReportdateText,testDateValueText;
    /**
     * Server lists behind the spinners. Spinner position p maps to list index p - 1 because
     * position 0 holds the prompt, so position 3 reads element 2.
     */
    List<TehsilDistrictResponse> DivisionList,DistrictList,TehsilsList,RelationTypeList,RelationList,MediaTypeList;
    /**
     * Committed form values that validate() and submit() read; null means not given. Text fields
     * set them on focus loss, radio buttons and spinners on selection, and FillAlready() from a
     * stored record.
     */
    private String person_image_64 = null, isolation_image_64 = null, report_image_64 = null, Labtest_value = null, LabResult_value = null, Isolation_value = null, LabValue=null, OtherLabValue=null,AreaValue=null,provinceValue=null,divisionValue=null,districtValue=null,RelationValue=null,NameValue=null,cnicValue=null,contactValue=null,HouseNoValue=null,StreetNoValue=null,MuhalahValue=null,BarcodeValue=null,AgeValue=null,ReportDateValue=null,GenderValue=null,fNameValue=null,RelationTypeValue=null,SelfRelationValue=null,MediaTypeValue=null,WhereValue=null,ConsentValue=null,ConsentReasonValue=null,otherReasonValue=null,testDateValue=null,VaccineValue=null,CovidValue=null,MediaNameValue=null,MediaAddressValue= null;
    ;
    /**
     * Image slot the next picture fills: 1 person, 2 isolation, 3 report. Set by the three image
     * buttons and captured by each ImageCompressionAsyncTask when it is created.
     */
    private Integer currentImage = null;
    /**
     * File URIs of the compressed pictures per slot, used by loadPhoto() for the full-size view.
     */
    private Uri ImageUri_p;
    private Uri ImageUri_i;
    private Uri ImageUri_r;
    /**
     * Content URI given to the camera app as its output target; the camera writes the picture to
     * the file behind it.
     */
    private Uri capturedUri = null;
    private AlertDialog alertDialog;
    private FragmentManager fragmentManager;
    /**
     * Read from the fragment arguments. id is sent as the record id when present, and Tierlvl is
     * parsed to an int in submit().
     */
    private String id=null,Tierlvl=null;
    /**
     * True when the form edits an entry of NewRecordFragment's list. submit() then hands the
     * record back without a server call, and FillAlready() does not fall back to PatientInspection
     * itself.
     */
    private boolean isList=false;
    CustomSearchableSpinner Area,Division,District;
    /**
     * TYPE_IMAGE picks the jpg name and Pictures folder in createMediaFile(). CAMERA_REQUEST_1
     * equals 1, the code selectImage() uses for the gallery, so that case handles gallery results.
     */
    private static final int TYPE_IMAGE = 1, CAMERA_REQUEST_1 = 1, CAMERA_REQUEST_2 = 2, CAMERA_REQUEST_3 = 3;


    /**
     * Inflates the form, binds widgets, fills them from the stored record and wires every
     * listener. Listeners write the ...Value fields; the save button reads them through validate()
     * and submit().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detail_popup, container, false);
        setHasOptionsMenu(true);

        // Kept so leaveAfterSave() can replace fragments after a save callback. Missing arguments
        // leave id, Tierlvl and isList at their defaults.
        fragmentManager = getFragmentManager();
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            id = bundle.getString("id", null);
            Tierlvl = bundle.getString("Tierlvl", null);
            isList=bundle.getBoolean("isList",false);
        }
        MediaName=view.findViewById(R.id.MediaName);
        Reason=view.findViewById(R.id.Reason);
        otherReason=view.findViewById(R.id.otherReason);
        Body=view.findViewById(R.id.Body);
        otherLayout=view.findViewById(R.id.otherLayout);
        ReasonLayout=view.findViewById(R.id.ReasonLayout);
        Name = view.findViewById(R.id.name);
        ImagePreview = view.findViewById(R.id.ImagePreview);
        personImage = view.findViewById(R.id.personImage);
        Labgroup = view.findViewById(R.id.Labgroup);
        lYes = view.findViewById(R.id.lYes);
        lNo = view.findViewById(R.id.lNo);
        resultgroup = view.findViewById(R.id.resultgroup);
        positive = view.findViewById(R.id.positive);
        negative = view.findViewById(R.id.negative);
        Awaited = view.findViewById(R.id.Awaited);
        isolationgroup = view.findViewById(R.id.isolationgroup);
        iYes = view.findViewById(R.id.iYes);
        iNo = view.findViewById(R.id.iNo);
        lbLayout = view.findViewById(R.id.lbLayout);
        labs = view.findViewById(R.id.labs);
        otherLabLayout = view.findViewById(R.id.otherLabLayout);
        otherLab = view.findViewById(R.id.otherLab);
        isolationLayout = view.findViewById(R.id.isolationLayout);
        iImagePreview = view.findViewById(R.id.iImagePreview);
        isolationImage = view.findViewById(R.id.isolationImage);
        LabImagePreview = view.findViewById(R.id.LabImagePreview);
        save=view.findViewById(R.id.addFamily);
        Name=view.findViewById(R.id.Name);
        cnic=view.findViewById(R.id.cnic);
        contact=view.findViewById(R.id.contact);
        HouseNo=view.findViewById(R.id.HouseNo);
        StreetNo=view.findViewById(R.id.StreetNo);
        Muhalah=view.findViewById(R.id.Muhalah);
        BarcodeLayout=view.findViewById(R.id.BarcodeLayout);
        Barcode=view.findViewById(R.id.Barcode);
        reportLayout=view.findViewById(R.id.reportLayout);
        reportImage=view.findViewById(R.id.LabImage);
        male=view.findViewById(R.id.male);
        female=view.findViewById(R.id.female);
        Age=view.findViewById(R.id.age);
        fName=view.findViewById(R.id.fName);
        province=view.findViewById(R.id.province);
        Relation=view.findViewById(R.id.Relation);
        Division=view.findViewById(R.id.Division);
        District=view.findViewById(R.id.District);
        RelationType=view.findViewById(R.id.RelationType);
        Area=view.findViewById(R.id.Area);
        ReportDateLayout=view.findViewById(R.id.ReportDateLayout);
        ReportDate=view.findViewById(R.id.ReportDate);
        ReportdateText=view.findViewById(R.id.ReportdateText);
        relationlayout=view.findViewById(R.id.relationlayout);
        islistLayout=view.findViewById(R.id.islist);
        MediaType=view.findViewById(R.id.MediaType);
        MediaTypeLayout=view.findViewById(R.id.MediaTypeLayout);
        selfRelation=view.findViewById(R.id.selfRelation);
        HomeIsolation=view.findViewById(R.id.HomeIsolation);
        Hospital=view.findViewById(R.id.Hospital);
        MediaName=view.findViewById(R.id.MediaName);
        testDateLayout=view.findViewById(R.id.testDateLayout);
        vaccineno=view.findViewById(R.id.vaccineno);
        vaccineyes=view.findViewById(R.id.vaccineyes);
        covidno=view.findViewById(R.id.covidno);
        covidyes=view.findViewById(R.id.covidyes);
        testDateValueText=view.findViewById(R.id.testDateValueText);
        testDate=view.findViewById(R.id.testDate);
        cyes=view.findViewById(R.id.cyes);
        cno=view.findViewById(R.id.cno);
        where=view.findViewById(R.id.where);
        MediaAddress=view.findViewById(R.id.MediaAddress);
        mediadetail=view.findViewById(R.id.mediadetail);

        // Position 0 is a prompt; the listener below stores the chosen text itself, Self or
        // Guardian.
        String[] selfRelationItems = new String[]{"Select Relation","Self", "Guardian"};
        ArrayAdapter<String> selfRelationAdapter = new ArrayAdapter<>(MainActivity.main, android.R.layout.simple_spinner_dropdown_item, selfRelationItems);
        selfRelation.setAdapter(selfRelationAdapter);

        // provinceValue is the selected position as text, so Punjab gives "1". FillAlready()
        // parses a stored province back into a position, so reordering this array changes which
        // value each name stands for.
        String[] provinceItems = new String[]{"Select Province", "Punjab","Khyber Pakhtunkhwa","Sindh","Balochistan","FATA"};
        ArrayAdapter<String> provinceAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, provinceItems);
        province.setAdapter(provinceAdapter);


        // On SmartSampling the media fields show and the lab answer is fixed to No. The click is
        // posted so it runs after onCreateView has registered the lNo listener further down; a
        // direct click here would find no listener. Selecting province 1 also starts the division
        // chain through the province listener.
        if (AppController.Screen.equals("SmartSampling")) {
            getMediaType();
            MediaTypeLayout.setVisibility(View.VISIBLE);
            mediadetail.setVisibility(View.VISIBLE);
            lYes.setEnabled(false);
            lNo.setEnabled(false);
            lNo.post(() -> lNo.performClick());
            province.setSelection(1);
            province.setEnabled(false);
            where.setVisibility(View.GONE);
        }else {
            MediaTypeLayout.setVisibility(View.GONE);
            mediadetail.setVisibility(View.GONE);
        }
        // Stay disabled until their server lists arrive; getRelation, getRelationCartegory and
        // getLabs enable them.
        Relation.setEnabled(false);
        RelationType.setEnabled(false);
        labs.setEnabled(false);
        // Created empty here because getConsentReson() and ReasonSelectionListener both use it; it
        // must exist before the consent No button can be clicked.
        reasonAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item);

        // The relation section applies only to records that are neither traveler nor TTQ and only
        // outside SmartSampling; validate() uses the same condition to require relation type and
        // relation.
        if (AppController.PatientInspection.getTraveler() == null && AppController.PatientInspection.getTTQ() == null && !AppController.Screen.equals("SmartSampling")){
            relationlayout.setVisibility(View.VISIBLE);
            getRelationCartegory();
        }

        // Spinner selection callbacks arrive after layout, so the province listener attached below
        // still sees FillAlready's selection and starts loading divisions, which then reselect the
        // stored codes.
        FillAlready();
        // Consent No: opens the body with the reason picker, loads the reasons again on each
        // click, and hides the list section and the patient-location group.
        cno.setOnClickListener(v -> {
            ConsentValue="false";
            Body.setVisibility(View.VISIBLE);
            ReasonLayout.setVisibility(View.VISIBLE);
            getConsentReson();
            islistLayout.setVisibility(View.GONE);
            where.setVisibility(View.GONE);
        });
        // Consent Yes: hides both reason areas and shows the list section and patient-location
        // group; validate() then requires the address and identity fields.
        cyes.setOnClickListener(v -> {
            ConsentValue="true";
            ReasonLayout.setVisibility(View.GONE);
            otherLayout.setVisibility(View.GONE);
            Body.setVisibility(View.VISIBLE);
            islistLayout.setVisibility(View.VISIBLE);
            where.setVisibility(View.VISIBLE);
        });

        // Each preview opens the full-size picture of its slot; the numbers match the currentImage
        // slots.
        ImagePreview.setOnClickListener(v -> loadPhoto(1));
        iImagePreview.setOnClickListener(v -> loadPhoto(2));
        LabImagePreview.setOnClickListener(v -> loadPhoto(3));
        // DatePicker months are zero-based, hence the + 1. Parts are not zero-padded, so day 5 of
        // month 3 is stored as the year followed by "-3-5" and shown as "5-3-" and the year. The
        // picker is capped at today.
        testDate.setOnClickListener(v -> {
            Dialog builder = new Dialog(MainActivity.main);

            LinearLayout linearLayout = new LinearLayout(MainActivity.main);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            DatePicker picker=new DatePicker(MainActivity.main);
            picker.setMaxDate(new Date().getTime());
            Button button = new Button(MainActivity.main);

            button.setText("Set");
            button.setOnClickListener(v1 -> {
                try {

                    int month=picker.getMonth()+1;
                    int year=picker.getYear();
                    int day=picker.getDayOfMonth();
                    testDateValue=year+"-"+month+"-"+day;
                    testDateValueText.setText(day+"-"+month+"-"+year);
                    builder.dismiss();
                } catch (Exception e) {
                    Toast.makeText(MainActivity.main , e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            });
            linearLayout.addView(picker);
            linearLayout.addView(button);
            builder.setContentView(linearLayout);
            builder.show();
        });
        // Same dialog as the test date, writing ReportDateValue. FillAlready() instead stores a
        // zero-padded yyyy-MM-dd form for a stored report date.
        ReportDate.setOnClickListener(v -> {
            Dialog builder = new Dialog(MainActivity.main);

            LinearLayout linearLayout = new LinearLayout(MainActivity.main);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            DatePicker picker=new DatePicker(MainActivity.main);
            picker.setMaxDate(new Date().getTime());
            Button button = new Button(MainActivity.main);

            button.setText("Set");
            button.setOnClickListener(v1 -> {
                try {

                    int month=picker.getMonth()+1;
                    int year=picker.getYear();
                    int day=picker.getDayOfMonth();
                    ReportDateValue=year+"-"+month+"-"+day;
                    ReportdateText.setText(day+"-"+month+"-"+year);
                    builder.dismiss();
                } catch (Exception e) {
                    Toast.makeText(MainActivity.main , e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            });
            linearLayout.addView(picker);
            linearLayout.addView(button);
            builder.setContentView(linearLayout);
            builder.show();
        });
        // Same pattern for every text field: on focus loss an enabled field commits its text, and
        // an emptied field becomes null, which validate() treats as missing. A disabled field
        // keeps the value FillAlready() put there.
        Name.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (Name.isEnabled()) {
                    if (Name.length() != 0) {
                        NameValue = Name.getText().toString();
                    } else {
                        NameValue = null;
                    }
                }
            }
        });
        // Committing a barcode also asks the server to check it; CheckBarcode() does nothing until
        // a lab is chosen too.
        Barcode.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (Barcode.isEnabled()) {
                    if (Barcode.length() != 0) {
                        BarcodeValue = Barcode.getText().toString();
                        CheckBarcode();
                    } else {
                        BarcodeValue = null;
                    }
                }
            }
        });
        // Gender is the button's label text. FillAlready() re-checks a button only for the exact
        // strings Male and Female.
        male.setOnClickListener(v -> {
            GenderValue= male.getText().toString();
        });
        female.setOnClickListener(v -> {
            GenderValue= female.getText().toString();

        });
        Age.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (Age.isEnabled()) {
                    if (Age.length() != 0) {
                        AgeValue = Age.getText().toString();
                    } else {
                        AgeValue = null;
                    }
                }
            }
        });
        // validate() requires exactly 13 characters here; FillAlready() strips dashes from a
        // stored value to fit that.
        cnic.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (cnic.isEnabled()) {
                    if (cnic.length() != 0) {
                        cnicValue = cnic.getText().toString();
                    } else {
                        cnicValue = null;
                    }
                }
            }
        });
         // validate() requires this to start with "03" and be 11 characters long.
         contact.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (contact.isEnabled()) {
                    if (contact.length() != 0) {
                        contactValue = contact.getText().toString();
                    } else {
                        contactValue = null;
                    }
                }
            }
        });
        MediaAddress.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (MediaAddress.isEnabled()) {
                    if (MediaAddress.length() != 0) {
                        MediaAddressValue = MediaAddress.getText().toString();
                    } else {
                        MediaAddressValue = null;
                    }
                }
            }
        });
        HouseNo.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (HouseNo.isEnabled()) {
                    if (HouseNo.length() != 0) {
                        HouseNoValue = HouseNo.getText().toString();
                    } else {
                        HouseNoValue = null;
                    }
                }
            }
        });
         StreetNo.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (StreetNo.isEnabled()) {
                    if (StreetNo.length() != 0) {
                        StreetNoValue = StreetNo.getText().toString();
                    } else {
                        StreetNoValue = null;
                    }
                }
            }
        });
         Muhalah.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (Muhalah.isEnabled()) {
                    if (Muhalah.length() != 0) {
                        MuhalahValue = Muhalah.getText().toString();
                    } else {
                        MuhalahValue = null;
                    }
                }
            }
        });

        otherLab.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (otherLab.isEnabled()) {
                    if (otherLab.length() != 0) {
                        OtherLabValue = otherLab.getText().toString();
                    } else {
                        OtherLabValue = null;
                    }
                }
            }
        });
        fName.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (fName.isEnabled()) {
                    if (fName.length() != 0) {
                        fNameValue = fName.getText().toString();
                    } else {
                        fNameValue = null;
                    }
                }
            }
        });

        // Lab test Yes: the value is the button text, which validate() and submit() compare with
        // "Yes". It shows the result group and report date, drops any barcode and loads labs with
        // "true".
        lYes.setOnClickListener(v -> {
            Labtest_value = lYes.getText().toString();
            resultgroup.setVisibility(View.VISIBLE);
            BarcodeLayout.setVisibility(View.GONE);
            BarcodeValue=null;
            ReportDateLayout.setVisibility(View.VISIBLE);
            getLabs("true");

        });
        // Lab test No: clears the result, report date and report image, shows barcode and
        // isolation, and loads labs with "false". validate() then needs barcode and isolation
        // instead of result details.
        lNo.setOnClickListener(v -> {
            Labtest_value = lNo.getText().toString();
            resultgroup.setVisibility(View.GONE);
            resultgroup.clearCheck();
            LabResult_value = null;
            isolationgroup.setVisibility(View.VISIBLE);
            isolationLayout.setVisibility(View.VISIBLE);
            BarcodeLayout.setVisibility(View.VISIBLE);
            reportLayout.setVisibility(View.GONE);
            ReportDateLayout.setVisibility(View.GONE);
            ReportDateValue=null;
            ReportdateText.setText(null);
            report_image_64=null;
            getLabs("false");

        });
        // Isolation answers store the button text; FillAlready() re-checks them only for Yes or
        // No.
        iYes.setOnClickListener(v -> {
            Isolation_value = iYes.getText().toString();

        });
        iNo.setOnClickListener(v -> {
            Isolation_value = iNo.getText().toString();
        });
        // Positive keeps isolation open and asks for a report image. validate() compares these
        // texts with "Positive" and "Awaited".
        positive.setOnClickListener(v -> {
            LabResult_value = positive.getText().toString();
            isolationgroup.setVisibility(View.VISIBLE);
            isolationLayout.setVisibility(View.VISIBLE);
            reportLayout.setVisibility(View.VISIBLE);
        });
        // Negative needs no isolation, so the answer and its picture are dropped along with the
        // hidden section.
        negative.setOnClickListener(v -> {
            LabResult_value = negative.getText().toString();
            isolationgroup.setVisibility(View.GONE);
            isolationgroup.clearCheck();
            Isolation_value=null;
            isolation_image_64=null;
            isolationLayout.setVisibility(View.GONE);
            reportLayout.setVisibility(View.VISIBLE);
        });
        // Awaited hides the report picture; validate() requires a report image for every result
        // except Awaited.
        Awaited.setOnClickListener(v -> {
            LabResult_value = Awaited.getText().toString();
            reportLayout.setVisibility(View.GONE);
            isolationgroup.setVisibility(View.VISIBLE);
            isolationLayout.setVisibility(View.VISIBLE);

        });

        // Stores the chosen text; the prompt at position 0 gives null, which validate() reports as
        // a missing cnic type.
        selfRelation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (selfRelation.getSelectedItemPosition() != 0) {
                    SelfRelationValue = selfRelation.getSelectedItem().toString();
                } else {
                    SelfRelationValue = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Stores the media type's display name, not a code, and submit() sends only a non-null
        // value.
        MediaType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (MediaType.getSelectedItemPosition() != 0) {
                    MediaTypeValue = MediaType.getSelectedItem().toString();
                } else {
                    MediaTypeValue = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Each button fixes the slot before the picker opens; the compression task later reads
        // that slot.
        personImage.setOnClickListener(v -> {
            currentImage = 1;
            selectImage(MainActivity.main);
        });
        isolationImage.setOnClickListener(v -> {
            currentImage = 2;
            selectImage(MainActivity.main);
        });
        reportImage.setOnClickListener(v -> {
            currentImage = 3;
            selectImage(MainActivity.main);
        });
        // The button stays disabled while saving. focusClear() commits typed text first; an
        // invalid form re-enables at once, otherwise submit() re-enables it in its server
        // callbacks.
        save.setOnClickListener(v -> {
            focusClear();
            save.setEnabled(false);
            if (validate()) {
                submit();
            } else {
                save.setEnabled(true);
            }
        });
        // Picking a division reloads the district list for it. DivisionList must already hold the
        // list this spinner shows, since position i reads index i - 1.
        Division.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (Division.getSelectedItemPosition() != 0) {
                    divisionValue = DivisionList.get(i - 1).getCode();
                    initDistrict();
                } else {
                    divisionValue = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Picking a district reloads the tehsil list for it.
        District.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (District.getSelectedItemPosition() != 0) {
                    districtValue = DistrictList.get(i - 1).getCode();
                    initTehsil();
                } else {
                    districtValue = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The tehsil code is sent as the record's tehsil.
        Area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (Area.getSelectedItemPosition() != 0) {
                    AreaValue = TehsilsList.get(i - 1).getCode();
                } else {
                    AreaValue = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Any real province stores its position and reloads divisions. The prompt clears only
        // provinceValue.
        province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (province.getSelectedItemPosition() != 0) {
                    provinceValue = String.valueOf(province.getSelectedItemPosition());
                    initDivision();
                } else {
                    provinceValue = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Stores the relation type's code and loads its relations. The prompt disables the
        // relation spinner and clears its choice, since a relation needs a type.
        RelationType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (RelationType.getSelectedItemPosition() != 0) {
                    RelationTypeValue = RelationTypeList.get(i-1).getCode();
                    getRelation();
                } else {
                    Relation.setEnabled(false);
                    Relation.setSelection(0);
                    RelationValue = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Relations are identified by id, not code; getRelation() reselects a stored one with
        // returnId().
        Relation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (Relation.getSelectedItemPosition() != 0) {
                    RelationValue = RelationList.get(i - 1).getId();
                } else {
                    RelationValue = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Home isolation sends its label text, while Hospital always sends "Admit" whatever its
        // label says.
        HomeIsolation.setOnClickListener(v -> {
             WhereValue=HomeIsolation.getText().toString();
        });
        Hospital.setOnClickListener(v -> {
            WhereValue="Admit";
        });
        // On focus loss the typed text replaces whatever the reason spinner joined into
        // ConsentReasonValue; an emptied box sets it to null.
        otherReason.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (otherReason.isEnabled()) {
                    if (otherReason.length() != 0) {
                        ConsentReasonValue = otherReason.getText().toString();
                    } else {
                        ConsentReasonValue = null;
                    }
                }
            }
        });
        MediaName.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (MediaName.isEnabled()) {
                    if (MediaName.length() != 0) {
                        MediaNameValue = MediaName.getText().toString();
                    } else {
                        MediaNameValue = null;
                    }
                }
            }
        });
        // Vaccination and past positive test are stored as the strings "true" and "false";
        // SmartSampling validation requires both when consent is given.
        vaccineyes.setOnClickListener(v -> {
            VaccineValue="true";
        });
        vaccineno.setOnClickListener(v -> {
            VaccineValue="false";
        });
        // A past positive test opens the test date, which validate() then requires; No hides it
        // but keeps any date already picked.
        covidyes.setOnClickListener(v -> {
            CovidValue="true";
            testDateLayout.setVisibility(View.VISIBLE);
        });
        covidno.setOnClickListener(v -> {
            CovidValue="false";
            testDateLayout.setVisibility(View.GONE);
        });
         return view;
    }

    String[] tArray = new String[]{};

    GeolvlAdapter adapter = null;
    String[] dArray = new String[]{};
    String[] disArray = new String[]{};

    /**
     * Path of the file the camera was told to write; set by createMediaFile() and read by
     * onActivityResult() for request code 0.
     */
    private String mCurrentPhotoPath;
    /**
     * List placed in SaveMaster by submit(); each call appends the record it builds.
     */
    private List<SaveReports> FamilylistItems = new ArrayList<>();
    /**
     * Labs from the latest getLabs() response; the labs spinner position i maps to index i - 1.
     */
    List<TehsilDistrictResponse> LabList = new ArrayList<>();

    /**
     * Builds a SaveReports from the committed ...Value fields and wraps it in a SaveMaster with
     * location, tier and patient id. With isList it returns the record to NewRecordFragment;
     * otherwise it posts it. The non-cancelable progress dialog is dismissed on every path.
     */
    void submit() {
        ProgressDialog PD = new ProgressDialog(MainActivity.main);
        PD.setMessage("Saving Record, Please Wait...");
        PD.setCancelable(false);
        PD.show();

        SaveReports Post = new SaveReports();
        Post.setName(NameValue);
        Post.setProvince(provinceValue);
        Post.setDivision(divisionValue);
        Post.setDistrict(districtValue);
        Post.setTehsil(AreaValue);
        Post.setCNIC(cnicValue);
        Post.setContact(contactValue);
        Post.setStreet(StreetNoValue);
        Post.setHouse(HouseNoValue);
        Post.setMohalla(MuhalahValue);
        Post.setReportDate(ReportDateValue);
        Post.setRelationId(RelationValue);
        Post.setRelationCatId(RelationTypeValue);
        Post.setAdmitionStatus(WhereValue);
        // Sampling follows the screened answer inversely: screened Yes sends SampleCollected "No",
        // and No sends "Yes". Nothing is set when the question was not answered.
        if (Labtest_value!=null){
            Post.setIsScreened(Labtest_value);
            if (Labtest_value.equals("Yes")){
                Post.setSampleCollected("No");
            }else {
                Post.setSampleCollected("Yes");
            }
        }
        Post.setLab(LabValue);
        Post.setOtherLab(OtherLabValue);
        Post.setReportStatus(LabResult_value);
        Post.setIsolate(Isolation_value);
        Post.setPicture(person_image_64);
        Post.setReportImage(report_image_64);
        Post.setBarcode(BarcodeValue);
        Post.setGender(GenderValue);
        Post.setConsent(ConsentValue);
        Post.setInstituteName(MediaNameValue);
        Post.setInstituteAddress(MediaAddressValue);
        Post.setPositiveTestDate(testDateValue);
        Post.setHavePositiveTest(CovidValue);
        Post.setIsVaccinated(VaccineValue);
        Post.setOtherConsent(ConsentReasonValue);
        // OtherConsent is set from the same value even when null, while ConsentReason is set only
        // for a value.
        if (ConsentReasonValue!=null){
            Post.setConsentReason(ConsentReasonValue);
        }
        // Age is sent as an int parsed from the text; an absent age leaves it unset.
        if (AgeValue != null) {
            Post.setAge(Integer.parseInt(AgeValue));
        }
        Post.setFatherName(fNameValue);
        Post.setIsolationPic(isolation_image_64);
        if (MediaTypeValue!=null){
            Post.setMediaType(MediaTypeValue);
        }
        if (SelfRelationValue!=null){
            Post.setCNICRelation(SelfRelationValue);
        }
        // The cluster type is the same fixed text for both save calls.
        Post.setClusterType("Smart Sampling");
        if(id!=null) {
            Post.setId(id);
        }
        // Coordinates are added only when the app has a location fix; otherwise the record has
        // none.
        if (AppController.getInstance().location != null) {
            Post.setLatitude(AppController.getInstance().location.getLatitude());
            Post.setLongitude(AppController.getInstance().location.getLongitude());
        }
        // Links the record to the inspection's location when both the model and its id exist.
        if (AppController.PatientInspection.getLocationModel()!=null && AppController.PatientInspection.getLocationModel().getId()!=null){
            Post.setLocatinID(AppController.PatientInspection.getLocationModel().getId().toString());
        }
        FamilylistItems.add(Post);

        SaveMaster SendData = new SaveMaster();
        if (AppController.getInstance().location != null) {
            SendData.setLat(AppController.getInstance().location.getLatitude());
            SendData.setLong(AppController.getInstance().location.getLongitude());
        }

        // Tier level comes from the fragment arguments and is parsed as an int.
        if(Tierlvl!=null) {
            SendData.setTierLevel(Integer.parseInt(Tierlvl));
        }
        // Marks a server save as an edit whenever the form was not opened from the list.
        if (!isList){
            SendData.setIsEdit(true);
        }
        if (AppController.PatientInspection.getId()!=null){
            SendData.setPatientId(Integer.parseInt(AppController.PatientInspection.getId()));
        }
        SendData.setList(FamilylistItems);
        // List mode skips the server: the record is parked in AppController for NewRecordFragment,
        // which refreshes its log before the form closes.
        if (isList){

            PD.dismiss();
            AppController.getInstance().FamilylistItems=Post;
            NewRecordFragment.newRecordFragment.FamilyUpdateLogList();
            MainActivity.main.onBackPressed();
        }else {
            // SmartSampling saves through SaveSmartSampling and judges success by getException();
            // other screens use SaveScreenInfo and judge by getErr().
            if (AppController.Screen.equals("SmartSampling")){
                ServerCalls.getInstance().SaveSmartSampling(Post, new ServerCalls.OnCrResult() {
                    @Override
                    public void onSuccess(GenericResponseForm res) {
                        PD.dismiss();
                        save.setEnabled(true);
                        if (!res.getException()) {
                            // Navigation after a successful save happens only through leaveAfterSave()
                            // in this popup's onNegative callback.
                            AppController.getInstance().PopupDialog(MainActivity.main.getLayoutInflater(), "Success",
                                    "Data saved successfully.",
                                    "-", "Ok", "success.json", MainActivity.main.getResources().getColor(R.color.green_900),
                                    Color.WHITE, true, new AppController.OnPopupResult() {
                                        @Override
                                        public void onNegative() {
                                            leaveAfterSave();
                                        }

                                        @Override
                                        public void onPositive() {

                                        }
                                    });
                        } else {
                            AppController.getInstance().PopupDialog(MainActivity.main.getLayoutInflater(), "Error",
                                    res.getMessages(),
                                    "-", "Ok", "error.json", MainActivity.main.getResources().getColor(R.color.red_900),
                                    Color.TRANSPARENT, true, new AppController.OnPopupResult() {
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
                    public void onFailed(int code, String res) {
                        // A failed request leaves the form as it was, with the button enabled
                        // again, so the user can retry.
                        PD.dismiss();
                        save.setEnabled(true);
                        AppController.getInstance().PopupDialog(MainActivity.main.getLayoutInflater(), "Error",
                                res,
                                "-", "Ok", "error.json", MainActivity.main.getResources().getColor(R.color.red_900),
                                Color.TRANSPARENT, true, new AppController.OnPopupResult() {
                                    @Override
                                    public void onNegative() {

                                    }

                                    @Override
                                    public void onPositive() {

                                    }
                                });
                    }
                });
            } else {
                ServerCalls.getInstance().SaveScreenInfo(Post, new ServerCalls.OnCrResult() {
                    @Override
                    public void onSuccess(GenericResponseForm res) {
                        PD.dismiss();
                        save.setEnabled(true);
                        // "N" marks success; any other getErr() text is shown as the error
                        // message.
                        if (res.getErr().equals("N")) {
                            AppController.getInstance().PopupDialog(MainActivity.main.getLayoutInflater(), "Success",
                                    "Data saved successfully.",
                                    "-", "Ok", "success.json", MainActivity.main.getResources().getColor(R.color.green_900),
                                    Color.WHITE, true, new AppController.OnPopupResult() {
                                        @Override
                                        public void onNegative() {
                                            leaveAfterSave();
                                        }

                                        @Override
                                        public void onPositive() {

                                        }
                                    });
                        } else {
                            AppController.getInstance().PopupDialog(MainActivity.main.getLayoutInflater(), "Error",
                                    res.getErr(),
                                    "-", "Ok", "error.json", MainActivity.main.getResources().getColor(R.color.red_900),
                                    Color.TRANSPARENT, true, new AppController.OnPopupResult() {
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
                    public void onFailed(int code, String res) {
                        PD.dismiss();
                        save.setEnabled(true);
                        AppController.getInstance().PopupDialog(MainActivity.main.getLayoutInflater(), "Error",
                                res,
                                "-", "Ok", "error.json", MainActivity.main.getResources().getColor(R.color.red_900),
                                Color.TRANSPARENT, true, new AppController.OnPopupResult() {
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


        }

     }

    /**
     * Handles picker results. Code 1 comes from the gallery, since selectImage() uses 1, and code
     * 0 from the camera through dispatchTakePictureIntent(0). Both send a file path and the
     * Pictures/hm/images directory to the compression task. Codes 2 and 3 do nothing, and a result
     * that is not OK is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
         if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case CAMERA_REQUEST_1:

                    // The gallery returns a content URI, which is resolved to a file path through
                    // the MediaStore DATA column.
                    Uri selectedImage = data.getData();
                    String filePath;

                    String[] filePathColumn = { MediaStore.Images.Media.DATA };

                    // Get the cursor
                    if (selectedImage != null) {
                        Cursor cursor = MainActivity.main.getContentResolver().query(selectedImage,
                                filePathColumn, null, null, null);
                        if (cursor != null) {
                            // Move to first row
                            cursor.moveToFirst();

                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            filePath = cursor.getString(columnIndex);
                            new ImageCompressionAsyncTask(MainActivity.main).execute(filePath,
                                    Environment.getExternalStoragePublicDirectory(
                                            Environment.DIRECTORY_PICTURES)+ "/hm" + "/images");

                            // The task has already received the path string, so closing the cursor
                            // here does not affect it.
                            cursor.close();
                        }
                    }

                    break;
                case CAMERA_REQUEST_2:
                    break;
                case CAMERA_REQUEST_3:
                    break;
                // The camera wrote to the file set up in createMediaFile(), so its path comes from
                // mCurrentPhotoPath rather than from the result intent.
                case 0:
                    new ImageCompressionAsyncTask(MainActivity.main).execute(mCurrentPhotoPath,
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES)+ "/hm" + "/images");
                    break;
            }
        }
    }
    /**
     * Shows the slot's compressed picture full size in a borderless dialog. A slot filled only
     * from a stored record's server picture has no URI here, so its dialog shows an empty view.
     */
    private void loadPhoto(int imageId) {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setOnDismissListener(dialog1 -> {
        });
        ImageView imageView = new ImageView(getContext());
        if (imageId == 1) {
            imageView.setImageURI(ImageUri_p);
        }
        if (imageId == 2) {
            imageView.setImageURI(ImageUri_i);
        }
        if (imageId == 3) {
            imageView.setImageURI(ImageUri_r);
        }
        dialog.addContentView(imageView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }
    /**
     * Decodes the file, re-encodes it as JPEG at quality 70 and returns Base64 text using the
     * DEFAULT flags, which insert line breaks. Any failure, such as an undecodable file making bmp
     * null, is caught and returns null, which validate() treats as a missing image.
     */
    public static String getFileToByte(String path) {
        Bitmap bmp;
        ByteArrayOutputStream bos = null;
        byte[] bt = null;
        String encodeString = null;
        try {
            bmp = BitmapFactory.decodeFile(path);
            bos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 70, bos);
            bt = bos.toByteArray();
            encodeString = Base64.encodeToString(bt, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodeString;
    }
    /**
     * Starts the camera only when an app can handle the intent and the output file was created;
     * otherwise it only logs. imageId becomes the request code that onActivityResult() receives,
     * and the read-permission flag lets the camera app use the content URI.
     */
    public void dispatchTakePictureIntent(Integer imageId) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (takePictureIntent.resolveActivity(MainActivity.main.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createMediaFile(TYPE_IMAGE);
            } catch (IOException ex) {
                Log.d("ViewDataCollectionPatientFragment", "Error occurred while creating the file");
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string must match a FileProvider declared by the app, or
                // getUriForFile throws.
                capturedUri = FileProvider.getUriForFile(MainActivity.main,
                        "com.zalrilia.healthmonitor.fileprovider",
                        photoFile);
                Log.d("ViewDataCollectionPatientFragment", "Log1: " + capturedUri);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedUri);
                startActivityForResult(takePictureIntent, imageId);
            }
        } else {
            Log.d("ViewDataCollectionPatientFragment", "Log1: ");
        }
    }

    /**
     * Creates an empty uniquely named file in the public Pictures or Movies folder, named with a
     * yyyyMMdd_HHmmss stamp plus a random part. Its path overwrites mCurrentPhotoPath, so only the
     * latest capture can be processed.
     */
    private File createMediaFile(int type) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = ((type == TYPE_IMAGE) ? "JPEG_" : "VID_") + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                ((type == TYPE_IMAGE) ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES));
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ((type == TYPE_IMAGE) ? ".jpg" : ".mp4"),         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        Log.d("ViewDataCollectionPatientFragment", "mCurrentPhotoPath: " + mCurrentPhotoPath);
        return image;
    }

     /**
      * Decodes the whole bitmap through the content resolver and lets Glide center-crop it into
      * the preview. A read error is only logged, leaving the preview unchanged.
      */
     void showPreview(Uri imageUri, ImageView preview) {
        Bitmap bitmap;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(MainActivity.main.getContentResolver(), imageUri);
            Glide.with(MainActivity.main).load(bitmap).centerCrop().into(preview);
        } catch (IOException e) {
            e.printStackTrace();
        }

     }

    /**
     * The option chosen picks the request code: Take Photo uses 0, Choose from Gallery uses 1. The
     * slot was fixed by the button before this dialog opened, and the title is the same for all
     * three slots.
     */
    private void selectImage(Context context) {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery","Cancel"};

        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setTitle("Choose your profile picture");

        builder.setItems(options, (dialog, item) -> {

            if (options[item].equals("Take Photo")) {
                dispatchTakePictureIntent(0);

            } else if (options[item].equals("Choose from Gallery")) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 1);
            } else if (options[item].equals("Cancel")) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Clearing focus fires each field's focus-loss listener, so text still being typed is
     * committed before validate() reads the ...Value fields.
     */
    void focusClear() {
        StreetNo.clearFocus();
        HouseNo.clearFocus();
        Muhalah.clearFocus();
        cnic.clearFocus();
        contact.clearFocus();
        Name.clearFocus();
        Age.clearFocus();
        fName.clearFocus();
        // Barcode is among these, so a save can also start a CheckBarcode() call when a lab is
        // chosen.
        Barcode.clearFocus();
        otherLab.clearFocus();
        MediaName.clearFocus();
        MediaAddress.clearFocus();
        otherReason.clearFocus();
    }

    /**
     * Checks every rule and shows one toast per problem rather than stopping at the first,
     * returning false if any failed. Without a consent answer nothing else is checked. The rules
     * then branch on consent, the screen and the lab answers.
     */
    public boolean validate() {
        boolean valid = true;
        if (ConsentValue==null){
            Toast.makeText(MainActivity.main, "Please select consent",Toast.LENGTH_SHORT).show();
            valid = false;
        }else {
            // Same condition that showed the relation section in onCreateView; a relation is asked
            // for only once a type is chosen.
            if (AppController.PatientInspection.getTraveler() == null && AppController.PatientInspection.getTTQ() == null && !AppController.Screen.equals("SmartSampling")) {
                if (RelationTypeValue == null) {
                    Toast.makeText(MainActivity.main, "Please select relation type", Toast.LENGTH_SHORT).show();
                    valid = false;
                } else {
                    if (RelationValue == null) {
                        Toast.makeText(MainActivity.main, "Please select relation", Toast.LENGTH_SHORT).show();
                        valid = false;
                    }
                }
            }
            // With consent given, the address and identity fields are required. Division, district
            // and tehsil are checked only once a province is chosen.
            if (ConsentValue.equals("true")){
                if (provinceValue==null){
                    Toast.makeText(MainActivity.main, "Please select province", Toast.LENGTH_SHORT).show();
                    valid = false;
                }else {
                    if (divisionValue==null){
                        Toast.makeText(MainActivity.main, "Please enter division", Toast.LENGTH_SHORT).show();
                        valid = false;
                    }
                    if (districtValue==null){
                        Toast.makeText(MainActivity.main, "Please enter district", Toast.LENGTH_SHORT).show();
                        valid = false;
                    }
                    if (AreaValue==null){
                        Toast.makeText(MainActivity.main, "Please enter tehsil", Toast.LENGTH_SHORT).show();
                        valid = false;
                    }
                }
                // For example "03" followed by nine digits passes, while ten or twelve characters,
                // or a value starting with "04", fails.
                if (contactValue==null || !contactValue.startsWith("03") || contactValue.length() != 11){
                    Toast.makeText(MainActivity.main, "Please enter valid contact", Toast.LENGTH_SHORT).show();
                    valid = false;
                }
                if (cnicValue==null || cnicValue.length()!=13){
                    Toast.makeText(MainActivity.main, "Please enter person cnic", Toast.LENGTH_SHORT).show();
                    valid = false;
                }
                if (HouseNoValue==null){
                    Toast.makeText(MainActivity.main, "Please enter house number", Toast.LENGTH_SHORT).show();
                    valid = false;
                }
                if (StreetNoValue==null){
                    Toast.makeText(MainActivity.main, "Please enter street number", Toast.LENGTH_SHORT).show();
                    valid = false;
                }
                if (MuhalahValue==null){
                    Toast.makeText(MainActivity.main, "Please enter muhalah", Toast.LENGTH_SHORT).show();
                    valid = false;
                }
                if (SelfRelationValue==null){
                    Toast.makeText(MainActivity.main, "Please select cnic type", Toast.LENGTH_SHORT).show();
                    valid = false;
                }
                if (fNameValue==null){
                    Toast.makeText(MainActivity.main, "Please enter father name", Toast.LENGTH_SHORT).show();
                    valid = false;
                }
            }
            // Name, age and gender are required whether or not consent was given.
            if (NameValue==null){
                Toast.makeText(MainActivity.main, "Please enter name", Toast.LENGTH_SHORT).show();
                valid = false;
            }
            if (AgeValue==null){
                Toast.makeText(MainActivity.main, "Please enter age", Toast.LENGTH_SHORT).show();
                valid = false;
            }
            if (GenderValue==null){
                Toast.makeText(MainActivity.main, "Please select gender", Toast.LENGTH_SHORT).show();
                valid = false;
            }
            // Lab details are checked only outside SmartSampling, with consent given and the
            // screened question answered. If it was left unanswered, lab and patient location are
            // not required.
            if (Labtest_value!=null && !AppController.Screen.equals("SmartSampling") && ConsentValue.equals("true")){
                if (Labtest_value.equals("Yes")){
                    if (ReportDateValue==null){
                        Toast.makeText(MainActivity.main, "Please select report date", Toast.LENGTH_SHORT).show();
                        valid = false;
                    }
                    if (LabResult_value==null){
                        Toast.makeText(MainActivity.main, "Please select lab result", Toast.LENGTH_SHORT).show();
                        valid = false;
                    }else {
                        // Positive and Awaited results need the isolation answer and picture.
                        if (LabResult_value.equals("Positive") ||LabResult_value.equals("Awaited")){
                            if (Isolation_value==null){
                                Toast.makeText(MainActivity.main, "Please select isolation value", Toast.LENGTH_SHORT).show();
                                valid = false;
                            }
                            if (isolation_image_64==null){
                                Toast.makeText(MainActivity.main, "Please attach isolation image", Toast.LENGTH_SHORT).show();
                                valid = false;
                            }
                        }
                        // Positive and Negative results need a report image; Awaited does not.
                        if (!LabResult_value.equals("Awaited")){
                            if (report_image_64==null){
                                Toast.makeText(MainActivity.main, "Please select report image", Toast.LENGTH_SHORT).show();
                                valid = false;
                            }
                        }
                    }


                }
                if (Labtest_value.equals("No")){
                    if (BarcodeValue==null){
                        Toast.makeText(MainActivity.main, "Please enter barcode", Toast.LENGTH_SHORT).show();
                        valid = false;
                    }
                    if (Isolation_value==null){
                        Toast.makeText(MainActivity.main, "Please select isolation value", Toast.LENGTH_SHORT).show();
                        valid = false;
                    }
                    if (!AppController.Screen.equals("SmartSampling")){
                        if (isolation_image_64==null){
                            Toast.makeText(MainActivity.main, "Please attach isolation image", Toast.LENGTH_SHORT).show();
                            valid = false;
                        }
                    }
                }
                // Patient location and lab are needed in both lab branches.
                if (WhereValue==null){
                    Toast.makeText(MainActivity.main, "Please select patient location", Toast.LENGTH_SHORT).show();
                    valid = false;
                }
                if (LabValue==null){
                    Toast.makeText(MainActivity.main, "Please select Lab", Toast.LENGTH_SHORT).show();
                    valid = false;
                }
            }

            // Media type, name and address are required on SmartSampling with or without consent.
            if (AppController.Screen.equals("SmartSampling")){
                if (MediaTypeValue==null){
                    Toast.makeText(MainActivity.main, "Please select media type", Toast.LENGTH_SHORT).show();
                    valid = false;
                }
                if (MediaNameValue==null){
                    Toast.makeText(MainActivity.main, "Please select media type name", Toast.LENGTH_SHORT).show();
                    valid = false;
                }
                if (MediaAddressValue==null){
                    Toast.makeText(MainActivity.main, "Please select media type address", Toast.LENGTH_SHORT).show();
                    valid = false;
                }

                // With consent, both past-test and vaccination answers are needed, and a past
                // positive test also needs its date.
                if (ConsentValue.equals("true")){
                    if (CovidValue==null){
                        Toast.makeText(MainActivity.main, "Please enter are you test positive in past?", Toast.LENGTH_SHORT).show();
                        valid = false;
                    }else {
                        if (CovidValue.equals("true")){
                            if (testDateValue==null){
                                Toast.makeText(MainActivity.main, "Please enter report date", Toast.LENGTH_SHORT).show();
                                valid = false;
                            }
                        }
                    }
                    if (VaccineValue==null){
                        Toast.makeText(MainActivity.main, "Please enter are you vaccinated", Toast.LENGTH_SHORT).show();
                        valid = false;
                    }
                }

            }
            // Refusal needs a reason. The free-text check runs only when the joined value is
            // exactly Other, that is, Other chosen alone; Other together with another reason does
            // not check the text box here.
            if (ConsentValue.equals("false")){
                if (ConsentReasonValue==null){
                    Toast.makeText(MainActivity.main, "Please enter reason", Toast.LENGTH_SHORT).show();
                    valid = false;
                }else {
                    if (ConsentReasonValue.equals("Other")) {
                        if (otherReason.getText().toString().isEmpty()) {
                            Toast.makeText(MainActivity.main, "Please enter other reason", Toast.LENGTH_SHORT).show();
                            valid = false;
                        }
                    }
                }
            }

        }

        return valid;
    }

    /**
     * Hides the activity's search item while this form is shown, if the menu has one.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (menu.findItem(R.id.action_search) != null) {
            menu.findItem(R.id.action_search).setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }
    /**
     * params[0] is the source image path and params[1] the destination directory. The compressed
     * file is Base64-encoded into the slot currentImage chose when the task was made, and its URI
     * is kept for the full-size viewer.
     */
    class ImageCompressionAsyncTask extends AsyncTask<String, Void, String> {

        Context mContext;
        // The slot whose picker gave the picture, kept while another slot's button may be tapped.
        final Integer slot = currentImage;

        public ImageCompressionAsyncTask(Context context) {
            mContext = context;
        }

        /**
         * Runs off the main thread. It returns the path of the compressed copy written into the
         * directory in params[1], which onPostExecute() turns into a slot's URI and Base64.
         */
        @Override
        protected String doInBackground(String... params) {
            return SiliCompressor.with(mContext).compress(params[0], new File(params[1]));

        }


        @Override
        protected void onPostExecute(String compressedFilePath) {

            File imageFile = new File(compressedFilePath);

            // slot is unboxed here, so an image button must have set currentImage before the
            // picker started. The slot is the one currentImage held when the picture came back.
            if (slot == 1) {
                ImageUri_p = Uri.fromFile(imageFile);
                // The Base64 text is what submit() sends. The URI serves loadPhoto(), and the
                // preview shows the compressed file.
                person_image_64 = getFileToByte(imageFile.getPath());
                showPreview(ImageUri_p, ImagePreview);
            } else if (slot == 2) {
                ImageUri_i = Uri.fromFile(imageFile);
                isolation_image_64 = getFileToByte(imageFile.getPath());
                showPreview(ImageUri_i, iImagePreview);
            } else if (slot == 3) {
                ImageUri_r = Uri.fromFile(imageFile);
                report_image_64 = getFileToByte(imageFile.getPath());
                showPreview(ImageUri_r, LabImagePreview);
            } else {
                Toast.makeText(MainActivity.main, "lol", Toast.LENGTH_SHORT).show();
            }

        }
    }
    /**
     * The "true" or "false" argument comes from the lab test Yes or No button. Each call replaces
     * LabList and the spinner's adapter and attaches the listener after the adapter is set. An
     * empty response clears LabValue but keeps the old adapter.
     */
    void getLabs(String isrequired){
        ServerCalls.getInstance().GetLabs(isrequired, new ServerCalls.OnRelationResult() {
            @Override
            public void onSuccess(RelationModel res) {
                LabList.clear();
                LabList=res.getData();
                if(LabList.size()!=0)
                {
                    String[] myList = new String[LabList.size() + 1];
                    myList[0] = "Select Lab";
                    for (int i = 0; i < LabList.size(); i++) {
                        myList[i + 1] = LabList.get(i).getName();
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(MainActivity.main, android.R.layout.simple_spinner_dropdown_item, myList);

                    labs.setAdapter(adapter);
                    labs.setEnabled(true);

                    labs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            if (labs.getSelectedItemPosition() != 0) {
                                // LabValue is the lab's id. Choosing a lab re-runs the barcode
                                // check against the new lab.
                                LabValue = LabList.get(i - 1).getId();
                                CheckBarcode();
                            } else {
                                LabValue = null;
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                }else {
                    LabValue=null;
                }
            }
            @Override
            public void onFailed(int code, String res) {
                Toast.makeText(MainActivity.main, res, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * The new list replaces DivisionList only when the call succeeds with items. An empty list
     * shows a toast and leaves the list and the spinner's current adapter unchanged. A division
     * already held (a stored record's) is selected again by its code. initDistrict and initTehsil
     * follow the same pattern.
     */
    void initDivision() {
        ServerCalls.getInstance().GetDivision(provinceValue, new ServerCalls.OnGeoLvlResult() {
            @Override
            public void onSuccess(List<TehsilDistrictResponse> res) {
                if (res.size() != 0) {
                    DivisionList = res;
                    String[] myList = new String[DivisionList.size() + 1];
                    myList[0] = "Select division";
                    for (int i = 0; i < DivisionList.size(); i++) {
                        myList[i + 1] = DivisionList.get(i).getName();
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, myList);

                    Division.setAdapter(adapter);
                    // Reselecting a stored code fires the Division listener, which loads
                    // districts. A code missing from the list gives 0, the prompt, and the
                    // listener then clears divisionValue.
                    if (divisionValue != null) {
                        int index = returnCode(divisionValue, DivisionList);
                        Division.setSelection(index);
                    }

                } else {

                    Toast.makeText(MainActivity.main, "No Division Found!", Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onFailed(int code, String res) {
                Toast.makeText(MainActivity.main, res, Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * The same steps for districts. Reselecting a stored district fires its listener, which loads
     * tehsils, so a stored record's chain fills down to the tehsil.
     */
    void initDistrict() {
        ServerCalls.getInstance().Getdistrict(divisionValue, new ServerCalls.OnGeoLvlResult() {
            @Override
            public void onSuccess(List<TehsilDistrictResponse> res) {
                if (res.size() != 0) {
                    DistrictList = res;
                    String[] myList = new String[DistrictList.size() + 1];
                    myList[0] = "Select district";
                    for (int i = 0; i < DistrictList.size(); i++) {
                        myList[i + 1] = DistrictList.get(i).getName();
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, myList);

                    District.setAdapter(adapter);
                    if (districtValue != null) {
                        int index = returnCode(districtValue, DistrictList);
                        District.setSelection(index);
                    }

                } else {

                    Toast.makeText(MainActivity.main, "No District Found!", Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onFailed(int code, String res) {
                Toast.makeText(MainActivity.main, res, Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * The last step of the chain; the tehsil listener only stores the code and loads nothing more.
     */
    void initTehsil() {
        ServerCalls.getInstance().GetTehsil(districtValue, new ServerCalls.OnGeoLvlResult() {
            @Override
            public void onSuccess(List<TehsilDistrictResponse> res) {
                if (res.size() != 0) {
                    TehsilsList = res;
                    String[] myList = new String[TehsilsList.size() + 1];
                    myList[0] = "Select tehsils";
                    for (int i = 0; i < TehsilsList.size(); i++) {
                        myList[i + 1] = TehsilsList.get(i).getName();
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, myList);

                    Area.setAdapter(adapter);
                    if (AreaValue != null) {
                        int index = returnCode(AreaValue, TehsilsList);
                        Area.setSelection(index);
                    }

                } else {

                    Toast.makeText(MainActivity.main, "No Tehsil Found!", Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onFailed(int code, String res) {
                Toast.makeText(MainActivity.main, res, Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Loads relation types and enables the spinner. A stored type is reselected by code, which
     * fires its listener and loads the relations. A null or empty list clears RelationTypeValue.
     */
    void getRelationCartegory() {
        ServerCalls.getInstance().GetRelationType(new ServerCalls.OnRelationResult() {
            @Override
            public void onSuccess(RelationModel res) {
                RelationTypeList = res.getData();
                if (RelationTypeList != null && RelationTypeList.size() != 0) {
                    String[] myList = new String[RelationTypeList.size() + 1];
                    myList[0] = "Select Relation Type";
                    for (int i = 0; i < RelationTypeList.size(); i++) {
                        myList[i + 1] = RelationTypeList.get(i).getName();
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(MainActivity.main, android.R.layout.simple_spinner_dropdown_item, myList);

                    RelationType.setAdapter(adapter);
                    RelationType.setEnabled(true);

                    if (RelationTypeValue != null) {
                        int index = returnCode(RelationTypeValue, RelationTypeList);
                        RelationType.setSelection(index);
                    }
                } else {
                    RelationTypeValue = null;
                }
            }

            @Override
            public void onFailed(int code, String res) {
                Toast.makeText(MainActivity.main, res, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Fills the relations for RelationTypeValue and reselects a stored relation by id. An empty
     * list leaves the spinner and its state as they were.
     */
    void getRelation() {
        ServerCalls.getInstance().GetRelation(RelationTypeValue, new ServerCalls.OnRelationResult() {
            @Override
            public void onSuccess(RelationModel res) {
                RelationList = res.getData();
                if (RelationList.size() != 0) {
                    String[] myList = new String[RelationList.size() + 1];
                    myList[0] = "Select Relation";
                    for (int i = 0; i < RelationList.size(); i++) {
                        myList[i + 1] = RelationList.get(i).getName();
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(MainActivity.main, android.R.layout.simple_spinner_dropdown_item, myList);

                    Relation.setAdapter(adapter);
                    Relation.setEnabled(true);
                    if (RelationValue != null) {
                        int index = returnId(RelationValue, RelationList);
                        Relation.setSelection(index);
                    }
                }

            }

            @Override
            public void onFailed(int code, String res) {
                Toast.makeText(MainActivity.main, res, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only called on SmartSampling. The spinner is enabled only for a non-empty list; a null list
     * shows a toast, and an empty list does nothing.
     */
    void getMediaType() {
        ServerCalls.getInstance().GetMediaType(new ServerCalls.OnMediaResult() {
            @Override
            public void onSuccess(MediaResponse res) {
                MediaTypeList = res.getRes();
                if (MediaTypeList != null) {
                    if (MediaTypeList.size() != 0) {
                        String[] myList = new String[MediaTypeList.size() + 1];
                        myList[0] = "Select Media Type";
                        for (int i = 0; i < MediaTypeList.size(); i++) {
                            myList[i + 1] = MediaTypeList.get(i).getName();
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(MainActivity.main, android.R.layout.simple_spinner_dropdown_item, myList);

                        MediaType.setAdapter(adapter);
                        MediaType.setEnabled(true);
                    }
                } else {
                    Toast.makeText(MainActivity.main, "Media type list is empty", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailed(int code, String res) {
                Toast.makeText(MainActivity.main, res, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Fills the form from a stored record outside SmartSampling, setting both each ...Value field
     * and its widget. The source is chosen in order: the location model's report, traveler,
     * contact model, TTQ, then the inspection itself unless isList. If isList finds none, an empty
     * SaveReports fills nothing.
     */
    void FillAlready() {
            if (!AppController.Screen.equals("SmartSampling")) {

                SaveReports source = new SaveReports();

                if (AppController.PatientInspection.getLocationModel() != null) {
                    source = AppController.PatientInspection.getLocationModel().getSaveReports();
                } else if (AppController.PatientInspection.getTraveler() != null) {
                    source = AppController.PatientInspection.getTraveler();
                } else if (AppController.PatientInspection.getContactModel() != null) {
                    source = AppController.PatientInspection.getContactModel();
                } else if (AppController.PatientInspection.getTTQ() != null) {
                    source = AppController.PatientInspection.getTTQ();
                } else if (!isList) {

                    source = AppController.PatientInspection;

                }
                // Geography codes are only stored here; the division, district and tehsil spinners
                // select them once their lists load.
                if (source.getTehsil() != null) {
                    AreaValue = source.getTehsil();
                }
                if (source.getProvince() != null) {
                    provinceValue = source.getProvince();
                    // The stored province must be the numeric position used by the province
                    // spinner, or parseInt throws.
                    province.setSelection(Integer.parseInt(provinceValue));
                }
                if (source.getDivision() != null) {
                    divisionValue = source.getDivision();
                }
                if (source.getDistrict() != null) {
                    districtValue = source.getDistrict();
                }
                if (source.getName() != null) {
                    NameValue = source.getName();
                    Name.setText(NameValue);
                }
                if (source.getFatherName() != null) {
                    fNameValue = source.getFatherName();
                    fName.setText(fNameValue);
                }
                if (source.getCNIC() != null) {
                    // A dashed stored value becomes the plain 13-character form that validate()
                    // expects.
                    cnicValue = StringUtils.remove(source.getCNIC(), "-");
                    cnic.setText(cnicValue);
                }
                if (source.getContact() != null) {
                    contactValue = source.getContact();
                    contact.setText(contactValue);

                }
                if (source.getAge() != null) {
                    AgeValue = String.valueOf(source.getAge());
                    Age.setText(AgeValue);
                }
                if (source.getHouse() != null) {
                    HouseNoValue = source.getHouse();
                    HouseNo.setText(HouseNoValue);

                }
                if (source.getStreet() != null) {
                    StreetNoValue = source.getStreet();
                    StreetNo.setText(StreetNoValue);

                }
                if (source.getMohalla() != null) {
                    MuhalahValue = source.getMohalla();
                    Muhalah.setText(MuhalahValue);
                }
                if (source.getBarcode() != null) {
                    BarcodeValue = source.getBarcode();
                    Barcode.setText(BarcodeValue);
                }
                if (source.getGender() != null) {
                    GenderValue = source.getGender();
                    if (GenderValue.equals("Male")){
                        male.setChecked(true);
                    }else if (GenderValue.equals("Female")){
                        female.setChecked(true);
                    }
                }
                if (source.getPicture() != null) {
                     // Only the preview is filled from the server copy; person_image_64 stays null
                     // until a new picture is taken. The same holds for the isolation picture
                     // below.
                     Glide.with(MainActivity.main).load(HttpClient.url + "Uploads/" + source.getPicture()).centerCrop().into(ImagePreview);
                }
                if (source.getIsScreened()!=null){
                    Labtest_value = source.getIsScreened();
                    if (Labtest_value.equals("Yes")){
                        lYes.setChecked(true);

                    } else if (Labtest_value.equals("No")) {
                        lNo.setChecked(true);
                    }
                }
                if (source.getReportStatus()!=null){
                    LabResult_value = source.getReportStatus();
                    if (LabResult_value.equals("Positive")){
                        positive.setChecked(true);
                    }else if (LabResult_value.equals("Negative")){
                        negative.setChecked(true);
                    }else if (LabResult_value.equals("Awaited")){
                        Awaited.setChecked(true);
                    }
                }
                if (source.getIsolate() !=null){
                    Isolation_value = source.getIsolate();
                    if (Isolation_value.equals("Yes")){
                        iYes.setChecked(true);
                    }else if (Isolation_value.equals("No")){
                        iNo.setChecked(true);
                    }
                }
                if (source.getIsolationPic() != null) {
                     Glide.with(MainActivity.main).load(HttpClient.url + "Uploads/" + source.getIsolationPic()).centerCrop().into(iImagePreview);

                }

                if (source.getLab()!=null){
                    LabValue = source.getLab();
                    // LabList has not been loaded at this point in onCreateView, so the lookup
                    // finds no match and selects position 0; LabValue keeps the stored id.
                    int index = returnLabCode(LabValue, LabList);
                    labs.setSelection(index);
                }
                if (source.getRelationId()!=null){
                    RelationValue = source.getRelationId();
                }
                if (source.getRelationCatId()!=null){
                    RelationTypeValue = source.getRelationCatId();
                }
                // Disabling these stops their focus listeners from changing the stored values, so
                // a TTQ record keeps its cnic and contact.
                if (AppController.PatientInspection.getTTQ() != null) {
                    cnic.setEnabled(false);
                    contact.setEnabled(false);
                }
                if (source.getReportDate() !=null){
                    // The stored date is parsed by Joda-Time, shown as dd-MM-yyyy and stored
                    // zero-padded as yyyy-MM-dd.
                    DateTime dateTime = new DateTime(source.getReportDate());
                    ReportdateText.setText(dateTime.toString("dd-MM-yyyy"));
                    ReportDateValue=dateTime.toString("yyyy-MM-dd");
                    ReportDateLayout.setVisibility(View.VISIBLE);
                }

            }
    }
    /**
     * Returns the spinner position for a lab id, i + 1 for a match at index i, or 0, the prompt,
     * when there is no match or no list.
     */
    int returnLabCode(String Id, List<TehsilDistrictResponse> LabList) {
        int a = 0;
        if (LabList != null) {
            for (int i = 0; i < LabList.size(); i++) {
                if (Id.equals(LabList.get(i).getId())) {
                    a = i + 1;
                    RelationTypeValue = LabList.get(i).getCode();

                    break;
                }
            }
        }
        return a;
    }
    /**
     * Returns the spinner position of the entry whose code equals Id, for example 3 for a match at
     * index 2. It returns 0 for no match or a null list, which selects the prompt.
     */
    int returnCode(String Id, List<TehsilDistrictResponse> RelationList) {
        int a = 0;
        if (RelationList != null) {
            for (int i = 0; i < RelationList.size(); i++) {
                if (Id.equals(RelationList.get(i).getCode())) {
                    a = i + 1;
                    break;
                }
            }
        }
        return a;
    }
    /**
     * Same as returnCode() but matches by id; getRelation() uses it because relations are stored
     * by id.
     */
    int returnId(String Id, List<TehsilDistrictResponse> RelationList) {
        int a = 0;
        if (RelationList != null) {
            for (int i = 0; i < RelationList.size(); i++) {
                if (Id.equals(RelationList.get(i).getId())) {
                    a = i + 1;
                    break;
                }
            }
        }
        return a;

    }
    /**
     * Returns the display name for a code, or an empty string when the list is null or has no
     * match.
     */
    String returnName(String Id, List<TehsilDistrictResponse> list) {
        String a = "";
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (Id.equals(list.get(i).getCode())) {
                    a = list.get(i).getName();
                    break;
                }
            }
        }
        return a;
    }

     /**
      * Where to go after a successful save depends on AppController.Screen. NewRecordFragment
      * opens the patient view on the back stack. PatientContactFragment reloads the contact list the
      * form came from (PatientContactFragment's, else NewRecordFragment's) and goes back.
      * SmartSampling replaces the content with the dashboard without using the back stack.
      * Any other screen simply goes back.
      */
     void leaveAfterSave() {
         if (AppController.Screen.equals("NewRecordFragment")) {
             // Uses the manager captured in onCreateView, since this runs from a popup callback
             // after the save.
             fragmentManager.beginTransaction()
                     .replace(R.id.content_frame,new ViewPatientFragment())
                     .addToBackStack("ViewPatientFragment")
                     .commit();
         } else if (AppController.Screen.equals("PatientContactFragment")) {
             if (PatientContactFragment.patientContactFragment != null && PatientContactFragment.patientContactFragment.isAdded())
                 PatientContactFragment.patientContactFragment.LoadPatients();
             else NewRecordFragment.newRecordFragment.LoadPatients();
             MainActivity.main.onBackPressed();
         } else if (AppController.Screen.equals("SmartSampling")) {
             fragmentManager.beginTransaction()
                     .replace(R.id.content_frame,new DashboardFragment())
                     .commit();
         } else {
             MainActivity.main.onBackPressed();

         }

    }
    /**
     * Runs only when both a lab and a barcode are committed. It is called after either is set, so
     * it runs once the second arrives. A result with getException() true clears both, blanks the
     * field and resets the lab spinner; either way the server's message is shown.
     */
    void CheckBarcode(){
        if (LabValue!=null&& BarcodeValue!=null){
            BarcodeCheckModel checkModel=new BarcodeCheckModel();
            // LabValue holds the lab id as text and is sent as an int.
            checkModel.setLabId(Integer.parseInt(LabValue));
            checkModel.setBarcode(BarcodeValue);
            ServerCalls.getInstance().CheckBarcode(checkModel, new ServerCalls.OnCrResult() {
                @Override
                public void onSuccess(GenericResponseForm res) {
                    if (!res.getException()){
                        Toast.makeText(MainActivity.main, res.getMessages(), Toast.LENGTH_SHORT).show();
                    }else {
                        LabValue=null;
                        BarcodeValue=null;
                        Barcode.setText(null);
                        labs.setSelection(0);
                        Toast.makeText(MainActivity.main, res.getMessages(), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailed(int code, String res) {
                    Toast.makeText(MainActivity.main, res, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    /**
     * Consent-refusal reasons from the latest response; their names fill reasonAdapter in the same
     * order.
     */
    List<TehsilDistrictResponse> ConsentList;
    ArrayAdapter<String> reasonAdapter;

    /**
     * Refills reasonAdapter with the reason names and then attaches it to the multi-select spinner.
     * An empty response clears ConsentReasonValue.
     */
    void getConsentReson() {
        ServerCalls.getInstance().GetReason(new ServerCalls.OnRelationResult() {
            @Override
            public void onSuccess(RelationModel res) {
                // Reasons come from getRes(), not getData() as the other lookups use. Each call
                // empties reasonAdapter before refilling it, so repeated No clicks leave no
                // duplicates.
                ConsentList = res.getRes();
                reasonAdapter.clear();
                if (ConsentList.size() != 0) {
                    for (int i=0;i<ConsentList.size();i++){
                        reasonAdapter.add(ConsentList.get(i).getName());
                    }
                    // false and ReasonSelected go to MultiSelectionSpinner; the listener maps
                    // selected[i] back to reasonAdapter.getItem(i).
                    Reason.setAdapter(reasonAdapter, false, ReasonSelected);

                }else {
                    ConsentReasonValue=null;
                }
            }

            @Override
            public void onFailed(int code, String res) {
                Toast.makeText(MainActivity.main, res, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * One listener instance, reused by every getConsentReson() call.
     */
    MultiSelectionSpinner.MultiSpinnerListener ReasonSelected = new ReasonSelectionListener();


    /**
     * Joins the chosen reason names with commas; choosing the first and third gives "first,third".
     * An empty selection gives null. If "Other" appears in the result, the free-text box is shown.
     * Otherwise the box and its value are cleared. selected[i] maps to reasonAdapter.getItem(i).
     */
    class ReasonSelectionListener implements MultiSelectionSpinner.MultiSpinnerListener {
        @Override
        public void onItemsSelected(boolean[] selected) {
            // A null selection leaves ConsentReasonValue and the other-reason box as they were.
            if (selected!=null){
                StringBuilder sb = new StringBuilder();
                for(int i=0, l = selected.length; i<l; i++) {
                    if (selected[i]) {
                        sb.append(reasonAdapter.getItem(i)).append(",");
                    }
                }
                // Drops the trailing comma; with nothing chosen the result is empty and then
                // becomes null.
                ConsentReasonValue=StringUtils.removeEnd(sb.toString(), ",");
                if (ConsentReasonValue.equals("") ){

                    ConsentReasonValue=null;
                }
                if (ConsentReasonValue!=null){

                    // contains matches any joined name that includes the text Other, not only an
                    // item named exactly Other.
                    if (ConsentReasonValue.contains("Other")){
                        otherLayout.setVisibility(View.VISIBLE);
                    }
                    else {
                        // Hiding the box also clears its text, so a later focus change on it
                        // cannot overwrite ConsentReasonValue with stale text.
                        otherReasonValue = null;
                        otherReason.setText(null);
                        otherLayout.setVisibility(View.GONE);
                    }
                }


            }
        }
    }
}
