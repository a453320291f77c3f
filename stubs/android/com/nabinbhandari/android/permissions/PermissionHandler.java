// Stand-in for the nabinbhandari Android Permissions library's PermissionHandler, written for this app.
package com.nabinbhandari.android.permissions;

import android.content.Context;

import java.util.ArrayList;

/** Receives the outcome of {@link Permissions#check}. */
public abstract class PermissionHandler {

    /** Every asked permission is granted. */
    public abstract void onGranted();

    /** Some permissions were refused; they are listed in deniedPermissions. */
    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
    }
}
