package com.zalrilia.healthmonitor;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner that lets the user tick several items. Tapping it opens a dialog with a check box per
 * item; when the dialog is closed (OK or cancelled) the listener gets which items are ticked, in
 * the order of the adapter, and the spinner shows the ticked items' texts.
 */
public class MultiSelectionSpinner extends AppCompatSpinner {

    public interface MultiSpinnerListener {
        /** selected[i] tells whether item i of the adapter is ticked. */
        void onItemsSelected(boolean[] selected);
    }

    private static final String DEFAULT_PROMPT = "Select reasons";

    private final List<String> items = new ArrayList<>();
    private boolean[] selected = new boolean[0];
    private MultiSpinnerListener listener;

    // Dialog mode: the spinner's own drop-down (which a long press would open) is never used.
    public MultiSelectionSpinner(Context context) {
        super(context, Spinner.MODE_DIALOG);
        showSelection();
    }

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs, androidx.appcompat.R.attr.spinnerStyle, Spinner.MODE_DIALOG);
        showSelection();
    }

    /**
     * Takes the items to choose from out of adapter, all ticked or none as allSelected says, and
     * the listener to tell of each choice.
     */
    public void setAdapter(ArrayAdapter<String> adapter, boolean allSelected, MultiSpinnerListener listener) {
        this.listener = listener;
        items.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        selected = new boolean[items.size()];
        for (int i = 0; i < selected.length; i++) {
            selected[i] = allSelected;
        }
        showSelection();
    }

    @Override
    public boolean performClick() {
        if (items.isEmpty()) {
            return true;
        }
        new AlertDialog.Builder(getContext())
                .setTitle(prompt())
                .setMultiChoiceItems(items.toArray(new String[0]), selected.clone(), (dialog, which, isChecked) -> selected[which] = isChecked)
                .setPositiveButton("OK", (dialog, which) -> report())
                .setOnCancelListener(dialog -> report())
                .show();
        return true;
    }

    private void report() {
        showSelection();
        if (listener != null) {
            listener.onItemsSelected(selected.clone());
        }
    }

    /** Shows the ticked items joined with ", ", or the prompt when none is ticked. */
    private void showSelection() {
        List<String> chosen = new ArrayList<>();
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                chosen.add(items.get(i));
            }
        }
        String text = chosen.isEmpty() ? prompt() : TextUtils.join(", ", chosen);
        super.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, new String[]{text}));
    }

    private String prompt() {
        CharSequence prompt = getPrompt();
        return prompt != null && prompt.length() != 0 ? prompt.toString() : DEFAULT_PROMPT;
    }
}
