/*
 * Builds an expandable list of the home automation devices in one group: each top-level row is a
 * device category and each child row shows one device's name, state text and a control suited to
 * its type. The constructor and organizeAndNotifyDataSetInvalidated fill devicesTypesList by
 * matching the group's device UIDs against HAManager's device list, bucketing them by type string
 * and sorting. getChildView binds a recycled row, and setChildViewByDeviceType then picks a
 * per-type binder that wires click and seek-bar listeners. Those listeners build a DeviceArray and
 * pass it to makePostRequestUpdateDevices, whose callbacks rebuild the list. While a seek bar is
 * being dragged, mIsListUpdateDisabled holds such rebuilds off.
 */
package com.fendavel.irisco.homeautomation.main;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavel.irisco.R;
import com.fendavel.irisco.dialogs.DialogManager;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.irisco.utils.ConstantsRisco;
import com.fendavel.irisco.utils.LogDebug;
import com.fendavel.irisco.utils.SharedState;
import com.fendavel.iriscomodulelib.homeautomation.HAManager;
import com.fendavel.iriscomodulelib.module.RGSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * Adapter for an ExpandableListView: group positions index devicesTypesList, and child positions
 * index the device list inside each pair.
 */
public class DevicesListAdapter extends BaseExpandableListAdapter {

    /**
     * Log tag for the LogDebug calls in the request callbacks and the rebuild method.
     */
    private static final String TAG = "DevicesListAdapter";

    private LayoutInflater inflater;
    /**
     * Groups in display order. Each pair holds a device type string, in the TreeSet order set by
     * organizeAndOrderDataList, and that type's devices sorted by lower-cased name. The list is
     * rebuilt in place, so every getter reads the latest rebuild.
     */
    private ArrayList<Pair<String, ArrayList<RiscoProtoBuffer.Device>>> devicesTypesList;
    /**
     * Group whose device UID list decides which devices appear; it is read on every rebuild and
     * not changed here.
     */
    private RiscoProtoBuffer.Group group;
    /**
     * Pending delayed send from a dimmer or shutter drag, keyed by device UID. A newer drag or a
     * lamp tap on the same device removes the older runnable before it runs, so only the last
     * value inside the one-second wait is sent.
     */
    private HashMap<Integer, Runnable> runnableHashMap;
    /**
     * Source of strings, drawables and dialogs, and of the fragment manager used to open the
     * thermostat screen.
     */
    private FragmentActivity fragmentActivity;

    /**
     * True from the start of a seek bar drag until it ends. While set,
     * organizeAndNotifyDataSetInvalidated does nothing, so a response arriving mid-drag cannot
     * rebind the row under the user's finger.
     */
    private boolean mIsListUpdateDisabled;

    /**
     * The list is built from group and HAManager's current devices. devicesTypesList and
     * runnableHashMap are created before organizeAndOrderDataList runs because it clears and fills
     * the first of them.
     */
    public DevicesListAdapter(LayoutInflater inflater, ArrayList<Pair<String, ArrayList<RiscoProtoBuffer.Device>>> pairs, FragmentActivity fragmentActivity, RiscoProtoBuffer.Group group) {
        this.inflater = inflater;
        this.fragmentActivity = fragmentActivity;
        this.group = group;
        devicesTypesList = new ArrayList<>();
        runnableHashMap = new HashMap<>();

        // Builds the groups at once, so getGroupCount is correct before the list first asks for
        // it.
        organizeAndOrderDataList();
    }

    /**
     * Rebuilds devicesTypesList from scratch. Example: if the group lists UIDs 7, 3 and 7 and
     * HAManager knows devices 3 and 7, devicesList ends as [7, 3], because the contains check
     * drops the repeat. A UID with no matching device is left out.
     */
    private void organizeAndOrderDataList() {
        // Cleared first so a rebuild replaces the groups on screen rather than appending to them.
        devicesTypesList.clear();
        List<RiscoProtoBuffer.Device> devicesList = new ArrayList<>();
        List<Integer> devicesUIDs = group.getDeviceList();
        for (int i = 0; i < devicesUIDs.size(); i++) {
            // The full device list is requested again for each UID and scanned whole, so the cost
            // grows with the number of UIDs times the number of devices.
            List<RiscoProtoBuffer.Device> devices = RGSystem.getInstance().getHaManager().getDevices();
            for (RiscoProtoBuffer.Device device : devices) {
                if (device.getUid() == devicesUIDs.get(i)) {
                    if (!devicesList.contains(device)) {
                        devicesList.add(device);
                    }
                }
            }
        }
        // Buckets devices by HAManager's type string: the first device of a type creates its list,
        // and later ones append to it.
        HashMap<String, ArrayList<RiscoProtoBuffer.Device>> mapDevicesTypes = new HashMap<>();

        for (RiscoProtoBuffer.Device device : devicesList) {

            // The type string is the bucket key, and getDeviceTypeName later turns it into the
            // group label.
            String deviceTypeStr = RGSystem.getInstance().getHaManager().getDeviceTypeStr(device);

            if (mapDevicesTypes.containsKey(deviceTypeStr)) {
                ArrayList<RiscoProtoBuffer.Device> devices = mapDevicesTypes.get(deviceTypeStr);
                devices.add(device);
            } else {
                ArrayList<RiscoProtoBuffer.Device> devices = new ArrayList<>();
                devices.add(device);
                mapDevicesTypes.put(deviceTypeStr, devices);
            }
        }
        // Multilevel switch devices are shown together with BINARY_SWITCH devices
        if (mapDevicesTypes.get("BINARY_SWITCH")!=null &&
            mapDevicesTypes.get("MULTILEVEL_SWITCH")!=null) {
            // The merge happens only when both kinds are present. A group with only dimmers keeps
            // a MULTILEVEL_SWITCH bucket, which getDeviceTypeName also labels as lighting. Each
            // merged device keeps its own type string, so getChildView still gives dimmers a seek
            // bar.
            mapDevicesTypes.get("BINARY_SWITCH")
                           .addAll(mapDevicesTypes.get("MULTILEVEL_SWITCH"));
            mapDevicesTypes.remove("MULTILEVEL_SWITCH");
        }
        // The TreeSet orders type strings alphabetically, for example BINARY_SWITCH, BOILER,
        // GENERIC_TYPE_ENTRY_CONTROL, SHUTTER, THERMOSTAT. Group order therefore does not depend
        // on HashMap iteration order.
        TreeSet<String> keys = new TreeSet<>(mapDevicesTypes.keySet());

        for (String key : keys) {
            ArrayList<RiscoProtoBuffer.Device> devices = mapDevicesTypes.get(key);
            // Sorts each bucket by lower-cased name, so "lamp" and "Lamp" compare equal and merged
            // dimmers interleave with switches by name.
            Collections.sort(devices, new Comparator<RiscoProtoBuffer.Device>() {
                @Override
                public int compare(RiscoProtoBuffer.Device lhs, RiscoProtoBuffer.Device rhs) {
                    return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
                }
            });

            // Pairs are added in key order, so getGroup(0) holds the alphabetically first type.
            devicesTypesList.add(new Pair<String, ArrayList<RiscoProtoBuffer.Device>>(key.toString(), devices));
        }
    }

    @Override
    public int getGroupCount() {
        return devicesTypesList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Child count is the size of that type's device list as of the last rebuild.
        return devicesTypesList.get(groupPosition).second.size();
    }

