package com.zalrilia.healthmonitor;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.zalrilia.healthmonitor.Models.m;

import java.util.ArrayList;
import java.util.List;

/**
 * Medicine names for an AutoCompleteTextView, in the order of the list it is given. Filtering is
 * ArrayAdapter's own, and the text a choice puts in the field is the medicine's name exactly.
 */
public class MediAdapter extends ArrayAdapter<String> {

    public MediAdapter(Context context, List<m> medicines) {
        super(context, android.R.layout.simple_dropdown_item_1line, names(medicines));
    }

    /** A medicine without a name is listed as "UNDEFINED". */
    private static List<String> names(List<m> medicines) {
        List<String> names = new ArrayList<>();
        for (m medicine : medicines) {
            names.add(medicine.getName() != null ? medicine.getName() : "UNDEFINED");
        }
        return names;
    }
}
