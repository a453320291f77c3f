/*
 * Feeds a RecyclerView from a list of SaveReports: onCreateViewHolder inflates family_log_item,
 * the holder looks up its two text views once, and onBindViewHolder copies the row's name and
 * contact into them. The list is kept by reference, not copied, so rows the owner adds later
 * appear only after it notifies the adapter.
 */
package com.zalrilia.healthmonitor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrilia.healthmonitor.Models.SaveReports;

import java.util.ArrayList;

/**
 * The contacts added so far on NewRecordFragment: one cell per person with name and contact
 * number.
 */
public class FamilyLogAdapter extends RecyclerView.Adapter<FamilyLogAdapter.MyViewHolder> {
    private final ArrayList<SaveReports> dataSet;
    private final Context context;

    public FamilyLogAdapter(ArrayList<SaveReports> dataSet, Context context) {
        this.dataSet = dataSet;
        this.context = context;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView familyName, familyContact;

        public MyViewHolder(View view) {
            super(view);
            familyName = view.findViewById(R.id.familyName);
            familyContact = view.findViewById(R.id.familyContact);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout params from the XML apply.
        View view = LayoutInflater.from(context).inflate(R.layout.family_log_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        SaveReports person = dataSet.get(position);
        holder.familyName.setText(person.getName());
        holder.familyContact.setText(person.getContact());
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
