/*
 * Shows the splash screen, waits two seconds, then puts four gates in front of app start: a
 * runtime permission request, a network check, a server version check and, for users saved as
 * logged in, a fresh server login. Control flows onCreate → checkPermissions → startApp → Next,
 * and each step runs only from the previous step's success callback. Failures end in a popup whose
 * negative callback calls finishAffinity. The saved login flag, the fetched version and the
 * internetAccess flag sit in fields so later callbacks can read them. Separately, Merlin's connect
 * and disconnect callbacks keep AppController's hasinternetAccess in step with the network.
 */
package com.zalrilia.healthmonitor;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zalrilia.healthmonitor.Models.AppVersion;
import com.zalrilia.healthmonitor.Models.LoginResponse;
import com.zalrilia.healthmonitor.utils.ServerCalls;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.novoda.merlin.Bindable;
import com.novoda.merlin.Connectable;
import com.novoda.merlin.Disconnectable;
import com.novoda.merlin.Merlin;
import com.novoda.merlin.MerlinsBeard;
import com.novoda.merlin.NetworkStatus;

import java.util.ArrayList;

public class SplashActivity extends MerlinActivity implements Connectable, Disconnectable, Bindable {
    /**
     * Fetched in onCreate; downloadApk queues the update download on it.
     */
    DownloadManager downloadManager;
    /**
     * Holds the version reply from startApp. downloadApk reads its version to build the file name,
     * so it must be set before any download starts.
     */
    AppVersion appverion;
    private MerlinsBeard merlinsBeard;

