/*
 * Adapts a list of THADevice entries to list rows and picks the controls for each row from the
 * device type. Door locks get lock and unlock buttons. PGMToggle and HA devices get an on/off
 * control that shows the last command. Every other type gets a pulse button. Each control holds
 * its device as its tag, and user actions go to the OnDeviceActionOccured listener given at
 * construction. One flag, shared by all rows and set through updateList, can suppress reporting of
 * the next checked change. Rows are recycled through a holder kept in the view's tag.
 */
package com.fendavel.irisco.depricated;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eltanix.wurequest.client.HADevType;
import com.eltanix.wurequest.client.TBool;
import com.eltanix.wurequest.client.THADevice;
import com.fendavel.irisco.R;
import com.fendavel.iriscomodulelib.module.RGSystem;

import java.util.ArrayList;

public class AutomationListAdapter extends BaseAdapter implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener{

	private Context context;
	private ArrayList<THADevice> devices;
	/**
	 * Row height in density-independent pixels; getView multiplies it by the screen density, so a
	 * density of 2.0 gives 120 pixels.
	 */
	private static final int AUTOMATION_CELL_SIZE = 60;
	private OnDeviceActionOccured listener;
	/**
	 * One flag for the whole adapter, not one per row.
	 */
	private boolean shouldReportButtonChange;

	public AutomationListAdapter(Context context,
			ArrayList<THADevice> devices, OnDeviceActionOccured listener) {
		super();
		this.context = context;
		this.devices = devices;
		this.listener = listener;
		shouldReportButtonChange = true;
	}

	@Override
	public boolean isEnabled(int position) {
		// No row can be clicked as a whole; only the buttons inside a row respond.
		return false;
	}

