// Stand-in for the toptoche SearchableSpinner library's SearchableSpinner, written for this app.
package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A Spinner that, when tapped, opens a dialog listing its adapter's items under a search field;
 * typing narrows the list (case-insensitive "contains"), and tapping an item selects it.
 */
public class SearchableSpinner extends Spinner implements View.OnTouchListener {

    public SearchableSpinner(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    public SearchableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getAdapter() != null) {
            showSearchDialog();
        }
        return true;
    }

    private void showSearchDialog() {
        SpinnerAdapter adapter = getAdapter();
        final List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(String.valueOf(adapter.getItem(i)));
        }
        final List<Integer> shownPositions = new ArrayList<>();
        final ArrayAdapter<String> shown = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1,
                new ArrayList<>());

        Context context = getContext();
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding / 2, padding, 0);
        EditText search = new EditText(context);
        search.setHint("Search");
        search.setSingleLine(true);
        ListView list = new ListView(context);
        list.setAdapter(shown);
        content.addView(search, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        content.addView(list, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        filter(items, "", shown, shownPositions);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(items, s.toString(), shown, shownPositions);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(content)
                .setNegativeButton("Close", null)
                .create();
        list.setOnItemClickListener((parent, view, position, id) -> {
            setSelection(shownPositions.get(position));
            dialog.dismiss();
        });
        dialog.show();
    }

    /** Shows the items containing the query (ignoring case) and remembers their adapter positions. */
    private static void filter(List<String> items, String query, ArrayAdapter<String> shown,
                               List<Integer> shownPositions) {
        String needle = query.trim().toLowerCase(Locale.ROOT);
        List<String> matches = new ArrayList<>();
        shownPositions.clear();
        for (int i = 0; i < items.size(); i++) {
            // Matches the query anywhere in an item. The library instead filters through the
            // ArrayAdapter's own filter, which keeps only items in which some word starts with the
            // typed text.
            if (items.get(i).toLowerCase(Locale.ROOT).contains(needle)) {
                matches.add(items.get(i));
                shownPositions.add(i);
            }
        }
        shown.clear();
        shown.addAll(matches);
    }
}
