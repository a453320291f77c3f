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

import com.zalrilia.healthmonitor.Models.DashboardCount;
import com.zalrilia.healthmonitor.R;
import com.zalrilia.healthmonitor.SharedPref;
import com.zalrilia.healthmonitor.utils.ServerCalls;

/**
 * The home screen: how many confirmed patients and how many of their contacts the signed-in user
 * has, and how many of each are done. Both counts are fetched each time the view is created.
 */
public class DashboardFragment extends Fragment {
    private TextView confirmedTotal, confirmedCompleted, contactTotal, contactCompleted;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        confirmedTotal = view.findViewById(R.id.confirmedTotal);
        confirmedCompleted = view.findViewById(R.id.confirmedCompleted);
        contactTotal = view.findViewById(R.id.contactTotal);
        contactCompleted = view.findViewById(R.id.contactCompleted);

        String userId = new SharedPref(getContext()).GetUserId();
        ServerCalls.getInstance().GetStatDashboardCount(userId, countsInto(confirmedTotal, confirmedCompleted));
        ServerCalls.getInstance().GetTracingDashboardCount(userId, countsInto(contactTotal, contactCompleted));
        return view;
    }

    private ServerCalls.OnDashboardResult countsInto(TextView total, TextView completed) {
        return new ServerCalls.OnDashboardResult() {
            @Override
            public void onSuccess(DashboardCount count) {
                show(count, total, completed);
            }

            @Override
            public void onFailed(int code, String message) {
                failed(message);
            }
        };
    }

    /**
     * Shows one pair of counts; a count the server left out shows as "-". Nothing happens once
     * this screen has been left, since its views are gone.
     */
    private void show(DashboardCount count, TextView total, TextView completed) {
        if (!isAdded() || getView() == null) {
            return;
        }
        total.setText(count.getTotal() != null ? String.valueOf(count.getTotal()) : "-");
        completed.setText(count.getCompleted() != null ? String.valueOf(count.getCompleted()) : "-");
    }

    private void failed(String message) {
        if (!isAdded()) {
            return;
        }
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }
}