    @Override
    public Pair<String, ArrayList<RiscoProtoBuffer.Device>> getGroup(int groupPosition) {
        return devicesTypesList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns a protobuf Device; getChildView casts it back.
        return devicesTypesList.get(groupPosition).second.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // View-holder pattern: a row is inflated only when the list has no view to recycle. The
        // holder is stored in the tag so recycled rows skip the lookup.
        GroupViewHolder groupViewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ha_device_group_elements_expandable_list_row, null);
            groupViewHolder = new GroupViewHolder();
            // The inflated group row is itself the CheckedTextView, so the root view is cast
            // directly rather than searched.
            groupViewHolder.checkedTextView = (CheckedTextView) convertView;
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        // Design colours are applied again on every bind because a recycled row may come from any
        // position. A null controller leaves the layout's own background.
        DesignController designController = DesignController.getInstance(fragmentActivity);
        if (designController != null) {
            designController.setTabViewBackgroundColor(convertView);
        }

        // This local pair shadows the group field; only the type key is used here.
        Pair<String, ArrayList<RiscoProtoBuffer.Device>> group = getGroup(groupPosition);

        // The label is a string resource chosen from the type key, not the raw key.
        groupViewHolder.checkedTextView.setText(getDeviceTypeName(group.first));
        // Checked state mirrors expansion, so the row's check indicator shows whether the group is
        // open.
        groupViewHolder.checkedTextView.setChecked(isExpanded);

