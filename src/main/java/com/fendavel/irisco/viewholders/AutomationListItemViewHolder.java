/*
 * Binds one automation device to a recycled list row, showing one kind of control chosen by device
 * type and routing user input to the listener given at construction. Door locks get lock and
 * unlock buttons, PGM toggle and HA devices get an on/off control, and every other type gets a
 * single pulse button. populateFrom relies on the views that initView looked up, and each bind
 * attaches fresh handlers that capture the model being bound.
 */
package com.fendavel.irisco.viewholders;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eltanix.wurequest.client.HADevType;
import com.eltanix.wurequest.client.TBool;
import com.eltanix.wurequest.client.THADevice;
import com.fendavel.irisco.R;
import com.fendavel.irisco.viewholderlisteners.IAutomationListItemViewHolderListener;
import com.fendavel.iriscomodulelib.module.RGSystem;

import lannetor.base.RecyclerViewHolderBase;

public class AutomationListItemViewHolder extends RecyclerViewHolderBase<THADevice> {

    private TextView deviceName;
    /**
     * Declared as a plain View because the layout may supply either a ToggleButton or a Switch;
     * populateFrom checks which one it got before casting.
     */
    private View onOffButton;
    private Button pulseButton;
    private Button buttonDoorLock, buttonDoorUnLock;
    private IAutomationListItemViewHolderListener listener;
    private View view;

    public AutomationListItemViewHolder(View itemView, IAutomationListItemViewHolderListener listener) {
        super(itemView);
        this.listener = listener;
    }

    public void initView(View view) {
        this.view = view;
        deviceName = (TextView) view.findViewById(R.id.deviceName);
        onOffButton = view.findViewById(R.id.deviceOnOffButton);
        pulseButton = (Button) view.findViewById(R.id.devicePulseButton);

        buttonDoorLock = (Button) view.findViewById(R.id.buttonDoorLock);
        buttonDoorUnLock = (Button) view.findViewById(R.id.buttonDoorUnLock);
    }


    @Override
    public void populateFrom(final THADevice model) {
        // A left-to-right mark is put in front of the name so that the text's base direction
        // starts left-to-right.
        deviceName.setText("\u200e" + model.Name);
        // The three buttons are marked selected only in this design, and nothing here clears that
        // state again.
        if (RGSystem.getInstance().isFalckDesign()) {
            buttonDoorUnLock.setSelected(true);
            buttonDoorLock.setSelected(true);
            pulseButton.setSelected(true);
        }

        //check the type of device
        if (model.DeviceType.code == HADevType.HADevTypeCode.DoorLock) {
            // Every branch sets the visibility of all four controls, so a recycled row never keeps
            // the controls shown for the device it held before.
            buttonDoorUnLock.setVisibility(View.VISIBLE);
            buttonDoorLock.setVisibility(View.VISIBLE);
            pulseButton.setVisibility(View.GONE);
            onOffButton.setVisibility(View.GONE);
            buttonDoorUnLock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlock sends False and lock sends True as the command value for the same
                    // device.
                    listener.onDoorLockButtonPressed(model, TBool.TBoolCode.False);
                }
            });
            buttonDoorLock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDoorLockButtonPressed(model, TBool.TBoolCode.True);
                }
            });
        } else if ((model.DeviceType.code == HADevType.HADevTypeCode.PGMToggle)
                || (model.DeviceType.code == HADevType.HADevTypeCode.HA)) {
            //pgm toggle or ha device
            pulseButton.setVisibility(View.GONE);
            buttonDoorUnLock.setVisibility(View.GONE);
            buttonDoorLock.setVisibility(View.GONE);
            onOffButton.setVisibility(View.VISIBLE);
            // Both branches do the same work; they differ only in the cast, and the Switch branch
            // also applies the switch text style.
            if (onOffButton instanceof ToggleButton) {
                ((ToggleButton) onOffButton).setOnCheckedChangeListener(null);
                ((ToggleButton) onOffButton).setChecked(model.LastCmd.code == TBool.TBoolCode.True);
                ((ToggleButton) onOffButton).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        listener.onCheckedChanged(model, b);

                    }
                });
            } else {
                ((Switch) onOffButton).setOnCheckedChangeListener(null);
                ((Switch) onOffButton).setChecked(model.LastCmd.code == TBool.TBoolCode.True);
                ((Switch) onOffButton).setSwitchTextAppearance(view.getContext(), R.style.iRisco_Switch_TextStyle);
                ((Switch) onOffButton).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        listener.onCheckedChanged(model, b);

                    }
                });
            }


        } else {
            buttonDoorUnLock.setVisibility(View.GONE);
            buttonDoorLock.setVisibility(View.GONE);
            onOffButton.setVisibility(View.GONE);
            pulseButton.setVisibility(View.VISIBLE);
            // Pulse devices have no on/off state, so a press is reported through the plain onClick
            // callback.
            pulseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(model);
                }
            });
        }

    }
}
