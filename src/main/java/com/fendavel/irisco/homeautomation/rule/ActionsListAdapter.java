/*
 * Shows a rule's actions, one row per action. Each row gives the target device's name, its
 * category and a readable text for the value the action sets. On every bind the device is looked
 * up through the shared home-automation manager by the action's device uid. The delete button asks
 * for confirmation and then removes the action from the list object the adapter holds. The other
 * button opens a device screen seeded with that action and its list index.
 */
package com.fendavel.irisco.homeautomation.rule;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendavel.irisco.R;
import com.fendavel.irisco.dialogs.RiscoAlertDialog;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer.ActionAddress;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer.Device;
import com.fendavel.irisco.utils.SharedState;
import com.fendavel.iriscomodulelib.homeautomation.HAManager;
import com.fendavel.iriscomodulelib.module.RGSystem;

import java.util.List;
import java.util.Locale;

/**
 * List adapter for a rule's actions; row views are recycled through the ViewHolder kept in each
 * row's tag.
 */
public class ActionsListAdapter extends BaseAdapter {

    /**
     * The list passed to the constructor or setData, kept without copying, so deletes made here
     * also change the caller's list.
     */
    private List<ActionAddress> actions;
    private LayoutInflater inflater;
    /**
     * Used for string lookups, the title, the confirmation dialog and the fragment transaction
     * that opens a device.
     */
    private FragmentActivity fragmentActivity;

    public ActionsListAdapter(LayoutInflater inflater, List<ActionAddress> actions,
                              FragmentActivity fragmentActivity) {
        this.inflater = inflater;
        this.fragmentActivity = fragmentActivity;
        this.actions = actions;
    }

    @Override
    public int getCount() {
        return actions.size();
    }

    @Override
    public Object getItem(int i) {
        return actions.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself is the id, so ids move when an earlier action is deleted.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        // A null view means no recycled row is available, so the row is inflated once and its
        // child views are cached in a ViewHolder.
        if (view == null) {
            view = inflater.inflate(R.layout.ha_new_preset_device_list_row, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.textViewDeviceName = (TextView) view.findViewById(R.id.textViewDeviceName);
            viewHolder.textViewState = (TextView) view.findViewById(R.id.textViewState);
            viewHolder.imageViewDelete = (ImageButton) view.findViewById(R.id.imageViewDelete);
            viewHolder.buttonOnOff = (Button) view.findViewById(R.id.buttonOnOff);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final ActionAddress action = actions.get(position);

        // The device is fetched again on every bind, so rows show the manager's current name and
        // type, not a copy stored in the action.
        final Device device = RGSystem.getInstance().
                getHaManager().getDeviceByDeviceUid(action.getDeviceUid());
        if (device != null) {
            String deviceTypeStr = RGSystem.getInstance().getHaManager().getDeviceTypeStr(device);
            String deviceName;
            // An empty name falls back to the product description, so a device the user never
            // named still shows a label.
            if (device.getName().equals("")) {
                deviceName = device.getProductDescription();
            } else {
                deviceName = device.getName();
            }
            // Example: a device named Hall of type SHUTTER reads as "Hall (" plus the
            // shutters-and-curtains string plus ")".
            viewHolder.textViewDeviceName.setText(deviceName + " (" + fragmentActivity.getString(getDeviceTypeName(deviceTypeStr)) + ")");
            viewHolder.textViewState.setText(getStateText(action, deviceTypeStr, device));
        } else {
            viewHolder.textViewDeviceName.setText("Null");
            viewHolder.textViewState.setText("Null");
        }

        // The listener is set again on each bind, so a recycled row deletes the position it
        // currently shows.
        viewHolder.imageViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteActionAddress(position);
            }
        });

        if (RGSystem.getInstance().isFalckDesign()) {
            viewHolder.buttonOnOff.setSelected(true);
        }

        viewHolder.buttonOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only acts when the device was found at bind time; otherwise the click does
                // nothing.
                if (device != null) {
                    String deviceName = "";
                    // The same fallback as the row label: with no name or an empty name, the
                    // product description becomes both the activity title and the shared
                    // action-bar title.
                    if (device.getName() == null || (device.getName() != null && device.getName().equals(""))) {
                        fragmentActivity.setTitle(device.getProductDescription());
                        deviceName = device.getProductDescription();
                    } else {
                        fragmentActivity.setTitle(device.getName());
                        deviceName = device.getName();
                    }
                    // -1 clears any title resource id, so the plain string set next is the one
                    // used.
                    SharedState.setActionBarTitleStringResourceId(-1);
                    SharedState.setActionBarTitleString(deviceName);
                    Bundle arguments = new Bundle();
                    arguments.putBoolean("isNewDevice", false);
                    arguments.putInt("endPointId", device.getUid());
                    arguments.putSerializable("ACTION", action);
                    // The list index, not a device uid, is passed under ACTION_UID, so the device
                    // screen can tell which entry it is editing.
                    arguments.putInt("ACTION_UID", position);
                    DeviceFragment deviceFragment = new DeviceFragment();
                    deviceFragment.setArguments(arguments);

                    FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // Replaces the main container and adds the change to the back stack, so Back
                    // returns to this list.
                    fragmentTransaction.replace(R.id.frame_container, deviceFragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        });