        return convertView;
    }

    /**
     * Maps a type key to a string resource ID. Both switch kinds map to the same lighting label,
     * and any key not listed falls through to "other".
     */
    private int getDeviceTypeName(String deviceTypeString) {
        int deviceTypeName;
        switch (deviceTypeString) {
            case "BINARY_SWITCH":
            case "MULTILEVEL_SWITCH":
                deviceTypeName = R.string.lighting;
                break;
            case "THERMOSTAT":
                deviceTypeName = R.string.climate_control;
                break;
            case "SHUTTER":
                deviceTypeName = R.string.shutters_and_curtains;
                break;
            case "BOILER":
                deviceTypeName = R.string.water_heater;
                break;
            case "GENERIC_TYPE_ENTRY_CONTROL":
                deviceTypeName = R.string.door_locks;
                break;
            default:
                deviceTypeName = R.string.other;
        }

        return deviceTypeName;
    }

    /**
     * Binds one device row. Each per-type binder resets the visibility of the on/off button, the
     * seek bar block and the lamp button, because a recycled row may last have shown a device of
     * another type.
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder childViewHolder;

        // Inflates the row and caches its child widgets only when no recycled view is offered.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ha_device_group_elements_expandable_list_group_details, null);
            childViewHolder = new ChildViewHolder();
            childViewHolder.relativeLayoutDevice = (RelativeLayout) convertView.findViewById(R.id.relativeLayoutDevice);
            childViewHolder.textViewName = (TextView) convertView.findViewById(R.id.textViewName);
            childViewHolder.textViewDescription = (TextView) convertView.findViewById(R.id.textViewDescription);
            childViewHolder.buttonOnOff = (Button) convertView.findViewById(R.id.buttonOnOff);
            childViewHolder.relativeLayoutSeekBar = (RelativeLayout) convertView.findViewById(R.id.relativeLayoutSeekBar);
            childViewHolder.buttonViewLamp = (ImageButton) convertView.findViewById(R.id.buttonViewLamp);
            childViewHolder.progressBarActivate = (ProgressBar) convertView.findViewById(R.id.progressBarActivate);
            childViewHolder.seekBarStrength = (SeekBar) convertView.findViewById(R.id.seekBarStrength);
            childViewHolder.imageViewMinus = (ImageView) convertView.findViewById(R.id.imageViewMinus);
            childViewHolder.imageViewPlus = (ImageView) convertView.findViewById(R.id.imageViewPlus);
            childViewHolder.progressBarActivate = (ProgressBar) convertView.findViewById(R.id.progressBarActivate);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // The device comes from the list as of the last rebuild, not from a fresh HAManager query.
        final RiscoProtoBuffer.Device device = (RiscoProtoBuffer.Device) getChild(groupPosition, childPosition);

        // The name is set before the per-type binder runs because the dimmer and shutter binders
        // read textViewName back into fText.
        setDeviceName(device, childViewHolder);
        setDeviceDescription(device, childViewHolder);

        // The type string is looked up per device, so dimmers merged into the switch group still
        // reach the multilevel binder.
        String deviceTypeStr = RGSystem.getInstance().getHaManager().getDeviceTypeStr(device);

        setChildViewByDeviceType(childViewHolder, device, deviceTypeStr);
        return convertView;
    }

    /**
     * Builds the state line shown under the name from HAManager's liveness, data and value checks.
     * Types not handled here, and entry-control devices whose specific type is neither listed
     * kind, return an empty string.
     */
    private String getStateText(RiscoProtoBuffer.Device device) {
        RiscoProtoBuffer.Function function;
        RiscoProtoBuffer.Property property;
        String deviceDescription = "";
        HAManager haManager = RGSystem.getInstance().getHaManager();

        switch (haManager.getDeviceTypeStr(device)) {
            case "BINARY_SWITCH":
                // The device must be alive and have SWITCH_BINARY data before its on/off reading
                // is used; otherwise the not-alive text is shown.
                if (haManager.isDeviceAlive(device) && haManager.isDeviceHasData(device, "SWITCH_BINARY")) {
                    if (haManager.isSwitchDeviceOn(device, "SWITCH_BINARY")) {
                        deviceDescription = fragmentActivity.getString(R.string.on);
                    } else {
                        deviceDescription = fragmentActivity.getString(R.string.off);
                    }
                } else {
                    deviceDescription = fragmentActivity.getString(R.string.device_not_alive);
                }
                break;
            case "MULTILEVEL_SWITCH":
                if (haManager.isDeviceAlive(device) && haManager.isDeviceHasData(device, "SWITCH_MULTILEVEL")) {
                    // Example: a value to show of 40 gives "<on>, <dimmer> 40%"; zero or below
                    // gives the off text.
                    int multiLevelSwitchValue = haManager.getMultiLevelSwitchValueToShow(device);
                    if (multiLevelSwitchValue > 0) {
                        deviceDescription = fragmentActivity.getString(R.string.on) + ", " + fragmentActivity.getString(R.string.dimmer) + " " +String.valueOf(multiLevelSwitchValue)+"%";
                    } else deviceDescription = fragmentActivity.getString(R.string.off);
                } else {
                    deviceDescription = fragmentActivity.getString(R.string.device_not_alive);
                }
                break;
            // Boiler text follows the same rule as the binary switch, on the same SWITCH_BINARY
            // function.
            case "BOILER":
                if (haManager.isDeviceAlive(device) && haManager.isDeviceHasData(device, "SWITCH_BINARY")) {
                    if (haManager.isSwitchDeviceOn(device, "SWITCH_BINARY")) {
                        deviceDescription = fragmentActivity.getString(R.string.on);
                    } else {
                        deviceDescription = fragmentActivity.getString(R.string.off);
                    }
                } else {
                    deviceDescription = fragmentActivity.getString(R.string.device_not_alive);
                }
                break;
            case "THERMOSTAT":
                // N/A stays when the device has no THERMOSTAT_SETPOINT function or that function
                // has no property at index 1.
                deviceDescription = "N/A";
               function = RGSystem.getInstance().getHaManager().getFunction(device, "THERMOSTAT_SETPOINT");

                if (function != null) {
                    // Property 1 of the setpoint function supplies the number, which is appended
                    // with a degree-Celsius sign.
                    property = RGSystem.getInstance().getHaManager().getProperty(function, 1);
                    if (property != null) {
                        // measure units are always Celsius
                        deviceDescription = property.getValue() + "\u00B0C";
                    }
                }
                break;
            case "SHUTTER":
                if (haManager.isDeviceAlive(device) && haManager.isDeviceHasData(device, "SWITCH_MULTILEVEL")) {
                    // Shutter text uses the raw multilevel value, while the dimmer case above uses
                    // the value-to-show variant.
                    int multiLevelSwitchValue = haManager.getMultiLevelSwitchValue(device);
                    deviceDescription = getStateTextShutter(multiLevelSwitchValue);

                } else {
                    deviceDescription = fragmentActivity.getString(R.string.device_not_alive);
                }
                break;
            case "GENERIC_TYPE_ENTRY_CONTROL":
               // The specific type is the third comma-separated part of the device type string.
               // With fewer than three parts it stays empty, matches neither branch, and the
               // description stays empty.
               String []content= device.getType().split(",");
                String type="";
                if(content.length>2){
                    type=content[2];
                }


                if(type.equalsIgnoreCase("SPECIFIC_TYPE_SECURE_KEYPAD_DOOR_LOCK")) {

                    // Any door-lock value above zero reads as locked, and zero or below as
                    // unlocked. This branch does not check liveness.
                    if (haManager.getDoorLockValue(device) > 0) {
                        deviceDescription = fragmentActivity.getString(R.string.locked);

                    } else {

                        deviceDescription = fragmentActivity.getString(R.string.unlocked);

                    }

                    // Battery text is appended in both lock cases, for example "<locked> (<battery
                    // label>:80%)". The battery part becomes N/A or the unknown text when no
                    // reading exists.
                    String percentage=getBatteryPercent(device);
                    deviceDescription=deviceDescription+" ("+fragmentActivity.getString(R.string.battary)+":"+percentage+")";


                }
                else  if(type.equalsIgnoreCase("SPECIFIC_TYPE_SECURE_BARRIER_ADDON")) {

                    if (haManager.isDeviceAlive(device) && haManager.isDeviceHasData(device, "BARRIER_OPERATOR_SET")) {

                        // Barrier level mapping: 0 shows closed, 255 open, 253 the door-problem
                        // text, and any other value falls back to open.
                        // setChildViewByDeviceTypeGarageDoor maps the same values to its icons.
                        int level=haManager.getFunctionValue(device,"BARRIER_OPERATOR_SET");

                        if(level==0)
                        {
                            deviceDescription = fragmentActivity.getString(R.string.closed);

                        }
                        else if(level==255){
                            deviceDescription = fragmentActivity.getString(R.string.open);

                        }
                        else if(level==253){
                            deviceDescription = fragmentActivity.getString(R.string.door_problem);

                        }
                        else {

                            deviceDescription = fragmentActivity.getString(R.string.open);


                        }

                    } else {
                        deviceDescription = fragmentActivity.getString(R.string.device_not_alive);
                    }

                }

                break;

            default:
                break;
        }

        return deviceDescription;
    }

    /**
     * Turns a shutter position into text. The not-reported marker is checked before clamping; then
     * values above 99 clamp to 99 and are scaled by about 100/99, so 99 reads as fully opened.
     * Examples: 99 becomes 100 (fully opened), 50 becomes 51 (50.505 rounded), and 0 stays 0
     * (fully closed).
     */
    private String getStateTextShutter(int multiLevelSwitchValue) {
        if(multiLevelSwitchValue==ConstantsRisco.VALUE_NOT_REPORTED_YET){
            return fragmentActivity.getString(R.string.unknown);
        }
        String deviceDescription;
        if (multiLevelSwitchValue>99) multiLevelSwitchValue=99;
        int multiLevelSwitchValueAdjusted = Math.round(multiLevelSwitchValue * 1.010101f);
        if (multiLevelSwitchValueAdjusted == 0) deviceDescription = fragmentActivity.getText(R.string.fully_closed).toString();
        else if (multiLevelSwitchValueAdjusted == 100) deviceDescription = fragmentActivity.getText(R.string.fully_opened).toString();
        else deviceDescription = String.format(Locale.getDefault(), fragmentActivity.getString(R.string.value_opened), multiLevelSwitchValueAdjusted);

        return deviceDescription;
    }


    private void setDeviceDescription(RiscoProtoBuffer.Device device, ChildViewHolder childViewHolder) {
        childViewHolder.textViewDescription.setText(getStateText(device));
    }

    /**
     * Falls back to the product description when the name is null or empty. The thermostat click
     * handler uses the same rule for the screen title.
     */
    private void setDeviceName(RiscoProtoBuffer.Device device, ChildViewHolder childViewHolder) {
        if (device.getName() == null || device.getName().equals("")) {
            childViewHolder.textViewName.setText(device.getProductDescription());
        } else {
            childViewHolder.textViewName.setText(device.getName());
        }
    }

    /**
     * No child row is selectable, so interaction happens only through each row's buttons and seek
     * bar.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Holder for a group row, which consists of the single CheckedTextView.
     */
    static class GroupViewHolder {
        CheckedTextView checkedTextView;
    }


    /**
     * Caches a child row's widgets, found once at inflation. The row layout holds every kind of
     * control, and the per-type binders show or hide them.
     */
    static class ChildViewHolder {
        View headerLine;
        RelativeLayout relativeLayoutDevice;
        TextView textViewName;
        TextView textViewDescription;

        Button buttonOnOff;

        RelativeLayout relativeLayoutSeekBar;
        ImageButton buttonViewLamp;
        ProgressBar progressBarActivate;

        SeekBar seekBarStrength;
        ImageView imageViewMinus;
        ImageView imageViewPlus;
    }

    /**
     * Dispatches on the device's own type string. Entry-control devices are split further by
     * HAManager's specific type. Unknown specific types, and all types not listed, get the generic
     * binary binder.
     */
    private void setChildViewByDeviceType(final ChildViewHolder childViewHolder, final RiscoProtoBuffer.Device device, String deviceTypeName) {
        switch (deviceTypeName) {
            case "BINARY_SWITCH":
                setChildViewByDeviceTypeBinarySwitch(childViewHolder, device);
                break;
            case "MULTILEVEL_SWITCH":
                setChildViewByDeviceMultiLevelSwitch(childViewHolder, device);
                break;
            case "BOILER":
                setChildViewByDeviceTypeWaterHeater(childViewHolder, device);
                break;
            case "THERMOSTAT":
                setChildViewByDeviceTypeClimateControl(childViewHolder, device);
                break;
            case "SHUTTER":
                setChildViewByDeviceMultiLevelSwitchShutter(childViewHolder, device);
                break;
            case "GENERIC_TYPE_ENTRY_CONTROL":
                // The specific type comes from HAManager here, while getStateText splits the type
                // string itself.
                String  deviceTypeStrSpecific= HAManager.getDeviceTypeStrSpecific(device);
                if(deviceTypeStrSpecific.equalsIgnoreCase("SPECIFIC_TYPE_SECURE_KEYPAD_DOOR_LOCK")) {
                    setChildViewByDeviceTypeDoorLock(childViewHolder, device);
                }
                else if(deviceTypeStrSpecific.equalsIgnoreCase("SPECIFIC_TYPE_SECURE_BARRIER_ADDON")) {
                    setChildViewByDeviceTypeGarageDoor(childViewHolder, device);
                }
                else {
                    setChildViewByDeviceTypeDefault(childViewHolder, device);
                }

                break;

            default:
                setChildViewByDeviceTypeDefault(childViewHolder, device);
        }
    }

    /**
     * Water heater row: a lamp-style toggle with boiler icons, with no seek bar and no on/off
     * button.
     */
    private void setChildViewByDeviceTypeWaterHeater(final ChildViewHolder childViewHolder, final RiscoProtoBuffer.Device device) {
        final HAManager haManager = RGSystem.getInstance().getHaManager();
        childViewHolder.relativeLayoutSeekBar.setVisibility(View.GONE);
        childViewHolder.buttonViewLamp.setVisibility(View.VISIBLE);
        childViewHolder.buttonOnOff.setVisibility(View.GONE);

        // Only an alive device with SWITCH_BINARY data gets a working toggle; otherwise a tap only
        // shows the unavailable dialog.
        if (haManager.isDeviceAlive(device)
                && haManager.isDeviceHasData(device, "SWITCH_BINARY")
            ) {
            if (haManager.isSwitchDeviceOn(device, "SWITCH_BINARY")) {
                childViewHolder.buttonViewLamp.setImageDrawable(fragmentActivity.getResources().getDrawable(R.drawable.ha_boiler_on));
                childViewHolder.buttonViewLamp.setSelected(true);
            } else {
                childViewHolder.buttonViewLamp.setImageDrawable(fragmentActivity.getResources().getDrawable(R.drawable.ha_boiler_off));
                childViewHolder.buttonViewLamp.setSelected(false);
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(200, 200);
            params.setMargins(0, 0, 10, 0);
            params.addRule(RelativeLayout.LEFT_OF, R.id.buttonViewLamp);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // The spinner starts hidden. It is shown on tap and hidden again when the row is
            // rebound after the request finishes.
            childViewHolder.progressBarActivate.setVisibility(View.INVISIBLE);

            // setOnClickListener also makes the button clickable again on Android, which undoes an
            // earlier tap's setClickable(false) when the row is rebound.
            childViewHolder.buttonViewLamp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blocks repeat taps and shows progress until makePostRequestUpdateDevices
                    // triggers a rebuild.
                    childViewHolder.buttonViewLamp.setClickable(false);
                    childViewHolder.progressBarActivate.setVisibility(View.VISIBLE);
                    // The target is read at tap time: a device that is on gets 0, and one that is
                    // off gets 255, on the same SWITCH_BINARY function the state text uses.
                    float requestedValue = haManager.isSwitchDeviceOn(device, "SWITCH_BINARY") ? 0f : 255f;
                    // The DeviceArray carries the value, function name, UID and current status.
                    // Its bytes become the POST body.
                    RiscoProtoBuffer.DeviceArray newDeviceArray = haManager.buildDeviceArray(1, requestedValue, "SWITCH_BINARY", device.getUid(), device.getStatus());
                    makePostRequestUpdateDevices(newDeviceArray);
                }
            });


        } else {
            // A dead or dataless boiler shows the off icon, unselected.
            childViewHolder.buttonViewLamp.setSelected(false);
            childViewHolder.progressBarActivate.setVisibility(View.INVISIBLE);
            childViewHolder.buttonViewLamp.setImageDrawable(fragmentActivity.getResources().getDrawable(R.drawable.ha_boiler_off));
            childViewHolder.buttonViewLamp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogManager.getInstance().showErrorDialog(fragmentActivity,fragmentActivity.getString(R.string.device_unavailable_message), fragmentActivity.getString(R.string.general_error));
                }
            });
        }
    }

    /**
     * Thermostat row: a Set button opens ThermostatFragment instead of controlling the device from
     * the row.
     */
    private void setChildViewByDeviceTypeClimateControl(final ChildViewHolder childViewHolder, final RiscoProtoBuffer.Device device) {
        // Hides the seek bar and lamp button and shows the on/off button, which is relabeled Set
        // below.
        hideSeekBarAndLampShowOnOff(childViewHolder);
        childViewHolder.progressBarActivate.setVisibility(View.INVISIBLE);
        childViewHolder.buttonOnOff.setText(R.string.set);
        childViewHolder.buttonOnOff.setSelected(false);


        childViewHolder.buttonOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // The device travels to the fragment as a Serializable under the DEVICE key.
                args.putSerializable("DEVICE", device);

                ThermostatFragment thermostatFragment = new ThermostatFragment();
                thermostatFragment.setArguments(args);

                String deviceName;
                // The title uses the same name-or-product-description fallback as setDeviceName.
                if (device.getName() != null && !device.getName().equals("")) deviceName = device.getName();
                else deviceName = device.getProductDescription();

                fragmentActivity.setTitle(deviceName);
                // SharedState receives -1 as the title resource id along with the title string, in
                // addition to the activity title.
                SharedState.setActionBarTitleStringResourceId(-1);
                SharedState.setActionBarTitleString(deviceName);

                FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                // Replaces the contents of frame_container and adds the change to the back stack,
                // so Back returns to this list.
                fragmentTransaction.replace(R.id.frame_container, thermostatFragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

    }

    private void hideSeekBarAndLampShowOnOff(ChildViewHolder childViewHolder) {
        childViewHolder.relativeLayoutSeekBar.setVisibility(View.GONE);
        childViewHolder.buttonViewLamp.setVisibility(View.GONE);
        childViewHolder.buttonOnOff.setVisibility(View.VISIBLE);
    }

    /**
     * Dimmer row: a seek bar with minus and plus images plus a lamp toggle. A drag sends its value
     * after a one-second pause, while a lamp tap sends at once.
     */
    private void setChildViewByDeviceMultiLevelSwitch(final ChildViewHolder childViewHolder, final RiscoProtoBuffer.Device device) {
        final HAManager haManager = RGSystem.getInstance().getHaManager();


        childViewHolder.buttonOnOff.setVisibility(View.GONE);
        childViewHolder.relativeLayoutSeekBar.setVisibility(View.VISIBLE);
        // The listener is removed before setMax and setProgress so that these programmatic changes
        // on a recycled row do not reach a listener bound to an earlier device.
        childViewHolder.seekBarStrength.setOnSeekBarChangeListener(null);
        childViewHolder.seekBarStrength.setMax(HAManager.MAX_MULTI_LEVEL_SWITCH_VALUE);
        childViewHolder.imageViewMinus.setImageResource(android.R.drawable.btn_minus);
        childViewHolder.imageViewPlus.setImageResource(android.R.drawable.btn_plus);
        // Progress shows the raw switch value, while the state text shows the value-to-show
        // variant.
        childViewHolder.seekBarStrength.setProgress(haManager.getMultiLevelSwitchValue(device));
        childViewHolder.buttonViewLamp.setVisibility(View.VISIBLE);

        RGSystem instance = RGSystem.getInstance();
        // In these three designs the progress drawable is tinted white with SRC_ATOP.
        if (instance.isFalckDesign() || instance.isUnifiedDesign() || instance.isColoredDesign()) {
            Drawable progress = childViewHolder.seekBarStrength.getProgressDrawable();
            progress.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            childViewHolder.seekBarStrength.setProgressDrawable(progress);
        }

        // A dead device, or one without SWITCH_MULTILEVEL data, gets a disabled seek bar, disabled
        // minus and plus images and the off lamp icon.
        if (haManager.isDeviceAlive(device)
                && haManager.isDeviceHasData(device, "SWITCH_MULTILEVEL")
            ) {

            childViewHolder.seekBarStrength.setEnabled(true);
            childViewHolder.imageViewMinus.setEnabled(true);
            childViewHolder.imageViewPlus.setEnabled(true);

            // The lamp icon and selected state follow isSwitchDeviceOn on the multilevel function.
            if (haManager.isSwitchDeviceOn(device, "SWITCH_MULTILEVEL")) {
                childViewHolder.buttonViewLamp.setImageDrawable(fragmentActivity.getResources().getDrawable(R.drawable.ha_lamp_on));
                childViewHolder.buttonViewLamp.setSelected(true);
            } else {
                childViewHolder.buttonViewLamp.setImageDrawable(fragmentActivity.getResources().getDrawable(R.drawable.ha_lamp_off));
                childViewHolder.buttonViewLamp.setSelected(false);
            }
        } else {
            childViewHolder.buttonViewLamp.setImageDrawable(fragmentActivity.getResources().getDrawable(R.drawable.ha_lamp_off));
            childViewHolder.buttonViewLamp.setSelected(false);
            childViewHolder.seekBarStrength.setEnabled(false);
            childViewHolder.imageViewMinus.setEnabled(false);
            childViewHolder.imageViewPlus.setEnabled(false);

            childViewHolder.progressBarActivate.setVisibility(View.INVISIBLE);
        }


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(200, 200);
        params.setMargins(0, 0, 10, 0);
        params.addRule(RelativeLayout.LEFT_OF, R.id.buttonViewLamp);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        childViewHolder.progressBarActivate.setVisibility(View.INVISIBLE);
        // A lamp tap decides its direction from the seek bar position, not from HAManager's state.
        childViewHolder.buttonViewLamp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (haManager.isDeviceAlive(device)
                        && haManager.isDeviceHasData(device, "SWITCH_MULTILEVEL")
                    ) {
                    // Cancels any drag value still waiting to be sent for this device, so it
                    // cannot override the toggle.
                    if (runnableHashMap.containsKey(device.getUid())) {
                        Runnable R = runnableHashMap.get(device.getUid());
                        childViewHolder.seekBarStrength.removeCallbacks(R);
                    }

                    childViewHolder.buttonViewLamp.setClickable(false);
                    // The seek bar and lamp are made unclickable while the request runs.
                    childViewHolder.seekBarStrength.setClickable(false);

                    childViewHolder.progressBarActivate.setVisibility(View.VISIBLE);

                    int valueToShow = haManager.getMultiLevelSwitchValueToShow(device);
                    // Converts seek bar progress with integer arithmetic: 90 gives 99, and 45
                    // gives 4455/90 = 49. Math.round has nothing left to round.
                    int progressValueInGS = Math.round((childViewHolder.seekBarStrength.getProgress() * 99) / 90);
                    float requestedValue;
                    // With valueToShow zero or above, the three clauses come down to
                    // progressValueInGS being above zero. A bar above zero turns the lamp off and
                    // sends 0; a bar at zero turns it on at 90.
                    if ((valueToShow > 0 && valueToShow == progressValueInGS)
                            || (valueToShow > 0 && progressValueInGS > 0)
                            || (valueToShow == 0 && progressValueInGS > 0)) {
                        childViewHolder.buttonViewLamp.setImageDrawable(fragmentActivity.getResources().getDrawable(R.drawable.ha_lamp_off));
                        childViewHolder.buttonViewLamp.setSelected(false);
                        childViewHolder.seekBarStrength.setProgress(0);
                        requestedValue = 0;
                    } else {
                        childViewHolder.buttonViewLamp.setImageDrawable(fragmentActivity.getResources().getDrawable(R.drawable.ha_lamp_on));
                        childViewHolder.buttonViewLamp.setSelected(true);
                        childViewHolder.seekBarStrength.setProgress(90);
                        requestedValue = 90;
                    }
                    RiscoProtoBuffer.DeviceArray newDeviceArray = haManager.buildDeviceArray(1, requestedValue, "SWITCH_MULTILEVEL", device.getUid(), device.getStatus());
                    makePostRequestUpdateDevices(newDeviceArray);
                } else {
                    DialogManager.getInstance().showErrorDialog(fragmentActivity, fragmentActivity.getString(R.string.device_unavailable_message), fragmentActivity.getString(R.string.general_error));
                }
            }
        });

        // The name is captured at bind time so the delayed runnable can tell whether this recycled
        // row still shows the same device.
        final String fText = childViewHolder.textViewName.getText().toString();


        // A new listener is created on each bind; its fields hold the state of one drag.
        childViewHolder.seekBarStrength.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            private int progressValue = 0;
            private boolean shouldHandle = false;
            // progressValueInitial is the position the bar snaps back to when a drag is refused.
            // onStartTrackingTouch refreshes it.
            private int progressValueInitial = childViewHolder.seekBarStrength.getProgress();

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // When the drag was refused because the device is dead, each change is undone by
                // restoring the starting position.
                if (!shouldHandle) {
                    seekBar.setProgress(progressValueInitial);
                    return;
                }
                this.progressValue = progress;
                String deviceDescription;
                if (progressValue == 0) {
                    childViewHolder.buttonViewLamp.setImageDrawable(fragmentActivity.getResources().getDrawable(R.drawable.ha_lamp_off));
                    childViewHolder.buttonViewLamp.setSelected(false);
                    deviceDescription = fragmentActivity.getText(R.string.off).toString();
                } else {
                    childViewHolder.buttonViewLamp.setImageDrawable(fragmentActivity.getResources().getDrawable(R.drawable.ha_lamp_on));
                    childViewHolder.buttonViewLamp.setSelected(true);
                    // The percent uses rounded floating-point scaling: 45 gives 49.5, which rounds
                    // to 50, and 90 gives 99.
                    deviceDescription = fragmentActivity.getText(R.string.on) + ", " + fragmentActivity.getText(R.string.dimmer) + " " + String.valueOf(Math.round(
                                        progressValue * 1.0 * 99 / 90)) + "%";
                }
                childViewHolder.textViewDescription.setText(deviceDescription);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Blocks list rebuilds during the drag and records the start position before
                // deciding whether the drag is allowed.
                mIsListUpdateDisabled = true;
                progressValueInitial = seekBar.getProgress();
                if (!haManager.isDeviceAlive(device)) {
                    shouldHandle = false;
                    DialogManager.getInstance().showErrorDialog(fragmentActivity, fragmentActivity.getString(R.string.device_unavailable_message), fragmentActivity.getString(R.string.general_error));
                } else {
                    shouldHandle = true;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Rebuilds are allowed again as soon as the finger lifts, even when the drag was
                // refused.
                mIsListUpdateDisabled = false;
                if (!shouldHandle) return;
                // The final bar value is sent raw, without the 99/90 scaling used for display.
                final int value = seekBar.getProgress();

                Runnable R = new Runnable() {
                    @Override
                    public void run() {

                        childViewHolder.buttonViewLamp.setClickable(false);
                        childViewHolder.seekBarStrength.setClickable(false);
                        // The spinner is shown only if the row still shows the name captured at
                        // bind time.
                        if (childViewHolder.textViewName.getText().toString().equals(fText))
                            childViewHolder.progressBarActivate.setVisibility(View.VISIBLE);
                        RiscoProtoBuffer.DeviceArray newDeviceArray = haManager.buildDeviceArray(1, value, "SWITCH_MULTILEVEL", device.getUid(), device.getStatus());
                        makePostRequestUpdateDevices(newDeviceArray);
                    }
                };
                // Debounce: any pending runnable for this UID is removed and replaced, and the new
                // one runs after 1000 ms. Several quick drags therefore send only the last value.
                if (runnableHashMap.containsKey(device.getUid())) {
                    Runnable r = runnableHashMap.get(device.getUid());
                    childViewHolder.seekBarStrength.removeCallbacks(r);
                }
                runnableHashMap.put(device.getUid(), R);
                childViewHolder.seekBarStrength.postDelayed(R, 1000);
            }
        });


    }

    /**
     * Shutter row: the same pattern as the dimmer row, but with the shutter maximum, roller icons
     * and getStateTextShutter text. The seek bar and minus and plus images are always enabled
     * here; liveness is checked only on touch and tap.
     */
    private void setChildViewByDeviceMultiLevelSwitchShutter(final ChildViewHolder childViewHolder, final RiscoProtoBuffer.Device device) {

        final HAManager haManager = RGSystem.getInstance().getHaManager();


        childViewHolder.buttonOnOff.setVisibility(View.GONE);
        childViewHolder.relativeLayoutSeekBar.setVisibility(View.VISIBLE);
        childViewHolder.seekBarStrength.setEnabled(true);
        childViewHolder.imageViewMinus.setEnabled(true);
        childViewHolder.imageViewPlus.setEnabled(true);
        int multiLevelSwitchValue = haManager.getMultiLevelSwitchValue(device);
        childViewHolder.seekBarStrength.setMax(HAManager.MAX_MULTI_LEVEL_SWITCH_VALUE_SHUTTER);
        // The listener is cleared before setProgress so the stored position does not trigger a
        // listener left from an earlier bind.
        childViewHolder.seekBarStrength.setOnSeekBarChangeListener(null);
        childViewHolder.seekBarStrength.setProgress(multiLevelSwitchValue);
        childViewHolder.buttonViewLamp.setVisibility(View.VISIBLE);
        // The icon follows the position through getDrawableResourceShutter; for example, 40 picks
        // the 40-opened image.
        childViewHolder.buttonViewLamp.setImageResource(getDrawableResourceShutter(multiLevelSwitchValue));
        childViewHolder.imageViewMinus.setImageResource(R.drawable.ha_roller_down);
        childViewHolder.imageViewPlus.setImageResource(R.drawable.ha_roller_up);
        final String fText = childViewHolder.textViewName.getText().toString();
        // Selected tracks any position other than zero.
        if (multiLevelSwitchValue == 0) {
            childViewHolder.buttonViewLamp.setSelected(false);
        } else {
            childViewHolder.buttonViewLamp.setSelected(true);
        }
        RGSystem instance = RGSystem.getInstance();
        if (instance.isFalckDesign() || instance.isUnifiedDesign() || instance.isColoredDesign()) {
            Drawable progress = childViewHolder.seekBarStrength.getProgressDrawable();
            progress.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            childViewHolder.seekBarStrength.setProgressDrawable(progress);
        }


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(200, 200);
        params.setMargins(0, 0, 10, 0);
        params.addRule(RelativeLayout.LEFT_OF, R.id.buttonViewLamp);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        childViewHolder.progressBarActivate.setVisibility(View.INVISIBLE);
        childViewHolder.buttonViewLamp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap checks only liveness; SWITCH_MULTILEVEL data is not required here.
                if (haManager.isDeviceAlive(device)) {
                    if (runnableHashMap.containsKey(device.getUid())) {
                        Runnable R = runnableHashMap.get(device.getUid());
                        childViewHolder.seekBarStrength.removeCallbacks(R);
                    }

                    childViewHolder.buttonViewLamp.setClickable(false);
                    childViewHolder.seekBarStrength.setClickable(false);

                    childViewHolder.progressBarActivate.setVisibility(View.VISIBLE);


                    float requestedValue;
                    // Any open position closes fully to 0, and a fully closed shutter opens to 99.
                    if (childViewHolder.seekBarStrength.getProgress() > 0) {
                        childViewHolder.buttonViewLamp.setImageResource(R.drawable.ha_roller_closed);
                        childViewHolder.buttonViewLamp.setSelected(false);
                        childViewHolder.seekBarStrength.setProgress(0);
                        requestedValue = 0;
                    } else {
                        childViewHolder.buttonViewLamp.setImageResource(R.drawable.ha_roller_open);
                        childViewHolder.buttonViewLamp.setSelected(true);
                        childViewHolder.seekBarStrength.setProgress(99);
                        requestedValue = 99;
                    }
                    RiscoProtoBuffer.DeviceArray newDeviceArray = haManager.buildDeviceArray(1, requestedValue, "SWITCH_MULTILEVEL", device.getUid(), device.getStatus());
                    makePostRequestUpdateDevices(newDeviceArray);
                } else {
                    DialogManager.getInstance().showErrorDialog(fragmentActivity, fragmentActivity.getString(R.string.device_unavailable_message), fragmentActivity.getString(R.string.general_error));
                }

            }
        });


        childViewHolder.seekBarStrength.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            private int progressValue = 0;
            private boolean shouldHandle = false;
            private int progressValueInitial = childViewHolder.seekBarStrength.getProgress();


            // While dragging, the icon and text follow the bar. For example, progress 60 picks the
            // 60-opened icon and getStateTextShutter(60), which scales to 61.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!shouldHandle) {
                    seekBar.setProgress(progressValueInitial);
                    return;
                }
                this.progressValue = progress;
                String deviceDescription;
                if (progressValue == 0) {
                    childViewHolder.buttonViewLamp.setImageResource(R.drawable.ha_roller_closed);
                    childViewHolder.buttonViewLamp.setSelected(false);

                } else {
                    childViewHolder.buttonViewLamp.setImageResource(getDrawableResourceShutter(progressValue));
                    childViewHolder.buttonViewLamp.setSelected(true);
                }

                deviceDescription = getStateTextShutter(progressValue);
                childViewHolder.textViewDescription.setText(deviceDescription);
            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsListUpdateDisabled = true;
                // The start position is recorded before the liveness check so a refused drag can
                // snap back to it.
                progressValueInitial = seekBar.getProgress();
                if (!haManager.isDeviceAlive(device)) {
                    shouldHandle = false;
                    DialogManager.getInstance().showErrorDialog(fragmentActivity, fragmentActivity.getString(R.string.device_unavailable_message), fragmentActivity.getString(R.string.general_error));
                } else {
                    shouldHandle = true;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mIsListUpdateDisabled = false;
                if (!shouldHandle) return;
                final int value = seekBar.getProgress();

                // Uses the same one-second debounce per UID as the dimmer, and sends the raw bar
                // value.
                Runnable R = new Runnable() {
                    @Override
                    public void run() {

                        childViewHolder.buttonViewLamp.setClickable(false);
                        childViewHolder.seekBarStrength.setClickable(false);
                        if (childViewHolder.textViewName.getText().toString().equals(fText))
                            childViewHolder.progressBarActivate.setVisibility(View.VISIBLE);
                        RiscoProtoBuffer.DeviceArray newDeviceArray = haManager.buildDeviceArray(1, value, "SWITCH_MULTILEVEL", device.getUid(), device.getStatus());
                        makePostRequestUpdateDevices(newDeviceArray);
                    }
                };
                if (runnableHashMap.containsKey(device.getUid())) {
                    Runnable r = runnableHashMap.get(device.getUid());
                    childViewHolder.seekBarStrength.removeCallbacks(r);
                }
                runnableHashMap.put(device.getUid(), R);
                childViewHolder.seekBarStrength.postDelayed(R, 1000);
            }
        });


    }

    /**
     * Generic row for types not listed: a binary toggle with generic on/off icons, driven by
     * SWITCH_BINARY data.
     */
    private void setChildViewByDeviceTypeDefault(final ChildViewHolder childViewHolder, final RiscoProtoBuffer.Device device) {
        final HAManager haManager = RGSystem.getInstance().getHaManager();


        childViewHolder.buttonOnOff.setVisibility(View.GONE);
        childViewHolder.relativeLayoutSeekBar.setVisibility(View.GONE);
        childViewHolder.buttonViewLamp.setVisibility(View.VISIBLE);

        if (haManager.isDeviceAlive(device)
                && haManager.isDeviceHasData(device, "SWITCH_BINARY")
            ) {

            if (haManager.isSwitchDeviceOn(device, "SWITCH_BINARY")) {
                childViewHolder.buttonViewLamp.setImageDrawable(fragmentActivity.getResources().getDrawable(R.drawable.ha_generic_on));
                childViewHolder.buttonViewLamp.setSelected(true);
            } else {
                childViewHolder.buttonViewLamp.setImageDrawable(fragmentActivity.getResources().getDrawable(R.drawable.ha_generic_off));
                childViewHolder.buttonViewLamp.setSelected(false);
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(200, 200);
            params.setMargins(0, 0, 10, 0);
            params.addRule(RelativeLayout.LEFT_OF, R.id.buttonViewLamp);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            childViewHolder.progressBarActivate.setVisibility(View.INVISIBLE);

            childViewHolder.buttonViewLamp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    childViewHolder.buttonViewLamp.setClickable(false);
                    childViewHolder.progressBarActivate.setVisibility(View.VISIBLE);
                    // The toggle sends 0 when the device is on and 255 when it is off.
                    float requestedValue = haManager.isSwitchDeviceOn(device, "SWITCH_BINARY") ? 0f : 255f;
                    RiscoProtoBuffer.DeviceArray newDeviceArray = haManager.buildDeviceArray(1, requestedValue, "SWITCH_BINARY", device.getUid(), device.getStatus());
                    makePostRequestUpdateDevices(newDeviceArray);
                }
            });


        } else {
            // A dead or dataless device shows the generic off icon, and a tap only shows the
            // unavailable dialog.
            childViewHolder.buttonViewLamp.setImageDrawable(fragmentActivity.getResources().getDrawable(R.drawable.ha_generic_off));
            childViewHolder.progressBarActivate.setVisibility(View.INVISIBLE);
            childViewHolder.buttonViewLamp.setSelected(false);

            childViewHolder.buttonViewLamp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogManager.getInstance().showErrorDialog(fragmentActivity,fragmentActivity.getString(R.string.device_unavailable_message), fragmentActivity.getString(R.string.general_error));
                }
            });
        }


    }

    /**
     * Lighting on/off row: the same flow as the generic binder, but with lamp icons.
     */
    private void setChildViewByDeviceTypeBinarySwitch(final ChildViewHolder childViewHolder, final RiscoProtoBuffer.Device device) {
        final HAManager haManager = RGSystem.getInstance().getHaManager();


        childViewHolder.buttonOnOff.setVisibility(View.GONE);
        childViewHolder.relativeLayoutSeekBar.setVisibility(View.GONE);
        childViewHolder.buttonViewLamp.setVisibility(View.VISIBLE);

        if (haManager.isDeviceAlive(device)
                && haManager.isDeviceHasData(device, "SWITCH_BINARY")
            ) {

            if (haManager.isSwitchDeviceOn(device, "SWITCH_BINARY")) {
                childViewHolder.buttonViewLamp.setImageDrawable(fragmentActivity.getResources().getDrawable(R.drawable.ha_lamp_on));
                childViewHolder.buttonViewLamp.setSelected(true);
            } else {
                childViewHolder.buttonViewLamp.setImageDrawable(fragmentActivity.getResources().getDrawable(R.drawable.ha_lamp_off));
                childViewHolder.buttonViewLamp.setSelected(false);
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(200, 200);
            params.setMargins(0, 0, 10, 0);
            params.addRule(RelativeLayout.LEFT_OF, R.id.buttonViewLamp);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            childViewHolder.progressBarActivate.setVisibility(View.INVISIBLE);

            childViewHolder.buttonViewLamp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    childViewHolder.buttonViewLamp.setClickable(false);
                    childViewHolder.progressBarActivate.setVisibility(View.VISIBLE);
                    float requestedValue = haManager.isSwitchDeviceOn(device, "SWITCH_BINARY") ? 0f : 255f;
                    RiscoProtoBuffer.DeviceArray newDeviceArray = haManager.buildDeviceArray(1, requestedValue, "SWITCH_BINARY", device.getUid(), device.getStatus());
                    makePostRequestUpdateDevices(newDeviceArray);
                }
            });


        } else {
            childViewHolder.buttonViewLamp.setImageDrawable(fragmentActivity.getResources().getDrawable(R.drawable.ha_lamp_off));
            childViewHolder.progressBarActivate.setVisibility(View.INVISIBLE);
            childViewHolder.buttonViewLamp.setSelected(false);

            childViewHolder.buttonViewLamp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogManager.getInstance().showErrorDialog(fragmentActivity,fragmentActivity.getString(R.string.device_unavailable_message), fragmentActivity.getString(R.string.general_error));
                }
            });
        }


    }

    /**
     * Door lock row: the click listener depends on liveness and data, while the icon below depends
     * on data alone.
     */
    private void setChildViewByDeviceTypeDoorLock(final ChildViewHolder childViewHolder, final RiscoProtoBuffer.Device device) {
        final HAManager haManager = RGSystem.getInstance().getHaManager();


        childViewHolder.buttonOnOff.setVisibility(View.GONE);
        childViewHolder.relativeLayoutSeekBar.setVisibility(View.GONE);
        childViewHolder.buttonViewLamp.setVisibility(View.VISIBLE);


        if (haManager.isDeviceAlive(device)
                && haManager.isDeviceHasData(device, "DOOR_LOCK_OPERATION_SET")
            ) {

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(200, 200);
            params.setMargins(0, 0, 10, 0);
            params.addRule(RelativeLayout.LEFT_OF, R.id.buttonViewLamp);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            childViewHolder.progressBarActivate.setVisibility(View.INVISIBLE);

            childViewHolder.buttonViewLamp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    childViewHolder.buttonViewLamp.setClickable(false);
                    childViewHolder.progressBarActivate.setVisibility(View.VISIBLE);
                    // Uses the same isSwitchDeviceOn test that picks the locked icon below: a
                    // locked device gets 0, and otherwise 255 is sent.
                    float requestedValue = haManager.isSwitchDeviceOn(device, "DOOR_LOCK_OPERATION_SET") ? 0f : 255f;
                    RiscoProtoBuffer.DeviceArray newDeviceArray = haManager.buildDeviceArray(1, requestedValue, "DOOR_LOCK_OPERATION_SET", device.getUid(), device.getStatus());
                    makePostRequestUpdateDevices(newDeviceArray);
                }
            });


        } else {
            childViewHolder.progressBarActivate.setVisibility(View.INVISIBLE);
            childViewHolder.buttonViewLamp.setSelected(false);

            childViewHolder.buttonViewLamp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogManager.getInstance().showErrorDialog(fragmentActivity,fragmentActivity.getString(R.string.device_unavailable_message), fragmentActivity.getString(R.string.general_error));
                }
            });
        }

        // Icon: locked when the lock function reads on, and unlocked otherwise, including when
        // there is no data. Selected state is the inverse of locked: locked is unselected and
        // unlocked is selected.
        if (haManager.isDeviceHasData(device, "DOOR_LOCK_OPERATION_SET")) {
            if (haManager.isSwitchDeviceOn(device, "DOOR_LOCK_OPERATION_SET")) {

                childViewHolder.buttonViewLamp.setImageDrawable(
                            DesignController.ResourcesCompatSupport(fragmentActivity,R.drawable.ha_door_locked));
                childViewHolder.buttonViewLamp.setSelected(false);
            } else {
                childViewHolder.buttonViewLamp.setImageDrawable(
                            DesignController.ResourcesCompatSupport(fragmentActivity,R.drawable.ha_door_unlocked));
                childViewHolder.buttonViewLamp.setSelected(true);
            }

        } else {
            childViewHolder.buttonViewLamp.setImageDrawable(
                    DesignController.ResourcesCompatSupport(fragmentActivity,R.drawable.ha_door_unlocked));
            childViewHolder.buttonViewLamp.setSelected(true);
        }


    }

    /**
     * Garage door row: like the door lock, the click listener needs liveness and
     * BARRIER_OPERATOR_SET data, and the icon follows the barrier level.
     */
    private void setChildViewByDeviceTypeGarageDoor(final ChildViewHolder childViewHolder, final RiscoProtoBuffer.Device device) {
        final HAManager haManager = RGSystem.getInstance().getHaManager();


        childViewHolder.buttonOnOff.setVisibility(View.GONE);
        childViewHolder.relativeLayoutSeekBar.setVisibility(View.GONE);
        childViewHolder.buttonViewLamp.setVisibility(View.VISIBLE);


        if (haManager.isDeviceAlive(device)
                && haManager.isDeviceHasData(device, "BARRIER_OPERATOR_SET")
            ) {

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(200, 200);
            params.setMargins(0, 0, 10, 0);
            params.addRule(RelativeLayout.LEFT_OF, R.id.buttonViewLamp);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            childViewHolder.progressBarActivate.setVisibility(View.INVISIBLE);

            childViewHolder.buttonViewLamp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    childViewHolder.buttonViewLamp.setClickable(false);
                    childViewHolder.progressBarActivate.setVisibility(View.VISIBLE);
                    // The toggle uses isSwitchDeviceOn on the barrier function: on sends 0, and
                    // otherwise 255 is sent.
                    float requestedValue = haManager.isSwitchDeviceOn(device, "BARRIER_OPERATOR_SET") ? 0f : 255f;
                    RiscoProtoBuffer.DeviceArray newDeviceArray = haManager.buildDeviceArray(1, requestedValue, "BARRIER_OPERATOR_SET", device.getUid(), device.getStatus());
                    makePostRequestUpdateDevices(newDeviceArray);
                }
            });


        } else {
            childViewHolder.progressBarActivate.setVisibility(View.INVISIBLE);
            childViewHolder.buttonViewLamp.setSelected(false);

            childViewHolder.buttonViewLamp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogManager.getInstance().showErrorDialog(fragmentActivity,fragmentActivity.getString(R.string.device_unavailable_message), fragmentActivity.getString(R.string.general_error));
                }
            });
        }

        // Icon mapping matches getStateText: 0 closed, 255 open, 253 stopped, and any other value
        // open.
        if (haManager.isDeviceHasData(device, "BARRIER_OPERATOR_SET")) {

            int level=haManager.getFunctionValue(device, "BARRIER_OPERATOR_SET");
            if(level==0)
            {
                childViewHolder.buttonViewLamp.setImageDrawable(
                        DesignController.ResourcesCompatSupport(fragmentActivity,R.drawable.ha_garage_closed));
                childViewHolder.buttonViewLamp.setSelected(false);

            }
            else if(level==255){
                childViewHolder.buttonViewLamp.setImageDrawable(
                        DesignController.ResourcesCompatSupport(fragmentActivity,R.drawable.ha_garage_open));
                childViewHolder.buttonViewLamp.setSelected(true);

            }
            else if(level==253){
                childViewHolder.buttonViewLamp.setImageDrawable(
                        DesignController.ResourcesCompatSupport(fragmentActivity,R.drawable.ha_garage_stopped));
                childViewHolder.buttonViewLamp.setSelected(false);
            }
            else {

                childViewHolder.buttonViewLamp.setImageDrawable(
                        DesignController.ResourcesCompatSupport(fragmentActivity,R.drawable.ha_garage_open));
                childViewHolder.buttonViewLamp.setSelected(true);

            }



        } else {
            // Without data the closed icon is shown. Selected stays false, because missing data
            // also leads to the else branch above, which sets it.
            childViewHolder.buttonViewLamp.setImageDrawable(
                    DesignController.ResourcesCompatSupport(fragmentActivity,R.drawable.ha_garage_closed));
        }


    }


    /**
     * Reads the battery level from property 1 of the BATTERY function. The value is truncated to
     * an int, 255 counts as 0, and the not-reported marker gives the unknown text. Example: a
     * value of 87 gives "87%"; a missing function or property gives N/A.
     */
    private String getBatteryPercent(RiscoProtoBuffer.Device device)

    {

        RiscoProtoBuffer.Function function;
        RiscoProtoBuffer.Property property;
        String deviceDescription = "";

        deviceDescription = "N/A";
        function = RGSystem.getInstance().getHaManager().getFunction(device, "BATTERY");

        if (function != null) {
            property = RGSystem.getInstance().getHaManager().getProperty(function, 1);
            if (property != null) {
                float value = property.getValue();
                // The cast truncates toward zero before the 255 and not-reported comparisons.
                int rounded = (int) value;
                if (rounded == 255) {
                    rounded = 0;
                }
                if (rounded == ConstantsRisco.VALUE_NOT_REPORTED_YET) {
                    deviceDescription = fragmentActivity.getString(R.string.unknown);
                } else {
                    deviceDescription = String.valueOf(rounded) + "%";
                }
            }
        }

        return deviceDescription;


    }


    /**
     * Sends the DeviceArray as the body of a POST to the device/ segment through HAManager. Any
     * outcome, success, rejection or network error, ends in organizeAndNotifyDataSetInvalidated,
     * which rebinds the rows and so hides spinners and restores click listeners.
     */
    private void makePostRequestUpdateDevices(final RiscoProtoBuffer.DeviceArray newDeviceArray) {
        HAManager haManager = RGSystem.getInstance().getHaManager();
        String urlSegment = "device/";
        // The body is the protobuf byte encoding from toByteArray.
        haManager.makeStringRequest(fragmentActivity, Request.Method.POST, urlSegment, newDeviceArray.toByteArray(),

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        LogDebug.i(TAG, "makePostRequestUpdateDevices, onResponse, response=" + response);

                        HAManager haManager = RGSystem.getInstance().getHaManager();

                        // Only an empty-string response counts as success. A null or non-empty
                        // response shows the restricted-operation dialog.
                        if (response != null && response.equals("")) {
                            // updateData runs before the rebuild so the rebound rows read the new
                            // value.
                            haManager.updateData(newDeviceArray);
                            organizeAndNotifyDataSetInvalidated();
                        } else {
                            DialogManager.getInstance().showErrorDialog(fragmentActivity,fragmentActivity.getString(R.string.restricted_operation), fragmentActivity.getString(R.string.general_error));
                            organizeAndNotifyDataSetInvalidated();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorStr = null;
                // The log text prefers the raw response body, decoded with the platform default
                // charset, and falls back to the error message.
                if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                    errorStr = new String(error.networkResponse.data);
                } else if (error != null) {
                    errorStr = error.getMessage();
                }
                LogDebug.i(TAG, "makePostRequestUpdateDevices, onErrorResponse, error=" + errorStr);
                String errorString;
                // The dialog shows the cause's message when there is a cause, and the general
                // error string otherwise.
                if (error != null && error.getCause() != null)
                    errorString = error.getCause().getMessage();
                else errorString = fragmentActivity.getString(R.string.general_error);
                DialogManager.getInstance().showErrorDialog(fragmentActivity,errorString,fragmentActivity.getString(R.string.connection_error));
                organizeAndNotifyDataSetInvalidated();
            }
        });
    }

    /**
     * Public refresh entry point: rebuilds the groups from HAManager and tells the list to rebind.
     */
    public void organizeAndNotifyDataSetInvalidated() {
        LogDebug.i(TAG, "organizeAndNotifyDataSetInvalidated");
        // This is skipped while a dimmer or shutter bar is being dragged; see onStartTrackingTouch.
        if (mIsListUpdateDisabled) return;
        organizeAndOrderDataList();
        // notifyDataSetChanged makes the list request its views again, so each row's binder runs
        // with the new data.
        notifyDataSetChanged();
    }



    /**
     * Picks the shutter icon by position bucket after clamping to 99: 0 or below is closed, 1–25
     * is 20-opened, 26–50 is 40-opened, 51–75 is 60-opened, 76–98 is 80-opened, and 99 is fully
     * open. It is public and static, so it needs no adapter instance.
     */
    public static int getDrawableResourceShutter(int progress) {
        if(progress>99) progress=99;
        int resourceId = R.drawable.ha_roller_closed;
        if (progress > 0 && progress <= 25) {
            resourceId = R.drawable.ha_roller_20_opened;
        } else if (progress > 25 && progress <= 50) {
            resourceId = R.drawable.ha_roller_40_opened;
        } else if (progress > 50 && progress <= 75) {
            resourceId = R.drawable.ha_roller_60_opened;
        } else if (progress > 75 && progress < 99) {
            resourceId = R.drawable.ha_roller_80_opened;
        } else if (progress == 99) {
            resourceId = R.drawable.ha_roller_open;
        }
        return resourceId;
    }

}
