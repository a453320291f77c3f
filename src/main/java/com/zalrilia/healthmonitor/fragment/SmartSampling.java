/*
 * Works only as a redirect: when its view is created it records "SmartSampling" in
 * AppController.Screen and replaces the content frame with a ViewDataCollectionPatientFragment on
 * the back stack.
 */
package com.zalrilia.healthmonitor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalrilia.healthmonitor.AppController;
import com.zalrilia.healthmonitor.R;

public class SmartSampling extends Fragment {
    FragmentManager fragmentManager;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.smart_sampling, container, false);
        fragmentManager=getFragmentManager();
        ViewDataCollectionPatientFragment viewDataCollectionPatientFragment=new ViewDataCollectionPatientFragment();
        AppController.Screen="SmartSampling";


        // Committed from inside onCreateView, so this screen is swapped out as soon as it opens;
        // unlike onTrackSelected, no arguments bundle is passed.
        fragmentManager.beginTransaction().replace(R.id.content_frame,viewDataCollectionPatientFragment).addToBackStack("ViewDataCollectionPatientFragment").commit();




        return view;
    }
}
