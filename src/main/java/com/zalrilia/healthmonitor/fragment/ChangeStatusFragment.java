/*
 * Collects a patient status update on one screen and sends it to the server as a single
 * status-plus-clinical record. Click and focus listeners set up in onCreateView write each choice
 * into string fields, where null means not chosen yet; validate checks those fields and submit
 * copies them into Status and Clinical models. Choosing the still-positive option fetches a
 * medicine catalogue for the autocomplete box, and the Add button appends catalogue matches to
 * serverList, which the list view shows and which is sent as the medicine list. A test report
 * photo comes from the camera or the gallery, is compressed in a background task, and is then
 * Base64-encoded for the request and shown as a preview.
 */
package com.zalrilia.healthmonitor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.zalrilia.healthmonitor.AppController;
import com.zalrilia.healthmonitor.MainActivity;
import com.zalrilia.healthmonitor.MediAdapter;
import com.zalrilia.healthmonitor.Models.Clinical;
import com.zalrilia.healthmonitor.Models.GenericResponseForm;
import com.zalrilia.healthmonitor.Models.Med;
import com.zalrilia.healthmonitor.Models.StatusandClinicalModel;
import com.zalrilia.healthmonitor.Models.m;
import com.zalrilia.healthmonitor.R;
import com.zalrilia.healthmonitor.multi_column_adapter;
import com.zalrilia.healthmonitor.multi_column_list_item;
import com.zalrilia.healthmonitor.utils.ServerCalls;
import com.iceteck.silicompressorr.SiliCompressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChangeStatusFragment extends Fragment {
    private FragmentManager fragmentManager;
    private RadioButton StillPositive;
    private ImageView ImagePreview;
    private RadioButton Recovered;
    private RadioButton NegativeTest;
    private RadioButton No;
    private RadioButton HomeIsolation;
    private RadioButton QuarantineFacility;
    private RadioButton Hospital;
    private RadioButton syes;
    private RadioButton sno;
    private RadioButton Stable;
    private RadioButton Critical;
    private ImageButton TestImage;
    private ImageButton OnSetDate;
    private Button save;
    private EditText fever;
    private EditText Dosage;
    /**
     * Answers gathered by the listeners below; each stays null until its control is used, validate
     * tests these nulls, and submit copies the values into the request models.
     */
    private String feverValue = null;
    private String StatusValue = null;
    private String RecoveredValue = null;
    private String WhereValue = null;
    private String ShortnessValue = null;
    private String ConditionValue = null;
    private String TestImageValue = null;
    private String FeverDateValue = null;
    private String locationValue = null;
    private String DosageValue = null;
    private String VaccineStatusValue=null;
    /**
     * Records which image slot the compression result belongs to; TestImage sets it to 1 before
     * the picker opens, and onPostExecute stores and previews the result only when it is 1.
     */
    private Integer currentImage = null;
    /**
     * Gallery picks use this code (1) and camera captures use one less (0); onActivityResult
     * switches on those two values.
     */
    private static final int CAMERA_REQUEST_1 = 1;
    /**
     * Passed to createMediaFile to choose a JPEG in Pictures instead of an MP4 in Movies.
     */
    private static final int TYPE_IMAGE = 1;
    /**
     * Content URI given to the camera as its output target, built from the file that
     * createMediaFile returned.
     */
    private Uri capturedUri = null;
    private Uri ImageUri_p;
    /**
     * Set by createMediaFile and read when request code 0 returns, because case 0 takes the
     * captured file from this path and not from the result intent.
     */
    private String mCurrentPhotoPath;
    Button AddMedicine;
    AutoCompleteTextView medicine;
    /**
     * Medicine catalogue from getMed; AddMedicine matches typed text against entry names here, and
     * the list stays empty until a catalogue load succeeds.
     */
    List<m> mMedicineList = new ArrayList<>();
    TextView OnSetDateText;
    String[] medicineArray = {};
    MediAdapter adapter;
    ListView ListView;
    /**
     * Medicines added to this prescription, in the order the list view shows them; context-menu
     * deletes remove entries by list position, and submit sends the whole list.
     */
    List<m> serverList = new ArrayList<>();


    private LinearLayout RecoveredLayout, PositiveLayout,NoLayout;
    private Button back;
    private RadioButton location;
    private RadioButton Partially;
    private RadioButton Fully;
    private RadioButton NA;

    /**
     * Inflates the layout, binds the views and wires all listeners; the listeners only record
     * choices, and nothing is sent until Save passes validation.
     */
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.update_status_fragment, container, false);

        setHasOptionsMenu(true);

        fragmentManager = getFragmentManager();

        StillPositive = view.findViewById(R.id.StillPositive);
        ImagePreview = view.findViewById(R.id.ImagePreview);
        Recovered = view.findViewById(R.id.Recovered);
        NegativeTest = view.findViewById(R.id.NegativeTest);
        No = view.findViewById(R.id.No);
        HomeIsolation = view.findViewById(R.id.HomeIsolation);
        QuarantineFacility = view.findViewById(R.id.QuarantineFacility);
        Hospital = view.findViewById(R.id.Hospital);
        syes = view.findViewById(R.id.syes);
        sno = view.findViewById(R.id.sno);
        Stable = view.findViewById(R.id.Stable);
        Critical = view.findViewById(R.id.Critical);
        TestImage = view.findViewById(R.id.TestImage);
        OnSetDate = view.findViewById(R.id.OnSetDate);
        save = view.findViewById(R.id.Save);
        fever = view.findViewById(R.id.fever);
        Dosage = view.findViewById(R.id.Dosage);
        OnSetDateText = view.findViewById(R.id.onsetdateText);
        RecoveredLayout = view.findViewById(R.id.RecoveredLayout);
        PositiveLayout = view.findViewById(R.id.PositiveLayout);
        NoLayout = view.findViewById(R.id.NoLayout);
        back=view.findViewById(R.id.Back);
        location=view.findViewById(R.id.location);
        medicine=view.findViewById(R.id.medicine);
        AddMedicine=view.findViewById(R.id.AddMedicine);
        ListView=view.findViewById(R.id.ListView);
        Partially=view.findViewById(R.id.Partially);
        Fully=view.findViewById(R.id.Fully);
        NA=view.findViewById(R.id.NA);



        // Leaves the form without saving by switching the host to tab 0 through changeTab.
        back.setOnClickListener(v -> {
            LinkFragment.LF.changeTab(0);
        });
        // Long-pressing a prescription row shows a menu whose delete item is handled by
        // onContextItemSelected.
        ListView.setOnCreateContextMenuListener((contextMenu, v, contextMenuInfo) -> {
            MenuInflater menuInflater = MainActivity.main.getMenuInflater();
            menuInflater.inflate(R.menu.menu_list_context_menu, contextMenu);
        });

        // Tapping the preview opens the current image at full size through loadPhoto.
        ImagePreview.setOnClickListener(v -> {
            loadPhoto(1);

        });
        // Builds the date dialog in code; the max date is set to now, so future onset dates cannot
        // be picked.
        OnSetDate.setOnClickListener(v -> {

            final Dialog mDialog = new Dialog(MainActivity.main);
            LinearLayout mLayout = new LinearLayout(MainActivity.main);
            mLayout.setOrientation(LinearLayout.VERTICAL);
            final DatePicker picker = new DatePicker(MainActivity.main);
            picker.setMaxDate(new Date().getTime());
            Button mButton = new Button(MainActivity.main);
            mButton.setText("Set");
            mButton.setOnClickListener(v1 -> {

                try {
                    int day = picker.getDayOfMonth();
                    // DatePicker months are zero-based, hence the +1; with month index 2 and day 5
                    // the stored value ends in "-3-5" and the label begins "5-3-", with no zero
                    // padding.
                    int month = picker.getMonth() + 1;
                    int year = picker.getYear();

                    // The stored form is year-month-day for the request, while the label shows
                    // day-month-year to the user.
                    FeverDateValue = year + "-" + month + "-" + day;
                    OnSetDateText.setText(day + "-" + month + "-" + year);
                    mDialog.dismiss();


                } catch (Exception e) {
                    // Any error while reading the picker is shown as a toast and the dialog stays
                    // open.
                    Toast.makeText(MainActivity.main, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
            mLayout.addView(picker);
            mLayout.addView(mButton);
            mDialog.setContentView(mLayout);
            mDialog.show();

        });
        // Fever text is copied only when the field loses focus, so the focusClear call before
        // validation is what captures a value still being typed; an empty field resets the value
        // to null.
        fever.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (fever.isEnabled()) {
                    if (fever.length() != 0) {
                        feverValue = fever.getText().toString();
                    } else {
                        feverValue = null;
                    }
                }
            }
        });
        // Same focus rule for the dosage; AddMedicine also reads the field directly when clicked.
        Dosage.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (Dosage.isEnabled()) {
                    if (Dosage.length() != 0) {
                        DosageValue = Dosage.getText().toString();
                    } else {
                        DosageValue = null;
                    }
                }
            }
        });


        StillPositive.setOnClickListener(v -> {
            // Stores the literal "Confirmed" rather than the button text, because validate and
            // submit compare against that exact string.
            StatusValue = "Confirmed";
            PositiveLayout.setVisibility(View.VISIBLE);
            RecoveredLayout.setVisibility(View.GONE);
            // mMedicineList is only loaded here, so the AddMedicine lookup finds nothing until
            // "Still Positive" has been chosen and the list has arrived.
            getMed();
        });

        location.setOnClickListener(v ->{
            // Only a flag: any non-null value satisfies the location check in validate.
            locationValue="ok";
        });

        Partially.setOnClickListener(v ->{
            // Each of the three vaccine buttons stores its own label text as the vaccine status.
            VaccineStatusValue=Partially.getText().toString();
        });

        Fully.setOnClickListener(v ->{
            VaccineStatusValue=Fully.getText().toString();
        });

        NA.setOnClickListener(v ->{
            VaccineStatusValue=NA.getText().toString();
        });

        Recovered.setOnClickListener(v -> {
            // Any status other than "Confirmed" takes the recovered branch in validate and in
            // submit, so this label decides that path.
            StatusValue = Recovered.getText().toString();
            PositiveLayout.setVisibility(View.GONE);
            RecoveredLayout.setVisibility(View.VISIBLE);
        });

        NegativeTest.setOnClickListener(v -> {
            // validate requires a test image only when this text equals "Negative Test"; this
            // choice also reveals NoLayout.
            RecoveredValue = NegativeTest.getText().toString();
            NoLayout.setVisibility(View.VISIBLE);
        });

        No.setOnClickListener(v -> {
            // Choosing No hides NoLayout again, and the image requirement in validate no longer
            // applies.
            RecoveredValue = No.getText().toString();
            NoLayout.setVisibility(View.GONE);

        });

        HomeIsolation.setOnClickListener(v -> WhereValue = HomeIsolation.getText().toString());

        QuarantineFacility.setOnClickListener(v -> WhereValue = QuarantineFacility.getText().toString());

        // Hospital sends the fixed string "Admit" instead of its label.
        Hospital.setOnClickListener(v -> WhereValue = "Admit");

        syes.setOnClickListener(v -> ShortnessValue = syes.getText().toString());

        sno.setOnClickListener(v -> ShortnessValue = sno.getText().toString());

        Stable.setOnClickListener(v -> ConditionValue = Stable.getText().toString());

        Critical.setOnClickListener(v -> ConditionValue = Critical.getText().toString());

        TestImage.setOnClickListener(v -> {
            // Set before opening the picker so the asynchronous compression result is routed to
            // the test image.
            currentImage = 1;
            selectImage(MainActivity.main);
        });

        save.setOnClickListener(v -> {
            // Clearing focus first lets the fever and dosage focus listeners store any pending
            // text before validate reads the fields.
            focusClear();
            // The button stays disabled while the request runs and is re-enabled on failed
            // validation or when the server answers, which blocks a second submission in the
            // meantime.
            save.setEnabled(false);
            if(validate()){
                submit();
            }
            else{
                save.setEnabled(true);
            }
        });

        AddMedicine.setOnClickListener(v->{
            // The dosage is captured at click time and attached to the new row by next.
            DosageValue=Dosage.getText().toString();
            int i = -1;
            // Exact, case-sensitive match of the typed text against catalogue names; the first
            // match wins and clears the input box.
            for (int j = 0; j < mMedicineList.size(); j++) {
                if (medicine.getText().toString().equals(mMedicineList.get(j).getName())) {
                    medicine.setText("");
                    i = j;
                    break;
                }
            }

            // Example: if the box holds "Abc" and no catalogue name equals it, next(-1) adds
            // nothing but still redraws the list, which clears the medicine and dosage inputs; an
            // empty box shows the alert instead.
            if (i == -1) {
                if(medicine.getText().toString().equals(""))
                {
                    new AlertDialog.Builder(MainActivity.main)
                            .setTitle("No Medicine name entered, please enter name first!")
                            .setNegativeButton("OK", (dialog, id) -> {
                                dialog.cancel();
                            })
                            .setCancelable(false)
                            .show();
                }
                else{
                    next(-1);
                }
            } else {
                boolean check = false;
                // A catalogue match whose name is already in serverList raises the duplicate alert
                // and is not added; null rows are skipped.
                for (int k = 0; k < (serverList.size()); k++) {
                    if (check) {
                        break;
                    } else if (serverList.get(k) != null) {

                        if (serverList.get(k).getName().equals(mMedicineList.get(i).getName())) {
                            check = true;
                            new AlertDialog.Builder(MainActivity.main)
                                    .setCancelable(false)
                                    .setTitle("Duplicate Entry")
                                    .setMessage("The medicine is already added.")
                                    .setPositiveButton("OK", null).show();

                        }

                    }
                }
                if (check == false) {
                    next(i);
                }
            }

        });

        return view;
    }

    /**
     * Removes the long-pressed row; its position indexes serverList directly because
     * UpdatePrescriptionList builds the adapter from serverList in the same order, and the list is
     * then rebuilt.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete) {
            serverList.remove(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
            UpdatePrescriptionList();
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Appends a row built from catalogue entry i with the current DosageValue, or adds nothing
     * when i is -1; in both cases the list is redrawn and the inputs are cleared.
     */
    void next(int i)
    {
        if(i!=-1) {
            m model = new m();
            model.setMid(mMedicineList.get(i).getId());
            model.setDosage(DosageValue);
            model.setName(mMedicineList.get(i).getName());
            serverList.add(model);
        }
        UpdatePrescriptionList();

    }
    /**
     * Builds a fresh adapter from serverList on every change rather than updating rows in place,
     * then clears the medicine box, the dosage field and DosageValue so the next entry starts
     * empty.
     */
    private void UpdatePrescriptionList() {
        String[] product = new String[serverList.size()];
        for (int count1 = 0; count1 < serverList.size(); ++count1) {
            product[count1] = (serverList.get(count1).getName() + "   " + serverList.get(count1).getDosage());
        }
        List<multi_column_list_item> list = new ArrayList<>();
        multi_column_adapter adapter = new multi_column_adapter(MainActivity.main, R.layout.item_list_multicolumn,
                new float[]{2f, 1f, 1.5f, 1f, 0f}, false);
        for (int i = 0; i < serverList.size(); i++)
            adapter.add(new multi_column_list_item(serverList.get(i).getName(), serverList.get(i).getDosage()));
        ListView.setAdapter(adapter);
        medicine.setText(null);
        DosageValue=null;
        Dosage.setText(null);
    }
    /**
     * Shows a non-cancellable progress dialog, builds a Status and a Clinical record for the
     * inspected patient plus the prescription list, and sends them in one request; both callbacks
     * dismiss the dialog and re-enable Save.
     */
    void submit() {
        final ProgressDialog PD = new ProgressDialog(MainActivity.main);
        PD.setMessage("Saving Record, Please Wait...");
        PD.setCancelable(false);
        PD.show();
        StatusandClinicalModel model = new StatusandClinicalModel();
        com.zalrilia.healthmonitor.Models.Status mStatus = new com.zalrilia.healthmonitor.Models.Status();
        // The patient id is parsed to an int, so a non-numeric id throws NumberFormatException
        // here before any request is sent.
        mStatus.setPatientId(Integer.parseInt(AppController.PatientInspection.getId()));
        mStatus.setNagitiveTestPic(TestImageValue);
        mStatus.setCondition(ConditionValue);

        // For "Confirmed" the chosen place is sent as the admission status and also stored on the
        // shared PatientInspection; for any other status the current status is still sent as
        // "Confirmed" and the status text itself, such as the Recovered label, becomes the
        // admission status.
        if (StatusValue != null) {
            if (StatusValue.equals("Confirmed")) {
                mStatus.setCurrentStatus(StatusValue);
                AppController.PatientInspection.setAdmissionStatus(WhereValue);
                mStatus.setAdmitionStatus(WhereValue);
            } else {
                mStatus.setCurrentStatus("Confirmed");
                mStatus.setAdmitionStatus(StatusValue);
            }
        }
        // Coordinates are attached only when the app holds a location fix; validate has already
        // required one.
        if (AppController.getInstance().location != null) {
            mStatus.setLatitude(AppController.getInstance().location.getLatitude());
            mStatus.setLongitude(AppController.getInstance().location.getLongitude());
        }

        Clinical clinical = new Clinical();
        clinical.setPatientId(Integer.parseInt(AppController.PatientInspection.getId()));
        clinical.setShortnessofBreath(ShortnessValue);
        clinical.setDateOfOnSetFever(FeverDateValue);
        clinical.setCurrentFever(feverValue);
        mStatus.setVaccineStatus(VaccineStatusValue);

        model.setStatus(mStatus);
        model.setClinical(clinical);
        model.setMedList(serverList);

        ServerCalls.getInstance().UpdatePatientStatusandClinical(model, new ServerCalls.OnCrResult() {
            @Override
            public void onSuccess(GenericResponseForm mGenericResponseForm) {
                PD.dismiss();
                save.setEnabled(true);
                // A false exception flag in the response means the server accepted the record.
                if (!mGenericResponseForm.getException()) {
                    AppController.getInstance().PopupDialog(MainActivity.main.getLayoutInflater(), "Success"
                            , "Data saved successfully.", "-", "Ok", "success.json"
                            , MainActivity.main.getResources().getColor(R.color.green_900)
                            , Color.WHITE, true, new AppController.OnPopupResult() {
                                @Override
                                public void onPositive() {

                                }

                                @Override
                                public void onNegative() {
                                    // Closing the success popup when the condition is "Critical"
                                    // opens the dialer with the number from the tel URI before
                                    // switching to tab 2.
                                    if (ConditionValue != null) {
                                        if (ConditionValue.equals("Critical")) {
                                            Intent intent = new Intent(Intent.ACTION_DIAL);
                                            intent.setData(Uri.parse("tel:1122"));
                                            startActivity(intent);
                                        }
                                    }
                                    LinkFragment.LF.changeTab(2);
                                }
                            });

                } else {
                    // Server-side errors show the messages from the response; both popup callbacks
                    // do nothing, so the user stays on the form with Save enabled again.
                    AppController.getInstance().PopupDialog(MainActivity.main.getLayoutInflater(), "Error"
                            , mGenericResponseForm.getMessages(), "-", "Ok", "error.json"
                            , MainActivity.main.getResources().getColor(R.color.red_900)
                            , Color.TRANSPARENT, true, new AppController.OnPopupResult() {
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
                AppController.getInstance().PopupDialog(MainActivity.main.getLayoutInflater(), "Error"
                        , message, "-", "Ok", "error.json"
                        , MainActivity.main.getResources().getColor(R.color.red_900)
                        , Color.TRANSPARENT, true, new AppController.OnPopupResult() {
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
     * Only successful results are handled. Code 0 is a camera capture whose image is already at
     * mCurrentPhotoPath; code 1 is a gallery pick whose file path is read from the media store's
     * DATA column. Both are compressed into the hm/images folder under public Pictures.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    new ImageCompressionAsyncTask(MainActivity.main).execute(mCurrentPhotoPath,
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES) + "/hm/images");
                    break;
                case 1:
                    Uri selectedImage = data.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    if (selectedImage != null) {
                        // If the query returns no cursor, the pick is ignored and no image is set.
                        Cursor c = MainActivity.main.getContentResolver().query(selectedImage, filePath, null, null, null);
                        if (c != null) {
                            c.moveToFirst();
                            int columnIndex = c.getColumnIndex(filePath[0]);
                            String picturePath = c.getString(columnIndex);
                            new ImageCompressionAsyncTask(MainActivity.main).execute(picturePath,
                                    Environment.getExternalStoragePublicDirectory(
                                            Environment.DIRECTORY_PICTURES) + "/hm/images");
                            c.close();
                        }
                    }

                    break;
            }

        }
    }

    /**
     * Takes the source file path and the destination folder as its two parameters; compression
     * runs off the main thread and returns the compressed file's path, and onPostExecute then
     * stores the Base64 result and shows the preview on the main thread.
     */
    class ImageCompressionAsyncTask extends AsyncTask<String, Void, String> {
        Context mContext;

        public ImageCompressionAsyncTask(Context context) {
            mContext = context;
        }

        @Override
        protected String doInBackground(String... params) {
            return SiliCompressor.with(mContext).compress(params[0],
                    new File(params[1]));
        }

        @Override
        protected void onPostExecute(String path) {
            // The returned path becomes a file URI used by both the inline preview and the
            // full-size dialog in loadPhoto.
            File imageFile = new File(path);
            if (currentImage == 1) {
                ImageUri_p = Uri.fromFile(imageFile);
                // TestImageValue holds the image as Base64 text re-encoded from the compressed
                // file, and it is what submit sends as the negative-test picture.
                TestImageValue = getFileToByte(imageFile.getPath());
                showPreview(ImageUri_p, ImagePreview);
            } else {
                Toast.makeText(MainActivity.main, "lol", Toast.LENGTH_SHORT).show();

            }
        }


    }

    /**
     * Shows the last compressed image at full size in a title-less dialog with a transparent
     * background; before any image exists ImageUri_p is null and the dialog holds an empty view.
     */
    private void loadPhoto(int selection) {
        Dialog builder = new Dialog(getContext());
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        builder.setOnDismissListener(dialogInterface -> {

        });

        ImageView imageView = new ImageView(getContext());
        if (selection == 1) {
            imageView.setImageURI(ImageUri_p);
        }

        builder.addContentView(imageView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        builder.show();
    }

    /**
     * Decodes the file to a bitmap, re-encodes it as JPEG at quality 70 and returns Base64 text;
     * any exception, including a file that cannot be decoded, is printed and yields null.
     */
    public static String getFileToByte(String filePath) {
        Bitmap bmp;
        String encodedString = null;
        try {
            bmp = BitmapFactory.decodeFile(filePath);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 70, bos);
            byte[] byteArray = bos.toByteArray();
            // Base64.DEFAULT inserts line breaks into long output, so the returned string spans
            // several lines.
            encodedString = Base64.encodeToString(byteArray, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodedString;
    }

    /**
     * Starts the camera only when some app can handle the capture intent and the target file was
     * created; the FileProvider URI passed as EXTRA_OUTPUT makes the camera write the full image
     * into that file.
     */
    public void dispatchTakePictureIntent(Integer request_code) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(MainActivity.main.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createMediaFile(TYPE_IMAGE);
            } catch (IOException ex) {
                // Error occurred while creating the File
                Log.d("ChangeStatusFragment", "Error occurred while creating the file");
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string must match a provider declared for the app, or
                // getUriForFile throws.
                capturedUri = FileProvider.getUriForFile(MainActivity.main, "com.zalrilia.healthmonitor.fileprovider", photoFile);
                Log.d("ChangeStatusFragment", "Log1: " + capturedUri);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedUri);
                startActivityForResult(takePictureIntent, request_code);
            }
        } else {
            Log.d("ChangeStatusFragment", "Log1: ");
        }
    }

    /**
     * Names files with a timestamp prefix; createTempFile appends its own unique characters, so
     * two captures in the same second still get distinct files.
     */
    private File createMediaFile(int type) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String prepend = "JPEG_" + timeStamp + "_";
        if (type != TYPE_IMAGE) {
            prepend = "VID_" + timeStamp + "_";
        }
        // Non-image types go to public Movies with a VID_ prefix and .mp4 suffix; the chosen
        // directory is created if it is missing.
        @SuppressLint("SdCardPath") File storageDir = Environment.getExternalStoragePublicDirectory(type == TYPE_IMAGE ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File imageFile = File.createTempFile(prepend, type == TYPE_IMAGE ? ".jpg" : ".mp4", storageDir);
        // Remember the path so the captured photo can be compressed once the camera returns
        mCurrentPhotoPath = imageFile.getAbsolutePath();
        Log.d("ChangeStatusFragment", "mCurrentPhotoPath: " + mCurrentPhotoPath);
        return imageFile;
    }

    /**
     * Reads the bitmap through the content resolver and hands it to Glide, center-cropped into the
     * given view; on a read failure the trace is printed and the old preview stays.
     */
    void showPreview(Uri uri, ImageView mImageView) {
        Bitmap bitmap;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(MainActivity.main.getContentResolver(), uri);
            Glide.with(MainActivity.main)
                    .load(bitmap)
                    .centerCrop()
                    .into(mImageView);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers camera, gallery or cancel; the chosen label decides the request code, 0 for camera
     * and 1 for gallery, which onActivityResult later switches on.
     */
    private void selectImage(Context context) {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setTitle("Choose your profile picture");
        builder.setItems(options, (dialog, item) -> {
            if (options[item].equals("Take Photo")) {
                dispatchTakePictureIntent(CAMERA_REQUEST_1 - 1);
            } else if (options[item].equals("Choose from Gallery")) {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // ACTION_PICK on external images returns a content URI that onActivityResult
                // resolves to a file path.
                startActivityForResult(pickPhoto, CAMERA_REQUEST_1);
            } else if (options[item].equals("Cancel")) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Moving focus off these fields runs their focus listeners, which is how typed fever and
     * dosage text reach the value fields.
     */
    void focusClear() {
        fever.clearFocus();
        Dosage.clearFocus();
        medicine.clearFocus();
    }

    /**
     * Runs every check instead of stopping at the first, showing one toast per missing item, and
     * returns false if any check failed.
     */
    public boolean validate() {
        boolean valid = true;
        // Both the location button and an actual location fix are required, so the form cannot be
        // sent without coordinates.
        if (locationValue == null) {
            Toast.makeText(MainActivity.main, "Please select get location if your are at patient address", Toast.LENGTH_SHORT).show();
            valid = false;
        }
        if (AppController.getInstance().location == null) {
            Toast.makeText(MainActivity.main, "Unable to get location please wait and try again.", Toast.LENGTH_SHORT).show();
            valid = false;
        }

        if (StatusValue == null) {
            Toast.makeText(MainActivity.main, "Please select status", Toast.LENGTH_SHORT).show();
            valid = false;
        } else if (StatusValue.equals("Confirmed")) {
            if (WhereValue == null) {
                Toast.makeText(MainActivity.main, "Please select patient location", Toast.LENGTH_SHORT).show();
                valid = false;
            }
            if (ShortnessValue == null) {
                Toast.makeText(MainActivity.main, "Please select shortness of breath", Toast.LENGTH_SHORT).show();
                valid = false;
            }
            if (ConditionValue == null) {
                Toast.makeText(MainActivity.main, "Please select patient condition", Toast.LENGTH_SHORT).show();
                valid = false;
            }

        } else {
            if (RecoveredValue == null) {
                Toast.makeText(MainActivity.main, "Please select Recovered value", Toast.LENGTH_SHORT).show();
                valid = false;
            } else if (RecoveredValue.equals("Negative Test")) {
                if (TestImageValue == null) {
                    Toast.makeText(MainActivity.main, "Please attach report Image", Toast.LENGTH_SHORT).show();
                    valid = false;
                }
            }
        }

        return valid;
    }


    /**
     * Loads the catalogue asynchronously; only a non-error, non-empty reply replaces mMedicineList
     * and installs a new autocomplete adapter, so an empty reply keeps the previous list.
     */
    void getMed() {
        ServerCalls.getInstance().GetMed(new ServerCalls.OnMedlResult() {
            @Override
            public void onSuccess(Med mMed) {
                if (!mMed.getIsException()) {
                    if (mMed.getData().size() != 0) {
                        mMedicineList = mMed.getData();
                        medicineArray = new String[mMedicineList.size()];
                        for (int j = 0; j < mMedicineList.size(); j++) {
                            if (mMedicineList.get(j).getName() != null) {
                                medicineArray[j] = mMedicineList.get(j).getName();
                            } else {
                                // Null names get the placeholder "UNDEFINED" in medicineArray,
                                // while the adapter is built from the catalogue list itself.
                                medicineArray[j] = "UNDEFINED";
                            }
                        }
                        adapter = new MediAdapter(MainActivity.main, mMedicineList);
                        medicine.setAdapter(adapter);
                    }
                }

            }

            @Override
            public void onFailed(int statusCode, String message) {
                // A failed load only shows a toast; the autocomplete and the Add lookup keep
                // whatever catalogue was loaded before.
                Toast.makeText(MainActivity.main, "Error loading medicine list", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
