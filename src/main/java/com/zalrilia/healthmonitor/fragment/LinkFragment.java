package com.zalrilia.healthmonitor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.zalrilia.healthmonitor.AppController;
import com.zalrilia.healthmonitor.MainActivity;
import com.zalrilia.healthmonitor.R;

/**
 * The steps for the patient in AppController.PatientInspection, one tab each, in the order the
 * screens send the user on: existence, status, contacts, quarantine.
 *
 * The tab screens navigate with their own getFragmentManager() on R.id.content_frame, the
 * activity's container. So they are hosted in the activity's fragment manager (this fragment's
 * own), in R.id.tab_content inside this fragment's view, rather than in a child manager that
 * could not see content_frame.
 */
public class LinkFragment extends Fragment {
    /**
     * The live instance; the tab screens call changeTab on it to move to the next step. Never
     * null: before any steps are shown it is one that is not on screen.
     */
    public static LinkFragment LF = new LinkFragment();

    private static final String[] TITLES = {"Existence", "Status", "Contacts", "Quarantine"};

    private TabLayout tabs;
    /** The tab screen now shown in R.id.tab_content. */
    private Fragment current;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_link, container, false);
        LF = this;
        tabs = view.findViewById(R.id.tabs);
        for (String title : TITLES) {
            tabs.addTab(tabs.newTab().setText(title), false);
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }
        });
        changeTab(getArguments() == null ? 0 : getArguments().getInt("tab"));
        return view;
    }

    /**
     * Selects tab index and shows a fresh instance of its screen, also when it is the tab already
     * selected. When this fragment is not on screen (the contact form opened from the list's
     * Track, or steps left with Back), it opens the patient's steps at that tab in place of the
     * screen shown.
     */
    public void changeTab(int index) {
        if (tabs == null) {
            LinkFragment steps = new LinkFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("tab", index);
            steps.setArguments(arguments);
            MainActivity.main.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, steps)
                    .addToBackStack("LinkFragment")
                    .commit();
            return;
        }
        TabLayout.Tab tab = tabs.getTabAt(index);
        if (tab != null) {
            tab.select();
        }
    }

    private void showTab(int index) {
        Fragment fragment;
        switch (index) {
            case 1:
                fragment = new ChangeStatusFragment();
                break;
            case 2:
                AppController.Screen = "NewRecordFragment";
                fragment = new NewRecordFragment();
                break;
            case 3:
                fragment = new QurentineCheckFragment();
                break;
            default:
                fragment = new NotExistFragment();
                break;
        }
        current = fragment;
        // Reordering lets onDestroyView's removal cancel this one out should this view go before
        // it runs, instead of the screen looking for a container that is gone.
        getParentFragmentManager().beginTransaction()
                .setReorderingAllowed(true)
                .replace(R.id.tab_content, fragment)
                .commit();
    }

    @Override
    public void onDestroyView() {
        // The tab screen lives in the activity's manager, so it would outlive this view.
        FragmentManager fragmentManager = getParentFragmentManager();
        if (current != null && !fragmentManager.isStateSaved()) {
            fragmentManager.beginTransaction().setReorderingAllowed(true).remove(current).commit();
        }
        current = null;
        tabs = null;
        super.onDestroyView();
    }
}