        return view;
    }

    /**
     * Asks before deleting. On OK the entry is removed and the list is redrawn; on cancel nothing
     * changes.
     */
    private void deleteActionAddress(final int position) {
        RiscoAlertDialog dialog = new RiscoAlertDialog(fragmentActivity,
                fragmentActivity.getString(R.string.alerts),
                fragmentActivity.getString(R.string.delete_rule_message),
                fragmentActivity.getString(R.string.ok), true);
        dialog.setButtonListener(new RiscoAlertDialog.OnButtonPressedListener() {
            @Override
            public void onPositiveButtonPressed() {
                // The position is the one captured when the row was bound.
                actions.remove(position);
                notifyDataSetChanged();
            }

            @Override
            public void onNegativeButtonPressed() {

            }
        });
        dialog.show();
    }

    /**
     * Maps a device type string to a category label; any type not listed here, including specific
     * types, shows the "other" label.
     */
    private int getDeviceTypeName(String deviceTypeStr) {
        int textId = R.string.other;

        switch (deviceTypeStr) {
            case "BINARY_SWITCH":
            case "MULTILEVEL_SWITCH":
                textId = R.string.lighting;
                break;
            case "THERMOSTAT":
                textId = R.string.climate_control;
                break;
            case "BOILER":
                textId = R.string.water_heater;
                break;
            case "SHUTTER":
                textId = R.string.shutters_and_curtains;
                break;
            case "GENERIC_TYPE_ENTRY_CONTROL":
                textId = R.string.door_locks;
                break;
        }

        return textId;
    }

    /**
     * Builds the row's state text from the action value. A type that is not handled yields an
     * empty string.
     */
    private String getStateText(ActionAddress action, String deviceTypeStr, Device device) {

        String stateText = "";

        switch (deviceTypeStr) {
            case "BINARY_SWITCH":
                stateText = fragmentActivity.getString(action.getValue() == 0 ? R.string.turn_off : R.string.turn_on);
                break;
            case "MULTILEVEL_SWITCH":
                if (action.getValue() == 0) {
                    stateText = fragmentActivity.getString(R.string.turn_off);
                } else {
                    float percentage;
                    // Dimmer values above 90 show as 99%; others scale by 99/90, e.g. 90 gives 99
                    // and 0 is shown as off.
                    if (action.getValue() > 90) {
                        percentage = 99;
                    } else {
                        percentage = Math.round(action.getValue() * 99 / 90);
                    }

                    stateText = fragmentActivity.getString(R.string.turn_on) + ", "
                            + percentage + "%";
                }
                break;
            case "BOILER":
                stateText = fragmentActivity.getString(action.getValue() == 0 ? R.string.turn_off : R.string.turn_on);
                break;
            case "THERMOSTAT":
                stateText = fragmentActivity.getString(R.string.set_to_degree) + " " + action.getValue() + "\u00B0C";
                break;
            case "SHUTTER":
                // Scales 0..99 to 0..100: 99 × 1.010101 rounds to 100 and reads as fully open, 0
                // reads as fully closed, and e.g. 50 rounds to 51, which is shown with the
                // "opened" format.
                int value = Math.round((int) action.getValue() * 1.010101F);
                if (value == 0) {
                    stateText = fragmentActivity.getString(R.string.fully_close);
                } else if (value == 100) {
                    stateText = fragmentActivity.getString(R.string.fully_open);
                } else {
                    stateText = String.format(Locale.getDefault(), fragmentActivity.getString(R.string.value_opened), value);
                }
                break;
            case "GENERIC_TYPE_ENTRY_CONTROL":
                int commandValue = (int) action.getValue();
                // Entry-control text depends on the device's specific type, not only on its
                // generic type.
                String specificType = HAManager.getDeviceTypeStrSpecific(device);

                if (specificType.equalsIgnoreCase("SPECIFIC_TYPE_SECURE_KEYPAD_DOOR_LOCK")) {
                    if (commandValue > 0) {   //security (lock) command set
                        stateText = fragmentActivity.getString(R.string.lock);
                    } else {    //unsecure (unlock) command set
                        stateText = fragmentActivity.getString(R.string.unlock);
                    }
                } else if (specificType.equalsIgnoreCase("SPECIFIC_TYPE_SECURE_BARRIER_ADDON")) {
                    // For this device type only 255 and 0 have labels; any other value leaves the
                    // text empty.
                    if (commandValue == 255) {   //open command set
                        stateText = fragmentActivity.getString(R.string.open);
                    } else if (commandValue == 0) {  //close command set
                        stateText = fragmentActivity.getString(R.string.close);
                    }
                }
                break;
        }
        return stateText;
    }

    /**
     * Only swaps the list reference; it does not itself notify the list view.
     */
    public void setData(List<ActionAddress> actions) {
        this.actions = actions;
    }

    static class ViewHolder {
        TextView textViewDeviceName;
        TextView textViewState;
        ImageView imageViewDelete;
        Button buttonOnOff;
    }
}
