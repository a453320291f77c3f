// Stand-in for the Merlin library's MerlinsBeard, written for this app.
package com.novoda.merlin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

/** Answers questions about the device's current connectivity, read from ConnectivityManager. */
public class MerlinsBeard {

    /** Receives the answer of {@link #hasInternetAccess(InternetAccessCallback)} on the main thread. */
    public interface InternetAccessCallback {
        void onResult(boolean hasInternetAccess);
    }

    public static class Builder {
        public MerlinsBeard build(Context context) {
            return new MerlinsBeard(context);
        }
    }

    private final ConnectivityManager connectivityManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    MerlinsBeard(Context context) {
        connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** True when the active network is connected (of any type). */
    boolean isConnected() {
        NetworkInfo info = activeNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isConnectedToWifi() {
        return isConnectedTo(ConnectivityManager.TYPE_WIFI);
    }

    public boolean isConnectedToMobileNetwork() {
        return isConnectedTo(ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * Tells the callback, on the main thread, whether the active network can reach the internet:
     * it must be connected and, where the system reports its capabilities, not be held behind a
     * captive portal (a sign-in page that blocks other traffic).
     */
    public void hasInternetAccess(InternetAccessCallback callback) {
        final boolean access = isConnected() && !isBehindCaptivePortal();
        mainHandler.post(() -> callback.onResult(access));
    }

    private boolean isConnectedTo(int type) {
        NetworkInfo info = activeNetworkInfo();
        return info != null && info.isConnected() && info.getType() == type;
    }

    private boolean isBehindCaptivePortal() {
        if (connectivityManager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        Network network = connectivityManager.getActiveNetwork();
        if (network == null) {
            return false;
        }
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
        return capabilities != null
                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL);
    }

    private NetworkInfo activeNetworkInfo() {
        return connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
    }
}
