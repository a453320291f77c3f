package com.zalrilia.healthmonitor;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.zalrilia.healthmonitor.Models.TehsilDistrictResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Names of a lookup level (division, district, tehsil) for an AutoCompleteTextView, in the order
 * of the list it is given. Filtering is ArrayAdapter's own, and the text a choice puts in the
 * field is the entry's name exactly.
 */
public class GeolvlAdapter extends ArrayAdapter<String> {

    public GeolvlAdapter(Context context, List<TehsilDistrictResponse> levels) {
        super(context, android.R.layout.simple_dropdown_item_1line, names(levels));
    }

    /** An entry without a name is listed as "UNDEFINED". */
    private static List<String> names(List<TehsilDistrictResponse> levels) {
        List<String> names = new ArrayList<>();
        for (TehsilDistrictResponse level : levels) {
            names.add(level.getName() != null ? level.getName() : "UNDEFINED");
        }
        return names;
    }
}
