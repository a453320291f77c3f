// Stand-in for the nabinbhandari Android Permissions library's PermissionsActivity, written for this app.
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Invisible (translucent) screen that shows the rationale, asks the system for the missing
 * permissions and reports the outcome to the handler {@link Permissions#check} left in
 * {@link #handler}, then finishes. Permissions refused for good lead to a dialog offering the
 * app's Settings page before onDenied is reported.
 */
public class PermissionsActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_RATIONALE = "rationale";
    static final String EXTRA_RATIONALE_TITLE = "rationale_title";
    static final String EXTRA_SETTINGS_TITLE = "settings_title";
    private static final int REQUEST_CODE = 6937;

    /** Handler of the check in progress; taken (and cleared) when the outcome is reported. */
    static PermissionHandler handler;

    private ArrayList<String> permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        permissions = intent.getStringArrayListExtra(EXTRA_PERMISSIONS);
        if (permissions == null || permissions.isEmpty() || handler == null) {
            finish();
            return;
        }
        if (savedInstanceState != null) {
            // Recreated while the system dialog was up: its answer still arrives here.
            return;
        }
        String rationale = intent.getStringExtra(EXTRA_RATIONALE);
        if (rationale == null || rationale.isEmpty()) {
            requestMissing();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(intent.getStringExtra(EXTRA_RATIONALE_TITLE))
                .setMessage(rationale)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> requestMissing())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> report(new ArrayList<>(permissions)))
                .setOnCancelListener(dialog -> report(new ArrayList<>(permissions)))
                .show();
    }

    private void requestMissing() {
        ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, asked, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission, asked, grantResults)) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            report(denied);
            return;
        }
        boolean refusedForGood = false;
        for (String permission : denied) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                refusedForGood = true;
                break;
            }
        }
        if (!refusedForGood) {
            report(denied);
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(getIntent().getStringExtra(EXTRA_SETTINGS_TITLE))
                .setMessage("Some permissions were denied. You can grant them in the app's settings.")
                .setPositiveButton("Settings", (dialog, which) -> {
                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", getPackageName(), null)));
                    report(denied);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> report(denied))
                .setOnCancelListener(dialog -> report(denied))
                .show();
    }

    private boolean isGranted(String permission, String[] asked, int[] grantResults) {
        if (asked != null && grantResults != null) {
            for (int i = 0; i < asked.length && i < grantResults.length; i++) {
                if (permission.equals(asked[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            }
        }
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Finishes and tells the handler once: onGranted when nothing was denied, else onDenied. */
    private void report(ArrayList<String> denied) {
        PermissionHandler target = handler;
        handler = null;
        finish();
        if (target == null) {
            return;
        }
        if (denied.isEmpty()) {
            target.onGranted();
        } else {
            target.onDenied(this, denied);
        }
    }
}