    public SharedPref pref;
    /**
     * Next treats only the exact string "true" as logged in; null or any other value sends the
     * user to the login screen.
     */
    String loggedIn = null;
    /**
     * Set true only after Merlin confirms real internet access, and set false on either no-network
     * path.
     */
    boolean internetAccess = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        merlinsBeard = new MerlinsBeard.Builder().build(this);
        pref = new SharedPref(getApplicationContext());
        // Read once here, before the delay, so Next acts on the flag as it stood when the screen
        // opened.
        loggedIn = pref.loggeIn();
        downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
        AppController.getInstance().activityContext = this;
        // The permission check runs two seconds after creation on the main thread, which keeps the
        // splash layout on screen meanwhile.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            checkPermissions();
        }, 2000);

    }

    void checkPermissions()
    {

        // Requests location, camera and storage permissions in one call. onGranted runs only when
        // all of them are granted; otherwise onDenied receives the refused ones.
        Permissions.check(
                this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                "Please provide permissions important to run this app...",
                new Permissions.Options()
                        .setRationaleDialogTitle("Info")
                        .setSettingsDialogTitle("Warning"),
                new PermissionHandler() {
                    @Override
                    public void onGranted() {

                        startApp();
                    }

                    @Override
                    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                        // permission denied, block the feature.
                        AppController.getInstance().PopupDialog(getLayoutInflater(),"Warning","App require write, location & camera permission to run normally.","Ok","Deny","alert.json", getResources().getColor(R.color.red_800),Color.WHITE,false, new AppController.OnPopupResult() {
                            @Override
                            public void onPositive() {
                                // Retrying re-runs the whole request, so the user can loop here
                                // until every permission is granted or the app is closed.
                                checkPermissions();
                            }
                            @Override
                            public void onNegative() {
                                // finishAffinity closes this activity and every activity below it
                                // in the task.
                                finishAffinity();

                            }
                        });
                    }
                });
    }


    void startApp()
    {



        // These checks only report the link type. If neither is true there is no network, and the
        // code goes straight to the connectivity popup.
        if (merlinsBeard.isConnectedToWifi() || merlinsBeard.isConnectedToMobileNetwork()) {
            // Connected to a Wifi or Data network, however this does not guarantee access to the internet.

            merlinsBeard.hasInternetAccess(hasInternetAccess -> {
                // hasInternetAccess checks real reachability and answers asynchronously. Its
                // result chooses between the version check and NoInternet.
                if (hasInternetAccess) {
                    internetAccess = true;
                    // A reply that is null or has a null res is treated as an error, not as up to
                    // date.
                    ServerCalls.getInstance().GetAppVersion(new ServerCalls.OnAppversionResult() {
                        @Override
                        public void onSuccess(AppVersion appVersion) {
                            appverion = appVersion;
                            if(appverion!=null && appverion.getRes()!=null)
                            {
                             // Startup continues only on an exact string match. For example, a
                             // server value of "2.0.2" or "2.0" both lead to the update popup.
                             if("2.0.1".equals(appverion.getRes().getHealthMonitorApp()))
                             {
                                 // Records the matched version on AppController before moving on
                                 // to login routing.
                                 AppController.getInstance().Appversion ="2.0.1";
                                 Next();
                             }
                             else
                             {
                                 AppController.getInstance().PopupDialog(getLayoutInflater(),"Update Available","Please update application for latest features and improvements.","-","Download","gift.json", getResources().getColor(R.color.green_800),Color.WHITE,true, new AppController.OnPopupResult() {
                                     @Override
                                     public void onPositive() {

                                     }
                                     @Override
                                     public void onNegative() {
                                         // The server-reported version is built into the address,
                                         // so the file fetched matches the name downloadApk gives
                                         // it.
                                         String url = "https://downloads.example/Upload/HealthMonitor("+appverion.getRes().getHealthMonitorApp()+").apk";
                                         downloadApk(url);

                                     }
                                 });
                             }
                            }
                            else
                            {
                                // Reached when the reply or its res is null.
                                AppController.getInstance().PopupDialog(getLayoutInflater(),"Error","Something went wrong, Please try again later.","-","Ok","error.json", getResources().getColor(R.color.red_800),Color.TRANSPARENT,true, new AppController.OnPopupResult() {
                                    @Override
                                    public void onPositive() {

                                    }
                                    @Override
                                    public void onNegative() {
                                        finishAffinity();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailed(int code, String error) {
                            // The failure text from GetAppVersion is shown unchanged; the negative
                            // callback closes the app.
                            AppController.getInstance().PopupDialog(getLayoutInflater(),"Error",error,"-","Ok","error.json", getResources().getColor(R.color.red_800),Color.TRANSPARENT,true, new AppController.OnPopupResult() {
                                @Override
                                public void onPositive() {

                                }
                                @Override
                                public void onNegative() {
                                    finishAffinity();

                                }
                            });
                        }
                    });
                } else {
                    // No access to the internet.
                    internetAccess = false;
                    NoInternet();


                }
            });

        } else {
            // Not connected or device does not have access to a network.
            internetAccess = false;
            NoInternet();
        }


    }

    /**
     * Routes to the main or login screen. Only a saved flag of "true" triggers a silent re-login
     * with the stored credentials; a null or other flag goes straight to LoginActivity.
     */
    void Next(){




        if(loggedIn !=null) {

            if(loggedIn.equals("true")) {

                // Logs in again with the stored user name and password, so a fresh access token
                // and role are saved before MainActivity opens.
                ServerCalls.getInstance().LogIn(pref.GetUserName(), pref.GetPassword(), new ServerCalls.OnLoginResult() {
                    @Override
                    public void onLoggedIn(LoginResponse res) {

                            // A successful login alone is not enough: the role string must contain
                            // "AppValid". Otherwise the saved flag becomes "false" and the next
                            // launch skips the silent login.
                            if(res.getRole().contains("AppValid")) {
                                // Saves the new token, HF code, user id and role together with the
                                // unchanged stored credentials; two fields are saved as empty
                                // strings.
                                pref.saveUserData(res.getAccessToken(), pref.GetUserName(), pref.GetPassword(), "", "", res.getHFCode(), res.getUserId(), res.getRole());
                                pref.Saveloggedin("true");
                                // Calling finish after startActivity removes the splash screen
                                // from the back stack.
                                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                finish();
                            }
                            else
                            {
                                pref.Saveloggedin("false");
                               startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                               finish();

                            }

                    }

                    @Override
                    public void onLoginFailed() {
                        // Rejected credentials lead to LoginActivity without changing the saved
                        // flag, so the next launch tries the silent login again.
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                        finish();
                    }

                    @Override
                    public void onRequestFailed(int code, String error) {
                        if(!internetAccess) {
                            NoInternet();
                        }
                        else
                        {
                            // The error text from ServerCalls is shown unchanged; the negative
                            // callback closes the app.
                            AppController.getInstance().PopupDialog(getLayoutInflater(),"Error",error,"-","Ok","error.json", getResources().getColor(R.color.red_800),Color.TRANSPARENT,true, new AppController.OnPopupResult() {
                                @Override
                                public void onPositive() {

                                }
                                @Override
                                public void onNegative() {
                                    finishAffinity();

                                }
                            });
                        }
                    }
                });

            }

            else
            {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }


        }
        else
        {
            startActivity(new Intent(this, LoginActivity.class));
            finish();

        }

    }

    /**
     * Shared end point for both no-network cases. The negative callback closes the app; the
     * positive one does nothing.
     */
    void NoInternet()
    {
        AppController.getInstance().PopupDialog(getLayoutInflater(),"Connectivity Issue","Please connect to an internet connection to proceed.","-","Ok","wifi.json", getResources().getColor(R.color.red_800),Color.TRANSPARENT,true, new AppController.OnPopupResult() {
            @Override
            public void onPositive() {

            }
            @Override
            public void onNegative() {
                finishAffinity();

            }
        });
    }
    @Override
    protected Merlin createMerlin() {
        // All three callback kinds are enabled so that the registrations in onResume receive
        // events.
        return new Merlin.Builder()
                .withConnectableCallbacks()
                .withDisconnectableCallbacks()
                .withBindableCallbacks()
                .build(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registration runs on every resume, so the callbacks below fire while this screen is in
        // front.
        registerConnectable(this);
        registerDisconnectable(this);
        registerBindable(this);
    }

    @Override
    public void onBind(NetworkStatus networkStatus) {
        // onBind reports the status at binding time. An unavailable network is handled like a
        // disconnect, so the shared flag is correct from the start.
        if (!networkStatus.isAvailable()) {
            onDisconnect();
        }
    }

    @Override
    public void onConnect() {

        // AppController.hasinternetAccess follows Merlin's events. It is separate from the
        // internetAccess field, which only startApp sets.
        AppController.getInstance().hasinternetAccess =true;
    }

    @Override
    public void onDisconnect() {
        AppController.getInstance().hasinternetAccess =false;
    }



    @Override
    public void onBackPressed() {
        // Back shows an exit prompt instead of leaving. The negative callback closes the whole
        // app; the positive one leaves the splash screen as it is.
        AppController.getInstance().PopupDialog(getLayoutInflater(),"Exit?","Press yes to proceed.","Cancel","Yes","stay.json", getResources().getColor(R.color.red_800),Color.WHITE,false, new AppController.OnPopupResult() {
            @Override
            public void onPositive() {

            }
            @Override
            public void onNegative() {
                finishAffinity();

            }
        });
    }

    /**
     * Saves the APK in the public Downloads folder, named with the server version; for example,
     * version 2.1.0 gives "HealthMonitor(2.1.0).apk". Only the update popup calls this, after
     * appverion has been set.
     */
    final void downloadApk(String url) {

        String fileName = "HealthMonitor("+appverion.getRes().getHealthMonitorApp()+").apk";

        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,fileName);
        // The system notification is shown during the download and kept after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadManager.enqueue(request);

        // The toast only confirms that the download was queued; progress and result come from
        // DownloadManager's notification.
        Toast.makeText(this, "Downloading Start....", Toast.LENGTH_LONG).show();
    }

}
