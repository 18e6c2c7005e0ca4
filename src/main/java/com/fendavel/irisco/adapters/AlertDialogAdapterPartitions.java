/*
 * Shows a list of strings as multiple-choice rows, where tapping a row toggles its check mark and
 * the matching slot of a boolean array. The array is shared with the caller and written in place,
 * so the caller reads the selections back from that same array. The array must be at least as long
 * as the string list, or binding a row past its end throws.
 */
package com.fendavel.irisco.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.fendavel.irisco.R;

import java.util.List;

public class AlertDialogAdapterPartitions extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<String> mArrayData;
    private boolean[] mArraySelected;
    /**
     * Text size in scale-independent units, measured once from the first inflated row and shared
     * by all instances; zero means not yet measured.
     */
    private static float sTextSize;

    public AlertDialogAdapterPartitions(Context context, List<String> arrayData, boolean[] arraySelected) {
        super();

        mLayoutInflater
                = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mArrayData = arrayData;
        mArraySelected = arraySelected;
    }

    @Override
    public int getCount() {
        return mArrayData.size();
    }

    @Override
    public Object getItem(int i) {
        return mArrayData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = mLayoutInflater.inflate(android.R.layout.simple_list_item_multiple_choice, viewGroup, false);

            CheckedTextView tv = (CheckedTextView) view.findViewById(android.R.id.text1);
            if (tv != null) {
                if (sTextSize == 0) {
                    // Converts the default pixel size to density-independent units, e.g. 24 px at
                    // density 1.5 gives 16, which setTextSize(float) then applies as sp.
                    sTextSize = tv.getTextSize() / view.getContext().getResources().getDisplayMetrics().density;
                }

                // After this rename, looking the row up by text1 finds nothing, which is why
                // binding below falls back to text_partition.
                tv.setId(R.id.text_partition);
                // Applying a text appearance can reset the size, so the measured size is applied
                // again right after.
                tv.setTextAppearance(tv.getContext(), android.R.style.TextAppearance_Holo_Widget_TextView_SpinnerItem);
                tv.setTextSize(sTextSize);
            }
        }

        // Rows inflated above already carry the renamed id, so the fallback lookup is the one that
        // normally succeeds.
        CheckedTextView tv = (CheckedTextView) view.findViewById(android.R.id.text1);
        if (tv == null) {
            tv = (CheckedTextView) view.findViewById(R.id.text_partition);
        }

        if (tv != null) {
            tv.setText(mArrayData.get(position));
            tv.setChecked(mArraySelected[position]);

            // A new listener is set on every bind so the captured position always matches the row
            // now shown; recycled views move between positions.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckedTextView tv = (CheckedTextView) view;
                    // The new state is the opposite of the current check mark, and it is copied
                    // into the shared selection array.
                    boolean isChecked = !tv.isChecked();
                    tv.setChecked(isChecked);
                    if (isChecked) {
                        mArraySelected[position] = true;
                    } else {
                        mArraySelected[position] = false;
                    }
                }
            });
        }

        return view;
    }
}
