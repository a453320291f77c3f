package com.zalrilia.healthmonitor;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.zalrilia.healthmonitor.Models.SaveReports;

/**
 * The application object: state shared by the screens, and the app's popup.
 */
public class AppController extends Application {
    private static AppController instance;

    /** The device's last location fix, kept up to date by MainActivity. */
    public Location location;
    public boolean hasinternetAccess;
    public String Appversion;
    public Context activityContext;
    /** The person just added on the data-collection form, handed to NewRecordFragment. */
    public SaveReports FamilylistItems;
    /** The patient being worked on. */
    public static SaveReports PatientInspection;
    /** The screen that opened the data-collection form: "NewRecordFragment", "PatientContactFragment" or "SmartSampling". */
    public static String Screen = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AppController getInstance() {
        return instance;
    }

    public interface OnPopupResult {
        void onPositive();

        void onNegative();
    }

    /**
     * Shows a popup on the screen the inflater belongs to: a Lottie animation from assets on the
     * given background, the title in the given colour, the message, and the buttons. The negative
     * button, in the given colour, is the one the user confirms with; with oneButton the positive
     * one is hidden. Either button closes the popup before its callback runs.
     */
    public void PopupDialog(LayoutInflater inflater, String title, String message, String positiveText,
                            String negativeText, String animation, int color, int animationBackground,
                            boolean oneButton, OnPopupResult result) {
        View view = inflater.inflate(R.layout.popup_dialog, null);
        Dialog dialog = new Dialog(inflater.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(false);

        LottieAnimationView animationView = view.findViewById(R.id.popupAnimation);
        animationView.setBackgroundColor(animationBackground);
        animationView.setAnimation(animation);
        animationView.playAnimation();

        TextView titleView = view.findViewById(R.id.popupTitle);
        titleView.setText(title);
        titleView.setTextColor(color);
        ((TextView) view.findViewById(R.id.popupMessage)).setText(message);

        Button positive = view.findViewById(R.id.popupPositive);
        Button negative = view.findViewById(R.id.popupNegative);
        positive.setText(positiveText);
        positive.setVisibility(oneButton ? View.GONE : View.VISIBLE);
        negative.setText(negativeText);
        negative.setBackgroundColor(color);
        negative.setTextColor(Color.WHITE);
        positive.setOnClickListener(v -> {
            dialog.dismiss();
            result.onPositive();
        });
        negative.setOnClickListener(v -> {
            dialog.dismiss();
            result.onNegative();
        });
        dialog.show();
    }
}
