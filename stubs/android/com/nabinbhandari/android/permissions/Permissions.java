// Stand-in for the nabinbhandari Android Permissions library's Permissions, written for this app.
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Checks runtime permissions: reports onGranted at once when all are held, otherwise opens
 * {@link PermissionsActivity} to explain (rationale) and ask for the missing ones.
 */
public class Permissions {

    public static class Options {
        String rationaleDialogTitle = "Permissions Required";
        String settingsDialogTitle = "Permissions Required";

        /** Title of the dialog that shows the rationale before asking. */
        public Options setRationaleDialogTitle(String title) {
            rationaleDialogTitle = title;
            return this;
        }

        /** Title of the dialog offered when a permission was refused for good (only Settings can grant it). */
        public Options setSettingsDialogTitle(String title) {
            settingsDialogTitle = title;
            return this;
        }
    }

    private Permissions() {
    }

    public static void check(Context context, String[] permissions, String rationale, Options options,
                             PermissionHandler handler) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
                    && !missing.contains(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            handler.onGranted();
            return;
        }
        if (options == null) {
            options = new Options();
        }
        PermissionsActivity.handler = handler;
        Intent intent = new Intent(context, PermissionsActivity.class)
                .putStringArrayListExtra(PermissionsActivity.EXTRA_PERMISSIONS, missing)
                .putExtra(PermissionsActivity.EXTRA_RATIONALE, rationale)
                .putExtra(PermissionsActivity.EXTRA_RATIONALE_TITLE, options.rationaleDialogTitle)
                .putExtra(PermissionsActivity.EXTRA_SETTINGS_TITLE, options.settingsDialogTitle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
