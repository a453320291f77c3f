/*
 * Runs a five-question compliance form (entry/exit locked, movement, shops, education, transport).
 * Each question has a Yes/No radio pair, and a No answer reveals a panel for a photo and typed
 * details. Photos come from the camera or the gallery and go through onActivityResult into
 * ImageCompressionAsyncTask, which compresses them, stores them as Base64 strings and shows a
 * preview. The slot number in currentImage ties each picker result to its question. On save, the
 * text fields are made to lose focus so their listeners copy the text, then validate checks the
 * answers and submit sends a ComplianceModel through ServerCalls.
 */
package com.zalrilia.healthmonitor.fragment;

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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.zalrilia.healthmonitor.AppController;
import com.zalrilia.healthmonitor.MainActivity;
import com.zalrilia.healthmonitor.Models.ComplianceModel;
import com.zalrilia.healthmonitor.Models.GenericResponseForm;
import com.zalrilia.healthmonitor.R;
import com.zalrilia.healthmonitor.utils.ServerCalls;
import com.iceteck.silicompressorr.SiliCompressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ComplienceCheckFragment extends Fragment {

    /**
     * Yes/No buttons, one pair per question; the label text of the tapped button becomes the
     * stored answer, so validate's "No" check depends on that label.
     */
    private RadioButton LockedYes;
    private RadioButton LockedNo;

    private RadioButton MovementYes;
    private RadioButton MovementNo;

    private RadioButton ShopYes;
    private RadioButton ShopNo;

    private RadioButton EducationYes;
    private RadioButton EducationNo;

    private RadioButton TransportYes;
    private RadioButton TransportNo;


    private Button save;

    private FragmentManager fragmentManager;


    /**
     * Detail panels, each shown only while its question is answered No.
     */
    private LinearLayout LockedDetailsLayout;
    private LinearLayout MovementDetailsLayout;
    private LinearLayout ShopDetailsLayout;
    private LinearLayout EducationDetailsLayout;
    private LinearLayout TransportDetailsLayout;


    /**
     * Thumbnails filled by showPreview after compression; tapping one opens loadPhoto for the same
     * slot number.
     */
    private ImageView ImagePreview1;
    private ImageView ImagePreview2;
    private ImageView ImagePreview3;
    private ImageView ImagePreview4;
    private ImageView ImagePreview5;

    private ImageButton ImageButton1;
    private ImageButton ImageButton2;
    private ImageButton ImageButton3;
    private ImageButton ImageButton4;
    private ImageButton ImageButton5;

    /**
     * Typed details are read into the *InfoValue fields only when a field loses focus, not on each
     * keystroke.
     */
    EditText LockedDetailsText;
    EditText MovementDetailsText;
    EditText ShopDetailsText;
    EditText EducationDetailsText;
    EditText TransportDetailsText;

    /**
     * File URIs of the compressed images, set in onPostExecute and read by loadPhoto to show the
     * full picture; null until a photo is attached to that slot.
     */
    private Uri ImageUri_1;
    private Uri ImageUri_2;
    private Uri ImageUri_3;
    private Uri ImageUri_4;
    private Uri ImageUri_5;

    private static final int CAMERA_REQUEST_1 = 1;
    private static final int CAMERA_REQUEST_2 = 2;
    private static final int CAMERA_REQUEST_3 = 3;
    private static final int CAMERA_REQUEST_4 = 4;
    private static final int CAMERA_REQUEST_5 = 5;

    /**
     * Absolute path of the file the camera writes to; set by createMediaFile before the camera
     * starts and read later in onActivityResult case 0.
     */
    private String mCurrentPhotoPath;
    /**
     * createMediaFile is called only with this value here, so camera files are always .jpg files
     * in the public Pictures folder.
     */
    private final static int TYPE_IMAGE = 1;

    /**
     * Base64 JPEG of each question's attached photo; null means no photo, which validate reports
     * for a No answer.
     */
    private String LockedDetailsValue=null;

    private String MovementDetailsValue=null;

    private String ShopDetailsValue=null;

    private String EducationDetailsValue=null;

    private String TransportDetailsValue=null;
    /**
     * Label text of the chosen radio button per question; null until one is tapped.
     */
    private String LockedValue=null;

    private String MovementValue=null;

    private String ShopValue=null;

    private String EducationValue=null;

    private String TransportValue=null;


    /**
     * Trimmed-to-null typed details per question: empty text is stored as null so validate treats
     * it as missing.
     */
    private String LockedInfoValue=null;

    private String MovementInfoValue=null;

    private String ShopInfoValue=null;

    private String EducationInfoValue=null;

    private String TransportInfoValue=null;

    private RadioGroup Locked;
    private RadioGroup Movement;
    private RadioGroup Shop;
    private RadioGroup Transport;
    private RadioGroup Education;


    /**
     * Slot 1 to 5 of the image button last tapped; ImageCompressionAsyncTask copies it when
     * constructed to choose where the result goes.
     */
    private Integer currentImage=null;
    /**
     * Content URI handed to the camera as its output target; only logged here.
     */
    private Uri capturedUri=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the form layout and wires every listener; all later state lives in this
        // fragment's fields, not in the views.
        View v= inflater.inflate(R.layout.complience_check, container, false);

        fragmentManager = getFragmentManager();

        LockedYes =  v.findViewById(R.id.LockedYes);
        LockedNo = v.findViewById(R.id.LockedNo);

        MovementYes = v.findViewById(R.id.MovementYes);
        MovementNo = v.findViewById(R.id.MovementNo);


        ShopYes =  v.findViewById(R.id.ShopYes);
        ShopNo =  v.findViewById(R.id.ShopNo);

        EducationYes = v.findViewById(R.id.EducationYes);
        EducationNo = v.findViewById(R.id.EducationNo);

        TransportYes = v.findViewById(R.id.TransportYes);
        TransportNo =  v.findViewById(R.id.TransportNo);

        save = v.findViewById(R.id.Save);


        //Layouts
        LockedDetailsLayout=v.findViewById(R.id.LockedDetailsLayout);
        MovementDetailsLayout=v.findViewById(R.id.MovementDetailsLayout);
        ShopDetailsLayout=v.findViewById(R.id.ShopDetailsLayout);
        EducationDetailsLayout=v.findViewById(R.id.EducationDetailsLayout);
        TransportDetailsLayout=v.findViewById(R.id.TransportDetailsLayout);

        //Preview Images
        ImagePreview1=v.findViewById(R.id.ImagePreview1);
        ImagePreview2=v.findViewById(R.id.ImagePreview2);
        ImagePreview3=v.findViewById(R.id.ImagePreview3);
        ImagePreview4=v.findViewById(R.id.ImagePreview4);
        ImagePreview5=v.findViewById(R.id.ImagePreview5);
        //Image buttons to capture pictures
        ImageButton1 =v.findViewById(R.id.ImageButton1);
        ImageButton2 =v.findViewById(R.id.ImageButton2);
        ImageButton3 =v.findViewById(R.id.ImageButton3);
        ImageButton4 =v.findViewById(R.id.ImageButton4);
        ImageButton5 =v.findViewById(R.id.ImageButton5);
        //Edit Texts
        LockedDetailsText =v.findViewById(R.id.LockedDetailsText);
        MovementDetailsText =v.findViewById(R.id.MovementDetailsText);
        ShopDetailsText =v.findViewById(R.id.ShopDetailsText);
        EducationDetailsText =v.findViewById(R.id.EducationDetailsText);
        TransportDetailsText =v.findViewById(R.id.TransportDetailsText);

        // Each thumbnail opens a full-view dialog for its own slot.
        ImagePreview1.setOnClickListener(view -> loadPhoto(1));
        ImagePreview2.setOnClickListener(view -> loadPhoto(2));
        ImagePreview3.setOnClickListener(view -> loadPhoto(3));
        ImagePreview4.setOnClickListener(view -> loadPhoto(4));
        ImagePreview5.setOnClickListener(view -> loadPhoto(5));

        // The slot is recorded before the chooser opens, because the picker result arrives later
        // in onActivityResult with no slot of its own.
        ImageButton1.setOnClickListener(view -> {
            currentImage=1;
            selectImage(MainActivity.main);
        });
        ImageButton2.setOnClickListener(view -> {
            currentImage=2;
            selectImage(MainActivity.main);
        });
        ImageButton3.setOnClickListener(view -> {
            currentImage=3;
            selectImage(MainActivity.main);
        });
        ImageButton4.setOnClickListener(view -> {
            currentImage=4;
            selectImage(MainActivity.main);
        });
        ImageButton5.setOnClickListener(view -> {
            currentImage=5;
            selectImage(MainActivity.main);
        });

        // Yes hides the detail panel and drops any attached photo string, so it is neither
        // validated nor sent; typed details in the text field are left as they are.
        LockedYes.setOnClickListener(view -> {
            LockedValue=LockedYes.getText().toString();
            LockedDetailsLayout.setVisibility(View.GONE);
            LockedDetailsValue=null;
        });
        // No reveals the detail panel; a photo attached earlier for this slot is kept.
        LockedNo.setOnClickListener(view -> {
            LockedValue=LockedNo.getText().toString();
            LockedDetailsLayout.setVisibility(View.VISIBLE);
        });

        MovementYes.setOnClickListener(view -> {
            MovementValue=MovementYes.getText().toString();
            MovementDetailsLayout.setVisibility(View.GONE);
            MovementDetailsValue=null;
        });
        MovementNo.setOnClickListener(view -> {
            MovementValue=MovementNo.getText().toString();
            MovementDetailsLayout.setVisibility(View.VISIBLE);
        });

        ShopYes.setOnClickListener(view -> {
            ShopValue=ShopYes.getText().toString();
            ShopDetailsLayout.setVisibility(View.GONE);
            ShopDetailsValue=null;
        });
        ShopNo.setOnClickListener(view -> {
            ShopValue=ShopNo.getText().toString();
            ShopDetailsLayout.setVisibility(View.VISIBLE);
        });

        EducationYes.setOnClickListener(view -> {
            EducationValue=EducationYes.getText().toString();
            EducationDetailsLayout.setVisibility(View.GONE);
            EducationDetailsValue=null;
        });
        EducationNo.setOnClickListener(view -> {
            EducationValue=EducationNo.getText().toString();
            EducationDetailsLayout.setVisibility(View.VISIBLE);
        });

        TransportYes.setOnClickListener(view -> {
            TransportValue=TransportYes.getText().toString();
            TransportDetailsLayout.setVisibility(View.GONE);
            TransportDetailsValue=null;
        });
        TransportNo.setOnClickListener(view -> {
            TransportValue=TransportNo.getText().toString();
            TransportDetailsLayout.setVisibility(View.VISIBLE);
        });

        // Save flow: copy pending text, block repeat taps, validate, then submit or re-enable.
        save.setOnClickListener(view -> {
            // Clearing focus fires each text field's focus listener with hasFocus false, so text
            // typed into the field still focused is copied before validate reads the *InfoValue
            // fields.
            focusClear();
            // Stays disabled while a request is in flight; submit's callbacks re-enable it on both
            // success and failure.
            save.setEnabled(false);
            if (validate()){
                submit();
            }else{
                save.setEnabled(true);
            }
        });
        // Copies the text only when focus leaves an enabled field; for example, typing "gate open"
        // and tapping Save stores "gate open", while clearing the field stores null.
        LockedDetailsText.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus && LockedDetailsText.isEnabled()) {
                if(LockedDetailsText.length() != 0) {
                    LockedInfoValue = LockedDetailsText.getText().toString();
                }else{
                    LockedInfoValue=null;
                }
            }
        });
        MovementDetailsText.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus && MovementDetailsText.isEnabled()) {
                if(MovementDetailsText.length() != 0) {
                    MovementInfoValue = MovementDetailsText.getText().toString();
                }else{
                    MovementInfoValue=null;
                }
            }
        });
        ShopDetailsText.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus && ShopDetailsText.isEnabled()) {
                if(ShopDetailsText.length() != 0) {
                    ShopInfoValue = ShopDetailsText.getText().toString();
                }else{
                    ShopInfoValue=null;
                }
            }
        });
        EducationDetailsText.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus && EducationDetailsText.isEnabled()) {
                if(EducationDetailsText.length() != 0) {
                    EducationInfoValue = EducationDetailsText.getText().toString();
                }else{
                    EducationInfoValue=null;
                }
            }
        });
        TransportDetailsText.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus && TransportDetailsText.isEnabled()) {
                if(TransportDetailsText.length() != 0) {
                    TransportInfoValue = TransportDetailsText.getText().toString();
                }else{
                    TransportInfoValue=null;
                }
            }
        });
        return v;
    }

    /**
     * Shows a non-cancelable progress dialog, copies the answers into a ComplianceModel and sends
     * it; the dialog is dismissed in both server callbacks.
     */
    void submit(){
        ProgressDialog progressDialog=new ProgressDialog(MainActivity.main);
        progressDialog.setMessage("Saving Record, Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Answer fields are always set (validate has made them non-null); photo and detail fields
        // are set only when present, so unset ones keep the model's defaults.
        ComplianceModel complianceModel= new ComplianceModel();
        complianceModel.setEduInsClosed(EducationValue);
        if (EducationDetailsValue!=null)
            complianceModel.setEduInsNotCLosedDetail(EducationDetailsValue);
        complianceModel.setMovement(MovementValue);
        if (MovementDetailsValue!=null)
            complianceModel.setMovementDetail(MovementDetailsValue);
        complianceModel.setEnteryLocked(LockedValue);
        if (LockedDetailsValue!=null)
            complianceModel.setNotLockDetail(LockedDetailsValue);
        complianceModel.setShopsClosed(ShopValue);
        if (ShopDetailsValue!=null)
            complianceModel.setNotClosedDetail(ShopDetailsValue);
        complianceModel.setTransportCLosed(TransportValue);
        if (TransportDetailsValue!=null)
            complianceModel.setTransportNotClosedDetail(TransportDetailsValue);
        if (LockedInfoValue !=null)
            complianceModel.setNoLockInfo(LockedInfoValue);
        if (MovementInfoValue !=null)
            complianceModel.setMovemontInfo(MovementInfoValue);
        if(ShopInfoValue!=null)
            complianceModel.setNotShopesClosedInfo(ShopInfoValue);
        if(EducationInfoValue!=null)
            complianceModel.setEduInsNotCLosedInfo(EducationInfoValue);
        if(TransportInfoValue!=null)
            complianceModel.setTransportNotClosedInfo(TransportInfoValue);
                    // Result arrives asynchronously; either onSuccess or onFailed dismisses the
                    // dialog and re-enables Save.
                    ServerCalls.getInstance().SaveComplianceCheck(complianceModel, new ServerCalls.OnCrResult() {
            @Override
            public void onSuccess(GenericResponseForm responseForm) {
                progressDialog.dismiss();
                save.setEnabled(true);
                // A response can succeed at transport level yet carry an exception flag; then its
                // messages are shown as an error instead of the success popup.
                if (!responseForm.getException()) {
                    AppController.getInstance().PopupDialog(MainActivity.main.getLayoutInflater(), "Success", "Data saved successfully.", "-", "Ok", "success.json", MainActivity.main.getResources().getColor(R.color.green_900), Color.WHITE, true, new AppController.OnPopupResult() {
                        @Override
                        public void onNegative() {

                            // Leaving the form happens only through the success popup's negative
                            // callback, by going back in MainActivity.
                            MainActivity.main.onBackPressed();

                        }

                        @Override
                        public void onPositive() {

                        }
                    });
                }else {
                    AppController.getInstance().PopupDialog(MainActivity.main.getLayoutInflater(), "Error", responseForm.getMessages(), "-", "Ok", "error.json", MainActivity.main.getResources().getColor(R.color.red_900), Color.TRANSPARENT, true, new AppController.OnPopupResult() {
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
            public void onFailed(int errorCode, String message) {
                // Network or server failure: the error code is not shown, only the message text.
                progressDialog.dismiss();
                save.setEnabled(true);

                AppController.getInstance().PopupDialog(MainActivity.main.getLayoutInflater(), "Error", message, "-", "Ok", "error.json", MainActivity.main.getResources().getColor(R.color.red_900), Color.TRANSPARENT, true, new AppController.OnPopupResult() {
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
     * Forces the focus listeners to run for all five text fields; see the save handler for why
     * this must come before validate.
     */
    void focusClear() {
        LockedDetailsText.clearFocus();
        MovementDetailsText.clearFocus();
        ShopDetailsText.clearFocus();
        EducationDetailsText.clearFocus();
        TransportDetailsText.clearFocus();
    }

    /**
     * Checks every question without stopping at the first problem, so several toasts can appear at
     * once. For example, Locked answered No with no photo and no text gives two toasts for that
     * question alone, and the result is false.
     */
    public boolean validate(){
        boolean isValid = true;
        if (LockedValue == null){
            Toast.makeText(MainActivity.main, "Please select Entry/Exit Locked",Toast.LENGTH_SHORT).show();
            isValid = false;
        }else if (LockedValue.equals("No")){
            if (LockedDetailsValue == null){
                Toast.makeText(MainActivity.main, "Please attach Entry/Exit Locked image",Toast.LENGTH_SHORT).show();
                isValid = false;
            }
            if (LockedInfoValue == null){
                Toast.makeText(MainActivity.main, "Please enter Entry/Exit Locked info",Toast.LENGTH_SHORT).show();
                isValid = false;
            }

        }

        if (MovementValue == null){
            Toast.makeText(MainActivity.main, "Please select Movement within Block",Toast.LENGTH_SHORT).show();
            isValid = false;
        }else if (MovementValue.equals("No")){
            if (MovementDetailsValue == null){
                Toast.makeText(MainActivity.main, "Please attach Movement within Block image",Toast.LENGTH_SHORT).show();
                isValid = false;
            }
            if (MovementInfoValue == null){
                Toast.makeText(MainActivity.main, "Please enter Movement within Block info",Toast.LENGTH_SHORT).show();
                isValid = false;
            }

        }

        if (ShopValue == null){
            Toast.makeText(MainActivity.main, "Please select Shop Closed",Toast.LENGTH_SHORT).show();
            isValid = false;
        }else if (ShopValue.equals("No")){
            if (ShopDetailsValue == null){
                Toast.makeText(MainActivity.main, "Please attach Shop Closed image",Toast.LENGTH_SHORT).show();
                isValid = false;
            }
            if (ShopInfoValue == null){
                Toast.makeText(MainActivity.main, "Please enter Shop Closed info",Toast.LENGTH_SHORT).show();
                isValid = false;
            }

        }

        if (EducationValue == null){
            Toast.makeText(MainActivity.main, "Please select Education Institute Closed",Toast.LENGTH_SHORT).show();
            isValid = false;
        }else if (EducationValue.equals("No")){
            if (EducationDetailsValue == null){
                Toast.makeText(MainActivity.main, "Please attach Education Institute image",Toast.LENGTH_SHORT).show();
                isValid = false;
            }
            if (EducationInfoValue == null){
                Toast.makeText(MainActivity.main, "Please enter Education Institute info",Toast.LENGTH_SHORT).show();
                isValid = false;
            }

        }

        if (TransportValue == null){
            Toast.makeText(MainActivity.main, "Please select Transport Closed",Toast.LENGTH_SHORT).show();
            isValid = false;
        }else if (TransportValue.equals("No")){
            if (TransportDetailsValue == null){
                Toast.makeText(MainActivity.main, "Please attach Transport Closed image",Toast.LENGTH_SHORT).show();
                isValid = false;
            }
            if (TransportInfoValue == null){
                Toast.makeText(MainActivity.main, "Please enter Transport Closed info",Toast.LENGTH_SHORT).show();
                isValid = false;
            }

        }
        return isValid;
    }

    /**
     * Compresses a picked or captured image off the main thread, then on the main thread stores it
     * for the slot copied at construction.
     */
    class ImageCompressionAsyncTask extends AsyncTask<String, Void, String> {
        Context mContext;
        // The slot whose picker gave the picture, kept while another slot's button may be tapped.
        final Integer slot = currentImage;

        public ImageCompressionAsyncTask(Context context) {
            mContext = context;
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the source image path and params[1] the destination folder;
            // SiliCompressor writes the compressed copy there and returns its path.
            return SiliCompressor.with(mContext).compress(params[0], new File(params[1]));
        }


        @Override
        protected void onPostExecute(String compressedFilePath) {
            // Runs on the main thread, so it can update the preview views and the fields that
            // submit and validate read.
            File imageFile = new File(compressedFilePath);
            if (slot==1) {
                ImageUri_1=Uri.fromFile(imageFile);
                // The compressed file is re-encoded to a Base64 string by getFileToByte; a decode
                // failure there leaves the slot's value null, so validate still asks for a photo.
                LockedDetailsValue=getFileToByte(imageFile.getPath());
                showPreview(ImageUri_1, ImagePreview1);
            }else if (slot==2) {
                ImageUri_2=Uri.fromFile(imageFile);
                MovementDetailsValue=getFileToByte(imageFile.getPath());
                showPreview(ImageUri_2, ImagePreview2);
            }else if (slot==3) {
                ImageUri_3=Uri.fromFile(imageFile);
                ShopDetailsValue=getFileToByte(imageFile.getPath());
                showPreview(ImageUri_3, ImagePreview3);
            }else if (slot==4) {
                ImageUri_4=Uri.fromFile(imageFile);
                EducationDetailsValue=getFileToByte(imageFile.getPath());
                showPreview(ImageUri_4, ImagePreview4);
            }else if (slot==5) {
                ImageUri_5=Uri.fromFile(imageFile);
                TransportDetailsValue=getFileToByte(imageFile.getPath());
                showPreview(ImageUri_5, ImagePreview5);
            }else{
                Toast.makeText(MainActivity.main, "lol", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed pickers are ignored, leaving the slot's earlier photo, if any,
        // unchanged.
        if (resultCode==Activity.RESULT_OK){
            switch (requestCode){
                // Request code 0 comes from "Take Photo"; the camera wrote to mCurrentPhotoPath,
                // so the intent data is not used.
                case 0:
                    new ComplienceCheckFragment.ImageCompressionAsyncTask(MainActivity.main).execute(mCurrentPhotoPath,
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/hm/images");
                    break;
                // Request code 1 comes from "Choose from Gallery"; the content URI is turned into
                // a file path because the compressor takes a path.
                case 1:
                    Uri  selectedImage = data.getData();
                    // Asks MediaStore for the DATA column, which holds the file path of the picked
                    // image.
                    String[] filePath = { MediaStore.Images.Media.DATA };
                    if(selectedImage != null) {
                        Cursor c = MainActivity.main.getContentResolver().query(selectedImage, filePath, null, null, null);
                        if(c != null) {
                            c.moveToFirst();

                            int columnIndex = c.getColumnIndex(filePath[0]);
                            String picturePath = c.getString(columnIndex);

                            new ComplienceCheckFragment.ImageCompressionAsyncTask(MainActivity.main).execute(picturePath, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/hm/images");
                            // The cursor is closed after the task starts; this is harmless because
                            // the path string was already read out of it.
                            c.close();
                        }
                    }

            }
        }

    }
    /**
     * Shows the stored image for the slot in an untitled dialog with a transparent background;
     * with no image attached the URI is null and the dialog shows an empty view.
     */
    private void loadPhoto(int slot) {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setOnDismissListener(dialogIn -> {});
        ImageView iv = new ImageView(getContext());

        if (slot==1){
            iv.setImageURI(ImageUri_1);
        }
        if (slot==2){
            iv.setImageURI(ImageUri_2);
        }
        if (slot==3){
            iv.setImageURI(ImageUri_3);
        }
        if (slot==4){
            iv.setImageURI(ImageUri_4);
        }
        if (slot==5){
            iv.setImageURI(ImageUri_5);
        }

        dialog.addContentView(iv, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }
    /**
     * Decodes the file to a bitmap, re-encodes it as JPEG and returns the Base64 text, or null if
     * any step throws.
     */
    public static String getFileToByte(String filePath){
        Bitmap bmp=null;
        ByteArrayOutputStream bos=null;
        byte[] bt=null;
        String encodeString=null;
        try{
            bmp = BitmapFactory.decodeFile(filePath);
            bos=new ByteArrayOutputStream();
            // Quality 40 on the 0 to 100 scale trades detail for a smaller upload, on top of the
            // earlier SiliCompressor pass.
            bmp.compress(Bitmap.CompressFormat.JPEG, 40, bos);
            bt=bos.toByteArray();
            // DEFAULT mode adds line breaks; for example, a 30,000-byte JPEG gives 4 × 10,000 =
            // 40,000 characters, broken into lines of 76.
            encodeString= Base64.encodeToString(bt,Base64.DEFAULT);
        }catch(Exception e){
            e.printStackTrace();
        }
        return encodeString;
    }

    /**
     * Starts the camera with a file it should write the full-size photo into; type becomes the
     * request code that onActivityResult switches on.
     */
    public void dispatchTakePictureIntent(Integer type) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Lets the camera app use the content URI passed below.
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(MainActivity.main.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createMediaFile(TYPE_IMAGE);
            } catch (IOException ex) {
                // Error occurred while creating the File
                Log.d("ComplienceCheckFragment", "Error occurred while creating the file");
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // Wraps the file in a FileProvider content URI under this authority, which must
                // match a provider declared for the app, because camera apps get the URI rather
                // than a raw file path.
                capturedUri = FileProvider.getUriForFile(MainActivity.main,
                        "com.zalrilia.healthmonitor.fileprovider",
                        photoFile);
                Log.d("ComplienceCheckFragment", "Log1: "+capturedUri);
                // With EXTRA_OUTPUT set, the camera saves the photo to the file instead of
                // returning it in the result intent, which is why case 0 ignores data.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedUri);
                // Called with 0 from selectImage, matching case 0 in onActivityResult.
                startActivityForResult(takePictureIntent, type);
            }
        } else {
            Log.d("ComplienceCheckFragment", "Log1: ");
        }
    }

    /**
     * Creates an empty, uniquely named file for the camera and records its path in
     * mCurrentPhotoPath as a side effect.
     */
    private File createMediaFile(int type) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = (type == TYPE_IMAGE ? "JPEG_" : "VID_") + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                (type == TYPE_IMAGE ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES));
        if (!storageDir.exists())
            storageDir.mkdirs();
        // createTempFile inserts a random part between prefix and suffix, so two captures in the
        // same second still get distinct names, such as JPEG_<timestamp>_<random>.jpg.
        File mediaFile = File.createTempFile(
                imageFileName,  /* prefix */
                (type == TYPE_IMAGE ? ".jpg" : ".mp4"),         /* suffix */
                storageDir      /* directory */
        );
        // Must be stored here because the camera result carries no path; onActivityResult case 0
        // reads this field.
        mCurrentPhotoPath = mediaFile.getAbsolutePath();
        Log.d("ComplienceCheckFragment", "mCurrentPhotoPath: " + mCurrentPhotoPath);
        return mediaFile;
    }
    /**
     * Reads the image through the content resolver and lets Glide center-crop it into the
     * thumbnail; a read failure is only logged and leaves the thumbnail unchanged.
     */
    void showPreview(Uri url, ImageView pic){
        Bitmap bitmap ;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(MainActivity.main.getContentResolver(), url);
            Glide.with(MainActivity.main)
                    .load(bitmap)
                    .centerCrop()
                    .into(pic);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers camera, gallery or cancel; the request codes used here (0 and 1) are the two cases
     * onActivityResult handles.
     */
    private void selectImage(Context context) {
        final CharSequence[] options = { "Take Photo", "Choose from Gallery","Cancel" };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Choose your profile picture");

        builder.setItems(options, (dialog, item) -> {

            if (options[item].equals("Take Photo"))
            {
                // Camera path: creates the output file first, then starts the capture with request
                // code 0.
                dispatchTakePictureIntent(0);
            }
            else if (options[item].equals("Choose from Gallery"))
            {
                Intent intent = new  Intent (Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Gallery path: the picked image returns as a content URI under request code 1.
                startActivityForResult(intent , 1);
            }
            else if (options[item].equals("Cancel")) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
