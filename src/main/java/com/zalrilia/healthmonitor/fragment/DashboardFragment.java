/*
 * Reads the user id from SharedPref and makes two ServerCalls requests, one filling the confirmed
 * pair of TextViews and one the contact pair. The four TextView fields are the only state the
 * callbacks share with the fragment, and each callback writes just its own two, so the order the
 * results come back in does not matter. A failure shows its message in a long toast.
 */
package com.zalrilia.healthmonitor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalrilia.healthmonitor.MainActivity;
import com.zalrilia.healthmonitor.Models.DashboardCount;
import com.zalrilia.healthmonitor.R;
import com.zalrilia.healthmonitor.SharedPref;
import com.zalrilia.healthmonitor.utils.ServerCalls;

/**
 * The home screen: how many confirmed patients and how many of their contacts the signed-in user
 * has, and how many of each are done. Both counts are fetched each time the view is created; a
 * count the server left out shows as "-".
 */
public class DashboardFragment extends Fragment {
    /**
     * Assigned in onCreateView before either request is made, so the callbacks find them set.
     */
    private TextView confirmedTotal, confirmedCompleted, contactTotal, contactCompleted;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        confirmedTotal = view.findViewById(R.id.confirmedTotal);
        confirmedCompleted = view.findViewById(R.id.confirmedCompleted);
        contactTotal = view.findViewById(R.id.contactTotal);
        contactCompleted = view.findViewById(R.id.contactCompleted);

        // GetUserId returns null when no user id is saved, and that null is passed on to both
        // calls unchanged.
        String userId = new SharedPref(getContext()).GetUserId();
        ServerCalls.getInstance().GetStatDashboardCount(userId, new ServerCalls.OnDashboardResult() {
            @Override
            public void onSuccess(DashboardCount count) {
                // A missing count becomes "-" rather than "null": with total 12 and completed null
                // the view shows "12" and "-".
                confirmedTotal.setText(count.getTotal() != null ? String.valueOf(count.getTotal()) : "-");
                confirmedCompleted.setText(count.getCompleted() != null ? String.valueOf(count.getCompleted()) : "-");
            }

            @Override
            public void onFailed(int code, String message) {
                // Only the message is shown; the code argument is not used, and the toast takes
                // MainActivity.main as its context.
                Toast.makeText(MainActivity.main, message, Toast.LENGTH_LONG).show();
            }
        });
        ServerCalls.getInstance().GetTracingDashboardCount(userId, new ServerCalls.OnDashboardResult() {
            @Override
            public void onSuccess(DashboardCount count) {
                contactTotal.setText(count.getTotal() != null ? String.valueOf(count.getTotal()) : "-");
                contactCompleted.setText(count.getCompleted() != null ? String.valueOf(count.getCompleted()) : "-");
            }

            @Override
            public void onFailed(int code, String message) {
                Toast.makeText(MainActivity.main, message, Toast.LENGTH_LONG).show();
            }
        });
        return view;
    }
}
