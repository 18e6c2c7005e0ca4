package com.fendavel.irisco.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.fendavel.irisco.R;

import java.util.List;

/**
 * Spinner that picks several items at once. A tap opens a multi-choice dialog; when the dialog
 * is closed (OK or Back, both cancel it) the spinner shows the selection and reports it to the
 * listener. The selection array is the caller's own, so ticks are written straight into it.
 */
public class MultiSelectionSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener,
        DialogInterface.OnCancelListener {

    public enum MultiSelectionType {
        EVENTS,
        PARTITIONS
    }

    public interface MultiSpinnerListener {
        void onItemsSelected(boolean[] selected, MultiSelectionType selectionType);
    }

    protected List<String> items;
    protected boolean[] selected;
    private String allText;
    private MultiSpinnerListener listener;
    private MultiSelectionType type;

    public MultiSelectionSpinner(Context context) {
        super(context);
    }

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSelectionSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A null selection starts with nothing selected. allText is shown when every item is selected.
     */
    public void setItems(List<String> items, String allText, MultiSpinnerListener listener,
                         boolean[] selected, MultiSelectionType type) {
        this.items = items;
        this.allText = allText;
        this.listener = listener;
        this.type = type;
        this.selected = selected != null ? selected : new boolean[items.size()];
        updateText();
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        selected[which] = isChecked;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        updateText();
        if (listener != null) {
            listener.onItemsSelected(selected, type);
        }
    }

    @Override
    public boolean performClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMultiChoiceItems(items.toArray(new CharSequence[items.size()]), selected, this);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel rather than dismiss, so onCancel reports the selection.
                dialog.cancel();
            }
        });
        builder.setOnCancelListener(this);
        builder.create().show();
        return true;
    }

    /**
     * Shows allText when all items are selected, else the selected items separated by commas.
     */
    private void updateText() {
        StringBuilder text = new StringBuilder();
        boolean all = true;
        for (int i = 0; i < items.size(); i++) {
            if (selected[i]) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(items.get(i));
            } else {
                all = false;
            }
        }
        String shown = all ? allText : text.toString();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item, new String[]{shown});
        setAdapter(adapter);
    }
}
