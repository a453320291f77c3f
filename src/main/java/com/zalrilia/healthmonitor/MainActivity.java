package com.zalrilia.healthmonitor;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;
import com.zalrilia.healthmonitor.Models.SaveReports;
import com.zalrilia.healthmonitor.fragment.ComplienceCheckFragment;
import com.zalrilia.healthmonitor.fragment.DashboardFragment;
import com.zalrilia.healthmonitor.fragment.SmartSampling;
import com.zalrilia.healthmonitor.fragment.ViewPatientFragment;

/**
 * The main screen: a drawer with the top screens and the container R.id.content_frame the
 * fragments navigate in. The dashboard is the bottom of the stack; every other drawer screen is
 * put on the back stack above it, so Back (and the fragments' own onBackPressed calls) return to
 * the dashboard. While resumed it keeps AppController's location fed from the device.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /** The live instance; fragments use it for context, resources and onBackPressed(). */
    public static MainActivity main;

    /** Back stack name of the SmartSampling entry, and of the form SmartSampling pushes at once. */
    private static final String SMART_SAMPLING = "SmartSampling";
    private static final String DATA_COLLECTION = "ViewDataCollectionPatientFragment";
    /** Location updates: at most every 5 s, whatever the distance moved. */
    private static final long LOCATION_INTERVAL = 5000;

    private DrawerLayout drawer;
    private NavigationView navigationView;
    private ActionBarDrawerToggle toggle;
    private FragmentManager fragmentManager;
    private LocationManager locationManager;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            AppController.getInstance().location = location;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        main = this;
        setContentView(R.layout.activity_main);
        fragmentManager = getSupportFragmentManager();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().replace(R.id.content_frame, new DashboardFragment()).commit();
            setSelection(R.id.nav_1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        main = this;
        updateLastKnownLocation();
        startLocationUpdates();
    }

    @Override
    protected void onPause() {
        locationManager.removeUpdates(locationListener);
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        toggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        Fragment fragment;
        String name;
        if (id == R.id.nav_2) {
            fragment = new ViewPatientFragment();
            name = "ViewPatientFragment";
        } else if (id == R.id.nav_3) {
            fragment = new SmartSampling();
            name = SMART_SAMPLING;
            // Smart Sampling records a new person, not the patient last opened from the list.
            AppController.PatientInspection = new SaveReports();
        } else if (id == R.id.nav_4) {
            fragment = new ComplienceCheckFragment();
            name = "ComplienceCheckFragment";
        } else {
            fragment = new DashboardFragment();
            name = null;
        }
        drawer.closeDrawer(GravityCompat.START);
        // A drawer screen starts from the dashboard: whatever was stacked is dropped first.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (name == null) {
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
        } else {
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(name).commit();
        }
        setSelection(id);
        return true;
    }

    /**
     * Marks the drawer item with this id as the selected one.
     */
    public void setSelection(int itemId) {
        navigationView.setCheckedItem(itemId);
    }

    /**
     * Closes an open drawer first. SmartSampling opens its form straight away, so going back from
     * that form leaves SmartSampling as well instead of showing it (and the form) again.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }
        int count = fragmentManager.getBackStackEntryCount();
        if (count > 0 && fragmentManager.findFragmentById(R.id.content_frame) instanceof DashboardFragment) {
            // A Smart Sampling save shows the dashboard over that screen's entries: drop them as Home does.
            onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_1));
        } else if (count >= 2
                && DATA_COLLECTION.equals(fragmentManager.getBackStackEntryAt(count - 1).getName())
                && SMART_SAMPLING.equals(fragmentManager.getBackStackEntryAt(count - 2).getName())) {
            fragmentManager.popBackStack(SMART_SAMPLING, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            return;
        }
        super.onBackPressed();
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Takes the newest fix the enabled providers already hold, so forms have a location before
     * the first update arrives.
     */
    private void updateLastKnownLocation() {
        if (locationManager == null || !hasLocationPermission()) {
            return;
        }
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
        }
        if (best != null) {
            AppController.getInstance().location = best;
        }
    }

    private void startLocationUpdates() {
        if (locationManager == null || !hasLocationPermission()) {
            return;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, LOCATION_INTERVAL, 0, locationListener);
            }
        }
    }
}
