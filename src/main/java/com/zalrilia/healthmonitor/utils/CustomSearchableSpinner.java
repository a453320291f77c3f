/*
 * Extends the library's searchable spinner so a release opens it only when no dialog is already
 * marked open, using one static flag shared by every instance.
 */
package com.zalrilia.healthmonitor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

@SuppressLint("ParcelCreator")
public class CustomSearchableSpinner extends SearchableSpinner implements Parcelable {

    /**
     * Static, so opening one spinner blocks a release on any other until the flag is cleared.
     */
    public static boolean isSpinnerDialogOpen;

    public CustomSearchableSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomSearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSearchableSpinner(Context context) {
        super(context);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // A release with the flag clear sets it and lets the parent handle the touch. A release
        // with the flag set clears it instead. Every other event, and that second case, is
        // consumed by returning true.
        if (event.getAction() == MotionEvent.ACTION_UP) {

            if(!isSpinnerDialogOpen)
            {
                isSpinnerDialogOpen = true;
                return super.onTouch(v, event);
            }
            else
            isSpinnerDialogOpen = false;
        }

        //isSpinnerDialogOpen should become false after delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isSpinnerDialogOpen = false;
            }
        }, 500);

        return true;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
