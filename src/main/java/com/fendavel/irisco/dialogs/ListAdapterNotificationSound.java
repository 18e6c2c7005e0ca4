/*
 * Binds a list of sound names to rows with a checkbox and tracks one selected position,
 * radio-style. getView checks the row whose position equals the stored selection. Clicking a row's
 * checkbox stores that position and forwards the click to the caller's listener.
 * setSelectedSoundPosition and getSelectedSoundPosition let the owner seed and read the selection.
 */
package com.fendavel.irisco.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fendavel.irisco.R;

import java.util.ArrayList;

public class ListAdapterNotificationSound extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private ArrayList<String> mArrayData;
    /**
     * Defaults to 0, so the first row shows as checked until setSelectedSoundPosition is called.
     */
    private int mSelectedPosition;
    private View.OnClickListener mOnClickListenerCheckBox;

    public ListAdapterNotificationSound(Context context, ArrayList<String> arrayData, View.OnClickListener onClickListenerCheckBox) {
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mArrayData = arrayData;
        mOnClickListenerCheckBox = onClickListenerCheckBox;
    }

    public int getCount() {
        return mArrayData.size();
    }

    public Object getItem(int position) {
        return mArrayData.get(position);
    }

    public long getItemId(int position) {
        // Ids are just the row positions.
        return position;
    }

    public View getView(final int finalPosition, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.listitem_notificationsound, parent, false);
        }
        // The checked state and the click listener are both set on every bind, so a recycled row
        // never keeps the state or position of the row it showed before.
        TextView textViewName = (TextView) convertView.findViewById(R.id.textViewNotificationSoundListItem);
        CheckBox checkBoxSelection = (CheckBox) convertView.findViewById(R.id.checkBoxNotificationSoundListItem);
  /*
   * set TextView
   */
        textViewName.setText(mArrayData.get(finalPosition));
  /*
   * set Checked Or UnChecked.
   */
        if (mSelectedPosition == finalPosition) {
            checkBoxSelection.setChecked(true);
        } else {
            checkBoxSelection.setChecked(false);
        }
  /*
   * Listen to the item checkbox
   */
        checkBoxSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the stored position changes here; other rows update their checkmark when
                // getView binds them again.
                mSelectedPosition = finalPosition;
                if (mOnClickListenerCheckBox != null) {
                    mOnClickListenerCheckBox.onClick(v);
                }
            }
        });
        return convertView;
    }

    public void setSelectedSoundPosition(int selectedPosition) {
        mSelectedPosition = selectedPosition;
    }

    public int getSelectedSoundPosition() {
        return mSelectedPosition;
    }
}