	@Override
	public int getCount() {
		if (devices != null) {
			return devices.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// A null list or an out-of-range position gives null, and getView then returns null for
		// that row.
		if ((devices == null) || position < 0 || position >= devices.size()) {
			return null;
		}
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		if ((devices == null) || position < 0 || position >= devices.size()) {
			return 0;
		}
		// The device ID is used as the item id; invalid positions give 0.
		return devices.get(position).ID;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AutomationCellHolder holder;

		// Child views are looked up only when a row is inflated; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.automation_list_item, null);

			holder = new AutomationCellHolder();
			holder.deviceName = (TextView) convertView
					.findViewById(R.id.deviceName);
			// Held as a plain View because the layout may contain either a ToggleButton or a
			// Switch; the binding below checks which one it is.
			holder.onOffButton = convertView
					.findViewById(R.id.deviceOnOffButton);
			holder.pulseButton = (Button) convertView
					.findViewById(R.id.devicePulseButton);
			holder.buttonDoorUnLock = (Button) convertView
					.findViewById(R.id.buttonDoorUnLock);
			holder.buttonDoorLock = (Button) convertView
					.findViewById(R.id.buttonDoorLock);

			convertView.setTag(holder);
		} else {
			holder = (AutomationCellHolder) convertView.getTag();
		}


        THADevice deviceItem = (THADevice) getItem(position);
        if ( deviceItem == null )
            return null;

        // Left-to-right mark keeps the name's text direction stable
        holder.deviceName.setText("\u200e"+ deviceItem.Name);

		// Selected state is set here but never cleared in this method.
		if (RGSystem.getInstance().isFalckDesign()) {
			holder.buttonDoorUnLock.setSelected(true);
			holder.buttonDoorLock.setSelected(true);
			holder.pulseButton.setSelected(true);
		}

		// doorLock
		if (deviceItem.DeviceType.code == HADevType.HADevTypeCode.DoorLock) {
			holder.buttonDoorUnLock.setVisibility(View.VISIBLE);
			holder.buttonDoorLock.setVisibility(View.VISIBLE);
			holder.pulseButton.setVisibility(View.INVISIBLE);
            holder.onOffButton.setVisibility(View.INVISIBLE);

			holder.buttonDoorUnLock.setTag(deviceItem);
			holder.buttonDoorLock.setTag(deviceItem);

			// Unlock passes False as shouldLock and lock passes True.
			setDoorLockOnClickListener(holder.buttonDoorUnLock, TBool.TBoolCode.False);
			setDoorLockOnClickListener(holder.buttonDoorLock, TBool.TBoolCode.True);
		} else if ((deviceItem.DeviceType.code == HADevType.HADevTypeCode.PGMToggle)
                || (deviceItem.DeviceType.code == HADevType.HADevTypeCode.HA)) {
            holder.pulseButton.setVisibility(View.INVISIBLE);
            holder.buttonDoorUnLock.setVisibility(View.INVISIBLE);
            holder.buttonDoorLock.setVisibility(View.INVISIBLE);
            holder.pulseButton.setVisibility(View.INVISIBLE);
            holder.onOffButton.setVisibility(View.VISIBLE);

			// The listener is removed before setChecked, so showing the last command does not fire
			// onCheckedChanged, and is attached again afterwards for the user's own changes.
			if (holder.onOffButton instanceof ToggleButton) {
				((ToggleButton) holder.onOffButton)
						.setOnCheckedChangeListener(null);
				((ToggleButton) holder.onOffButton)
						.setChecked((deviceItem.LastCmd.code == TBool.TBoolCode.True) ? true
								: false);
				((ToggleButton) holder.onOffButton)
						.setOnCheckedChangeListener(this);

			} else {
				((Switch) holder.onOffButton).setOnCheckedChangeListener(null);
				((Switch) holder.onOffButton)
						.setChecked((deviceItem.LastCmd.code == TBool.TBoolCode.True) ? true
								: false);

				((Switch) holder.onOffButton).setSwitchTextAppearance(context,
						R.style.iRisco_Switch_TextStyle);

				((Switch) holder.onOffButton).setOnCheckedChangeListener(this);
			}
			holder.onOffButton.setTag(deviceItem);
			// Binding above never reports, so reporting resumes for the user's next change.
			shouldReportButtonChange = true;
		} else {
			holder.buttonDoorUnLock.setVisibility(View.INVISIBLE);
			holder.buttonDoorLock.setVisibility(View.INVISIBLE);
			holder.onOffButton.setVisibility(View.INVISIBLE);
			holder.pulseButton.setVisibility(View.VISIBLE);

			holder.pulseButton.setTag(deviceItem);
			// Pulse clicks go to this adapter's onClick.
			holder.pulseButton.setOnClickListener(this);
		}

		// The row is inflated with a null parent and so has no layout params of its own; they are
		// created here on every bind.
		float cellSize = context.getResources().getDisplayMetrics().density * AUTOMATION_CELL_SIZE;
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int)cellSize);
		convertView.setLayoutParams(layoutParams);


		return convertView;
	}

	/**
	 * Adds a new click listener on each bind. It reads the device from the button's tag when
	 * clicked, so a recycled button reports the device it currently shows.
	 */
	private void setDoorLockOnClickListener(Button buttonDoorUnLock,
			final TBool.TBoolCode shouldLock) {
		buttonDoorUnLock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onDoorLockButtonPressed(
						(THADevice) v.getTag(), shouldLock);
			}
		});
	}

	public void updateList(ArrayList<THADevice> devices,
			boolean shouldReportButtonChange) {
		// When false, checked changes are not reported until an on/off row is rebound.
		this.shouldReportButtonChange = shouldReportButtonChange;
		this.devices = devices;
		notifyDataSetChanged();
	}

	/**
	 * Caches a row's child views so findViewById runs only once per inflated row.
	 */
	static class AutomationCellHolder {
		TextView deviceName;
		View onOffButton;
		Button pulseButton;
		Button buttonDoorUnLock;
		Button buttonDoorLock;
	}

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // At most one change is suppressed, because the flag goes back to true after any change,
        // reported or not.
        if (shouldReportButtonChange)
            listener.onToggleButtonChanged((THADevice) compoundButton.getTag(), isChecked);
        shouldReportButtonChange = true;
    }

    @Override
    public void onClick(View view) {
        listener.onPulseButtonPressed((THADevice) view.getTag());
    }

    /**
     * Callbacks for the three kinds of row action; each receives the device stored on the control
     * that was used.
     */
    public interface OnDeviceActionOccured {
		void onToggleButtonChanged(THADevice device, boolean isChecked);

		void onDoorLockButtonPressed(THADevice device, TBool.TBoolCode shouldLock);

		void onPulseButtonPressed(THADevice device);
	}

}
