/*
 * Keeps an in-memory copy of home-automation devices, groups and rules, fetched as protobuf
 * messages over HTTP through a Volley queue, and offers lookups and edits on them. Loading is a
 * chain of requests. getHADevices asks for device info, stores the devices and marks the panel
 * online. makeRequestGetGroups then stores the groups plus a default group of ungrouped devices.
 * makeRequestGetRules stores the rules and asks a WURequestClient for their triggers, merging the
 * returned event ids into the rules before the Finished callback fires. Each request builds its
 * URL and Basic Authorization header from the static specialPanel switch and carries the
 * REQUEST_DATA tag, so stopAllRequest can cancel them together.
 */
package com.fendavel.iriscomodulelib.homeautomation;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.federal.R;
import com.google.protobuf.GeneratedMessage;
import com.eltanix.wurequest.client.ArrayOfUnsignedInt;
import com.eltanix.wurequest.client.NGGetRuleTriggersResponse;
import com.eltanix.wurequest.client.NGRuleTriggerEntry;
import com.eltanix.wurequest.client.TASError;
import com.eltanix.wurequest.client.WURequestClient;
import com.eltanix.wurequest.client.WURequestClientListener;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.DeviceArrayParser;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.GroupArrayParser;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.IMessageParser;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.ProtobufMessageRequest;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RuleArrayParser;
import com.fendavel.iriscomodulelib.module.RGSystem;
import com.fendavel.iriscomodulelib.module.RGUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The load callbacks and areDevicesAllNotAlive reach a manager through
 * RGSystem.getInstance().getHaManager(), so the lists held by that instance are the ones those
 * callbacks fill. The lists are plain ArrayLists that are changed in place from Volley and
 * WURequestClient callbacks.
 */
public class HAManager {
    /**
     * Created only by the Context constructor. With the no-argument constructor it stays null, so
     * any method that enqueues a request or calls stopAllRequest needs an instance built with a
     * Context.
     */
    RequestQueue queue;
    /**
     * Tag put on the groups, rules, string and protobuf requests, letting stopAllRequest cancel
     * all of them in one call.
     */
    public static final String REQUEST_DATA = "REQUEST_DATA";


    /**
     * Function names compared with Function.getName() by the value readers below, which read
     * property 0 of a matching function.
     */
    public static final String FUNC_DOORLOCK = "DOOR_LOCK_OPERATION_SET";
    public static final String FUNC_SWITCH_BINARY = "SWITCH_BINARY";
    public static final String FUNC_SWITCH_MULTILEVEL = "SWITCH_MULTILEVEL";
    public static final String FUNC_TEMPERATURE = "SENSOR_MULTILEVEL";
    public static final String FUNC_THERMOSTAT_SETPOINT = "THERMOSTAT_SETPOINT";
    public static final String FUNC_BATTERY = "BATTERY";
    public static final String FUNC_GARAGEDOOR = "BARRIER_OPERATOR_SET";
    public static final String FUNC_WAKE_UP = "WAKE_UP";


    /**
     * Top of the raw multilevel-switch scale in getMultiLevelSwitchValueToShow; raw values from 0
     * to 90 are rescaled onto 0 to 99 for display.
     */
    public static final int MAX_MULTI_LEVEL_SWITCH_VALUE = 90;
    public static final int MAX_MULTI_LEVEL_SWITCH_VALUE_SHUTTER = 99;
    public static final int MAX_MULTI_LEVEL_SWITCH_VALUE_TO_SHOW = 99;


    public static final int ON = 0;


    /**
     * Type names compared with the second comma-separated field of Device.getType(), or produced
     * by getDeviceTypeStr after its description checks.
     */
    public static final String DEVICE = "DEVICE";
    public static final String SHUTTER = "SHUTTER";
    public static final String GROUP = "GROUP";
    public static final String BOILER = "BOILER";
    public static final String BINARY_SWITCH = "BINARY_SWITCH";
    public static final String MULTILEVEL_SWITCH = "MULTILEVEL_SWITCH";
    public static final String THERMOSTAT = "THERMOSTAT";
    public static final String DOOR_LOCK = "GENERIC_TYPE_ENTRY_CONTROL";

    /**
     * Compared with the third comma-separated field returned by getDeviceTypeStrSpecific.
     */
    public static final String DOOR_LOCK_SPECIFIC = "SPECIFIC_TYPE_SECURE_KEYPAD_DOOR_LOCK";
    public static final String GARAGE_DOOR_SPECIFIC = "SPECIFIC_TYPE_SECURE_BARRIER_ADDON";

    /**
     * Raw property values for a garage door; 253 is a problem state distinct from closed (0) and
     * open (255).
     */
    public static final int GARAGE_DOOR_VALUE_CLOSED = 0;
    public static final int GARAGE_DOOR_VALUE_OPEN = 255;
    public static final int GARAGE_DOOR_VALUE_PROBLEM = 253;


    private static final String TAG = "HAManager";


    public static final String HA_DEVICES_STATE_CHANGED_BROADCAST = "risco.homeautomation.devices.broadcast";


    /**
     * Path piece appended after the HA command base when the rules URL is built.
     */
    public static final String URL_SUFFIX_RULE = "rule/";
    /**
     * Filled by setDevices from the device/info/ response. Until then it is null, which makes
     * updateData do nothing and getDevices return a fresh empty list.
     */
    private ArrayList<RiscoProtoBuffer.Device> devices;
    /**
     * Replaced as a whole by setGroupsFromResponse, which also appends a default group for devices
     * that no other group lists.
     */
    private ArrayList<RiscoProtoBuffer.Group> groups;
    /**
     * Set from the rules response, then rebuilt entry by entry as triggers arrive, and reset to an
     * empty list when the rules request fails. The edit methods below iterate or index it without
     * a null check.
     */
    private ArrayList<RiscoProtoBuffer.Rule> rules;

    /**
     * Set to true after a successful device/info/ response and to false after its error.
     */
    private boolean isPanelOnLine = false;

    /**
     * Static, so shared by all instances. Value 0 derives every URL from the ELAS URL and uses the
     * stored user's credentials. Values 1 and 2 use fixed hosts and fixed credentials. Any other
     * value leaves the ELAS URL unchanged and sends an empty credential.
     */
    public static int specialPanel = 0;

    public HAManager() {
    }

    public HAManager(Context aContext) {
        queue = Volley.newRequestQueue(aContext);
    }

    /**
     * Reads property 0 of the first SWITCH_MULTILEVEL function that has properties and rescales it
     * for display. For example, 45 gives round(45*99/90) = round(49.5) = 50, 90 gives 99, and
     * anything above 90 is clamped to 99. Returns 0 when no such function exists.
     */
    public int getMultiLevelSwitchValueToShow(RiscoProtoBuffer.Device aDevice) {
        int value = 0;
        if (aDevice.getFunctionList() != null) {
            for (RiscoProtoBuffer.Function aFunction : aDevice.getFunctionList()) {
                if (aFunction.getName().equals(FUNC_SWITCH_MULTILEVEL))
                {
                    if ((aFunction.getPropertyList() != null) && (aFunction.getPropertyCount() > 0)) {
                        float realValue = aFunction.getProperty(0).getValue();
                        if (realValue > MAX_MULTI_LEVEL_SWITCH_VALUE)
                            value = MAX_MULTI_LEVEL_SWITCH_VALUE_TO_SHOW;
                        else
                            value = Math.round(realValue * MAX_MULTI_LEVEL_SWITCH_VALUE_TO_SHOW / MAX_MULTI_LEVEL_SWITCH_VALUE);
                        // Stops only at a matching function that has a property; a matching
                        // function without properties is passed over and the search continues.
                        break;
                    }
                }
            }
        }
        return value;
    }

    /**
     * Same lookup as the display variant, but returns the raw value truncated toward zero, so 45.7
     * gives 45.
     */
    public int getMultiLevelSwitchValue(RiscoProtoBuffer.Device aDevice) {
        int value = 0;
        if (aDevice.getFunctionList() != null) {
            for (RiscoProtoBuffer.Function aFunction : aDevice.getFunctionList()) {
                if (aFunction.getName().equals(FUNC_SWITCH_MULTILEVEL))
                {
                    if ((aFunction.getPropertyList() != null) && (aFunction.getPropertyCount() > 0)) {
                        value = (int) aFunction.getProperty(0).getValue();
                        break;
                    }
                }
            }
        }
        return value;
    }

    /**
     * Returns property 0 of the first DOOR_LOCK_OPERATION_SET function with properties, cast to
     * int, or 0 if there is none; a real 0 and a missing function look the same to the caller.
     */
    public int getDoorLockValue(RiscoProtoBuffer.Device aDevice) {
        int value = 0;
        List<RiscoProtoBuffer.Function> functionList = aDevice.getFunctionList();
        if (functionList != null) {
            int count = functionList.size();
            for (int i = 0; i < count; i++) {
                RiscoProtoBuffer.Function aFunction = functionList.get(i);
                if (aFunction.getName().equals(FUNC_DOORLOCK)) {
                    if ((aFunction.getPropertyList() != null) && (aFunction.getPropertyCount() > 0)) {
                        float realValue = aFunction.getProperty(0).getValue();
                        value = (int) realValue;
                        break;
                    }
                }
            }
        }
        return value;
    }

    /**
     * This loop has no break, so if several functions share the name, the last one with a property
     * wins. Returns 0 when none match.
     */
    public int getFunctionValue(RiscoProtoBuffer.Device aDevice, String aFuncName) {
        int value = 0;
        List<RiscoProtoBuffer.Function> functionList = aDevice.getFunctionList();
        if (functionList != null) {
            int count = functionList.size();
            for (int i = 0; i < count; i++) {
                RiscoProtoBuffer.Function aFunction = functionList.get(i);
                if (aFunction.getName().equals(aFuncName)) {
                    if ((aFunction.getPropertyList() != null) && (aFunction.getPropertyCount() > 0)) {
                        value = (int) aFunction.getProperty(0).getValue();
                    }
                }
            }
        }
        return value;
    }

    /**
     * On means property 0 of the first matching function with properties is greater than zero; a
     * missing function, or one with no properties, counts as off.
     */
    public boolean isSwitchDeviceOn(RiscoProtoBuffer.Device aDevice, String aFuncName) {
        boolean value = false;
        for (RiscoProtoBuffer.Function aFunction : aDevice.getFunctionList()) {
            if (aFunction.getName().equals(aFuncName)) {
                if (aFunction.getPropertyCount() > 0) {
                    if (aFunction.getProperty(0).getValue() > 0.0)
                        value = true;
                    else
                        value = false;
                    break;
                }
            }
        }
        return value;
    }

    /**
     * Returns the first function whose name equals aFuncName, or null; isDeviceHasData uses the
     * null to report no data.
     */
    public RiscoProtoBuffer.Function getFunction(RiscoProtoBuffer.Device aDevice, String aFuncName) {
        RiscoProtoBuffer.Function result = null;
        for (RiscoProtoBuffer.Function aFunction : aDevice.getFunctionList()) {
            if (aFunction.getName().equals(aFuncName)) {
                result = aFunction;
                break;
            }
        }

        return result;
    }

    /**
     * Matches by property uid rather than by position, returning the first hit or null.
     */
    public RiscoProtoBuffer.Property getProperty(RiscoProtoBuffer.Function aFunction, int aPropId) {
        RiscoProtoBuffer.Property result = null;
        if (aFunction.getPropertyList() != null)
            for (RiscoProtoBuffer.Property aProperty : aFunction.getPropertyList()) {
                if (aProperty.getUid() == aPropId) {
                    result = aProperty;
                    break;
                }
            }
        return result;

    }

    /**
     * Only a status of exactly 1 counts as alive; every other status value, including 0, is
     * treated as not alive.
     */
    public boolean isDeviceAlive(RiscoProtoBuffer.Device aDevice) {
        return (aDevice.getStatus() == 1) ? true : false;
    }

    /**
     * True only when the named function exists and carries at least one property, which is the
     * same condition the value readers need before reading property 0.
     */
    public boolean isDeviceHasData(RiscoProtoBuffer.Device aDevice, String aFuncName) {
        RiscoProtoBuffer.Function function = getFunction(aDevice,aFuncName);
        if (function != null)
        {
            return function.getPropertyList()!= null && function.getPropertyList().size()>0;

        }
        else
            return false;
    }

    /**
     * Merges a partial DeviceArray into the stored devices. Devices match by uid, functions by
     * name and properties by uid, and only the status and the property values are copied. Entries
     * missing from the stored list are skipped, so this never adds devices, functions or
     * properties, and it does nothing before setDevices has run.
     */
    public void updateData(RiscoProtoBuffer.DeviceArray devArray) {
        if (this.devices == null)
            return;
        ArrayList<RiscoProtoBuffer.Device> newDevices = new ArrayList<>(devArray.getDeviceList());
        for (RiscoProtoBuffer.Device aDevice : newDevices) {
            int deviceIndex = findIndex(this.devices,aDevice);
            if (deviceIndex < 0)
                continue;
            RiscoProtoBuffer.Device d = this.devices.get(deviceIndex);
            // Protobuf messages are immutable, so each level is copied into a builder, changed,
            // rebuilt and written back by index into its parent.
            RiscoProtoBuffer.Device.Builder deviceBuilder =
                    RiscoProtoBuffer.Device.newBuilder(d);
            deviceBuilder.setStatus(aDevice.getStatus());
            List<RiscoProtoBuffer.Function> functionList = aDevice.getFunctionList();
            for (RiscoProtoBuffer.Function aFunction : functionList) {
                // Indexes are looked up in the stored device d, not in the incoming one, because
                // setFunction and setProperty address positions in the copy being rebuilt.
                int functionIndex = findIndex(d.getFunctionList(),aFunction);
                if (functionIndex < 0)
                    continue;
                RiscoProtoBuffer.Function f = d.getFunction(functionIndex);
                RiscoProtoBuffer.Function.Builder functionBuilder =
                        RiscoProtoBuffer.Function.newBuilder(f);
                for (RiscoProtoBuffer.Property aProperty : aFunction.getPropertyList()) {
                    int propertyIndex = findIndex(f.getPropertyList(),aProperty);
                    if (propertyIndex < 0)
                        continue;
                    RiscoProtoBuffer.Property p = f.getPropertyList().get(propertyIndex);
                    RiscoProtoBuffer.Property.Builder pb =
                            RiscoProtoBuffer.Property.newBuilder(p);
                    // Only the value changes; the stored property keeps its uid and all its other
                    // fields.
                    pb.setValue(aProperty.getValue());
                    RiscoProtoBuffer.Property talbeProperty = pb.build();
                    functionBuilder.setProperty(propertyIndex,talbeProperty);
                }
                RiscoProtoBuffer.Function newF = functionBuilder.build();
                deviceBuilder.setFunction(functionIndex,newF);

            }
            RiscoProtoBuffer.Device newD = deviceBuilder.build();
            // Replaces the list element in place, so code holding the list from getDevices sees
            // the new device, while references to the old Device message keep the old values.
            this.devices.set(deviceIndex,newD);
        }

    }

    /**
     * Functions are matched by name, so the first function with that name receives the update even
     * if a device has duplicates.
     */
    private int findIndex(List<RiscoProtoBuffer.Function> list, RiscoProtoBuffer.Function aFunction) {
        int index = -1;

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().equals(aFunction.getName())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Devices, properties and rules are matched by uid in these helpers; -1 means not found.
     */
    private int findIndex(ArrayList<RiscoProtoBuffer.Device> list, RiscoProtoBuffer.Device aDevice) {
        int index = -1;
        for (int i = 0; i < list.size(); i++){
            if (list.get(i).getUid() == aDevice.getUid()){
                index = i;
                break;
            }
        }
        return index;
    }

    public int findIndex(List<RiscoProtoBuffer.Property> list, RiscoProtoBuffer.Property aProperty) {
        int index = -1;
        for (int i = 0; i < list.size(); i++){
            if (list.get(i).getUid() == aProperty.getUid()){
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Also used by the trigger merging code and by removeRule.
     */
    public int findIndex(List<RiscoProtoBuffer.Rule> list, RiscoProtoBuffer.Rule aRule) {
        int index = -1;
        for (int i = 0; i < list.size(); i++){
            if (list.get(i).getUid() == aRule.getUid()){
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Wraps one property value in a single function, device and DeviceArray, which is the shape
     * updateData reads. For example, (3, 1.0f, SWITCH_BINARY, 12, 1) yields device 12 with status
     * 1, whose SWITCH_BINARY function carries property 3 with value 1.0.
     */
    public RiscoProtoBuffer.DeviceArray buildDeviceArray(int propertyUid, float propertyValue, String functioName, int deviceUid, int status) {
        RiscoProtoBuffer.Property.Builder propertyBuilder =
                RiscoProtoBuffer.Property.newBuilder();
        propertyBuilder.setUid(propertyUid);
        propertyBuilder.setValue(propertyValue);
        RiscoProtoBuffer.Property property =
                propertyBuilder.build();

        RiscoProtoBuffer.Function.Builder functionBuilder =
                RiscoProtoBuffer.Function.newBuilder();
        functionBuilder.addProperty(property);
        functionBuilder.setName(functioName);
        RiscoProtoBuffer.Function function = functionBuilder.build();

        RiscoProtoBuffer.Device.Builder deviceBuilder =
                RiscoProtoBuffer.Device.newBuilder();
        deviceBuilder.addFunction(function);
        deviceBuilder.setUid(deviceUid)
                .setStatus(status);
        RiscoProtoBuffer.Device device = deviceBuilder.build();

        RiscoProtoBuffer.DeviceArray.Builder deviceArrayBuilder =
                RiscoProtoBuffer.DeviceArray.newBuilder();
        deviceArrayBuilder.addDevice(device);
        RiscoProtoBuffer.DeviceArray deviceArray = deviceArrayBuilder.build();
        return deviceArray;
    }

    /**
     * Builds a group from every device whose uid no existing group lists, and appends it only if
     * it is non-empty. When every device is already grouped, or aDevices is null, aGroups is left
     * unchanged.
     */
    private void addDefaultGroup(ArrayList<RiscoProtoBuffer.Group> aGroups, ArrayList<RiscoProtoBuffer.Device> aDevices, String groupName) {
        RiscoProtoBuffer.Group.Builder builder =
                RiscoProtoBuffer.Group.newBuilder();
        if (aDevices != null) {
            for (RiscoProtoBuffer.Device aDevice : aDevices) {
                if (!isDeviceExistInGroups(aDevice, aGroups))
                    builder.addDevice(aDevice.getUid());
            }
            if (builder.getDeviceCount() > 0) {
                builder.setName(groupName);
                aGroups.add(builder.build());
            }
        }
    }


    /**
     * The break leaves only the inner loop; the outer loop goes on, but the result stays true once
     * any group lists the uid.
     */
    private boolean isDeviceExistInGroups(RiscoProtoBuffer.Device aDevice, ArrayList<RiscoProtoBuffer.Group> aGroups) {
        boolean result = false;
        for (RiscoProtoBuffer.Group aGroup : aGroups) {
            for (Integer aDeviceUid : aGroup.getDeviceList()) {
                if (aDeviceUid == aDevice.getUid()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Copies the response list so that adding the default group does not touch the response, and
     * builds that group from the stored devices. If devices is still null, no default group is
     * added.
     */
    public void setGroupsFromResponse(List<RiscoProtoBuffer.Group> aGroupList, String groupName) {
        groups = new ArrayList<>(aGroupList);
        addDefaultGroup(groups, devices, groupName);
    }

    /**
     * Same as setGroupsFromResponse, but works on caller-supplied devices and returns the list
     * instead of storing it.
     */
    public ArrayList<RiscoProtoBuffer.Group> setGroupsFromResponse2(List<RiscoProtoBuffer.Group> aGroupList, ArrayList<RiscoProtoBuffer.Device> aDevices, String groupName) {
        ArrayList<RiscoProtoBuffer.Group> aGroups = new ArrayList<>(aGroupList);
        addDefaultGroup(aGroups, aDevices, groupName);
        return aGroups;
    }

    /**
     * Starts the load chain. The group name is read from resources here because the later steps
     * have no Context. Both callbacks go through the RGSystem singleton's manager rather than
     * through this instance.
     */
    public void getHADevices(final Context aContext, final Finished aFinished) {
        final String groupName = aContext.getString(R.string.default_group_name_l);

        RGSystem.getInstance().getHaManager()
                .makeProtobufMessageRequest(Request.Method.GET, "device/info/", null,
                        new DeviceArrayParser(),
                        null, null, new Response.Listener<GeneratedMessage>() {

                            @Override
                            public void onResponse(GeneratedMessage aResponse) {
                                // Only a DeviceArray continues the chain; any other message ends
                                // it with finished() and leaves the devices and the online flag as
                                // they were.
                                if (aResponse instanceof RiscoProtoBuffer.DeviceArray) {
                                    RiscoProtoBuffer.DeviceArray da = (RiscoProtoBuffer.DeviceArray) aResponse;
                                    RGSystem.getInstance().getHaManager().setDevices(new ArrayList<>(da.getDeviceList()));
                                    RGSystem.getInstance().getHaManager().setIsPanelOnLine(true);
                                    // Groups are requested only after the devices are stored,
                                    // because the default group is computed from the stored
                                    // devices.
                                    RGSystem.getInstance().getHaManager().makeRequestGetGroups(groupName, aFinished);
                                } else {
                                    if (aFinished != null)
                                        aFinished.finished();
                                }
                            }
                        },
                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError aError) {
                                // A failed device request marks the panel offline and ends the
                                // chain without touching groups or rules.
                                RGSystem.getInstance().getHaManager().setIsPanelOnLine(false);
                                if (aFinished != null)
                                    aFinished.finished();
                            }
                        }
                );

    }

    /**
     * Second step of the chain. On success it stores the groups and passes aFinished on to
     * makeRequestGetRules, so finished() comes from the last step rather than from here. A wrong
     * message type or an error ends the chain at once.
     */
    public void makeRequestGetGroups(final String aGroupName, final Finished aFinished) {

        String url = RGSystem.getInstance().getElasURL();

        // With specialPanel 0, the whole ELAS URL is lowercased before the service page name is
        // swapped for the group path. For example, a URL ending in /WURequest.asmx becomes one
        // ending in /ha/cmd/risco/group/.
        if (specialPanel == 0)
            url = url.toLowerCase().replace("wurequest.asmx", "ha/cmd/risco/group/");
        else if (specialPanel == 1)
        {
            url = "http://203.0.113.10:82/elas/wuws/ha/cmd/risco/group/";
        }
        else if (specialPanel == 2)
        {
            url = "http://203.0.113.20:8080/elas4/wuws/ha/cmd/risco/group/";
        }

        ProtobufMessageRequest request = new ProtobufMessageRequest(
                new GroupArrayParser(),
                Request.Method.GET,
                url,
                new Response.Listener<GeneratedMessage>() {

                    @Override
                    public void onResponse(GeneratedMessage aResponse) {
                        if (aResponse instanceof RiscoProtoBuffer.GroupArray) {
                            RiscoProtoBuffer.GroupArray groupArray = (RiscoProtoBuffer.GroupArray) aResponse;
                            setGroupsFromResponse(groupArray.getGroupList() ,aGroupName);
                            makeRequestGetRules(aFinished);
                        } else {
                            if (aFinished != null)
                                aFinished.finished();
                        }
                    }

                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError aError) {
                        if (aFinished != null)
                            aFinished.finished();
                    }
                }
        ) {
            @Override
            public HashMap<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                // Any exception, such as a failed charset lookup, is logged and the map is
                // returned without an Authorization entry.
                try {
                    Log.d(TAG, "in getPararms(), try");
                    String auth = "";

                    if (specialPanel == 0)
                    {
                        auth = RGUser.getInstance().getUserName() + ":" + RGUser.getInstance().getPassword();
                    }

                    else if (specialPanel == 1) {auth = "USER_1:PASSWORD_1";}

                    else if (specialPanel == 2)
                    { auth = "USER_2:PASSWORD_2";}



                    // Base64.DEFAULT wraps long output and ends it with a newline, so the line
                    // breaks are stripped to keep the header value on one line.
                    auth = "Basic " + Base64.encodeToString(auth.getBytes("utf8"), Base64.DEFAULT);
                    auth = auth.replace("\n", "");
                    headers.put("Authorization", auth);
                } catch (Exception e) {
                    Log.d(TAG, "Exception: " + e.toString());
                }
                return headers;
            }


        };
        // 10-second timeout, zero retries and backoff multiplier 1, so a slow server ends the
        // chain through the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
        request.setTag(REQUEST_DATA);
        queue.add(request);
    }

    /**
     * Last step of the chain. It stores the rules, then fetches their triggers through a
     * WURequestClient built from the stored user's credentials and the ELAS URL, whatever
     * specialPanel is set to.
     */
    public void makeRequestGetRules(final Finished aFinished) {
        String url = RGSystem.getInstance().getElasURL();

        if (specialPanel == 0)
            url = url.toLowerCase().replace("wurequest.asmx", "ha/cmd/risco/" + URL_SUFFIX_RULE);
        else if (specialPanel == 1) {
            url = "http://203.0.113.10:82/elas/wuws/ha/cmd/risco/rule/";
        }
        else if (specialPanel == 2)
        {
            url = "http://203.0.113.20:8080/elas4/wuws/ha/cmd/risco/rule/";
        }

        Log.d(TAG, "url: " + url);

        ProtobufMessageRequest request = new ProtobufMessageRequest(
                new RuleArrayParser(),
                Request.Method.GET,
                url,
                new Response.Listener<GeneratedMessage>() {

                    @Override
                    public void onResponse(GeneratedMessage aResponse) {
                        if (aResponse instanceof RiscoProtoBuffer.RuleArray) {
                            RiscoProtoBuffer.RuleArray ruleArray = (RiscoProtoBuffer.RuleArray) aResponse;
                            Log.d(TAG, "rules count=" + ruleArray.getRuleCount());

                            // The response list is copied into a mutable ArrayList because trigger
                            // merging replaces its entries in place.
                            rules = new ArrayList<>(ruleArray.getRuleList());

                            ArrayOfUnsignedInt ruleIds = new ArrayOfUnsignedInt();
                            for (RiscoProtoBuffer.Rule aRule : rules)
                                ruleIds.add(aRule.getUid());
                            // With no rules there is nothing to ask for, so the chain ends here
                            // without a trigger request.
                            if (ruleIds.size() == 0) {
                                if (aFinished != null)
                                    aFinished.finished();
                                return;
                            }
                            WURequestClient client = new WURequestClient(RGUser.getInstance().getUserName(),
                                    RGUser.getInstance().getPassword(),
                                    RGSystem.getInstance().getElasURL());

                            client.NGGetRuleTriggers(ruleIds, new WURequestClientListener() {
                                @Override
                                public void onRequestDone(Object result) {
                                    // finished() is called only inside this type check, so a
                                    // result of any other type ends without notifying aFinished.
                                    if (result instanceof NGGetRuleTriggersResponse) {
                                        NGGetRuleTriggersResponse response = (NGGetRuleTriggersResponse) result;
                                        // Triggers are merged only when the result code is
                                        // ASNoError; otherwise the rules stay as received, and
                                        // finished() is still called.
                                        if (response.NGGetRuleTriggersResult.code == TASError.TASErrorCode.ASNoError) {
                                            addRuleTriggersToRules(rules, response);
                                        }
                                        if (aFinished != null)
                                            aFinished.finished();
                                    }
                                }

                                @Override
                                public void onRequestFailed(String failureReason, Object result) {
                                    if (aFinished != null)
                                        aFinished.finished();
                                }
                            });


                        } else {
                            Log.d(TAG, "GetRules: Response Rule is: " + aResponse.toString());
                            if (aFinished != null)
                                aFinished.finished();
                        }

                    }

                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error the rules become an empty list instead of keeping an earlier
                        // value.
                        rules = new ArrayList<>();
                        Log.d(TAG, "getRules asnwer");
                        Log.d(TAG, "That didn't work: " + error.toString());
                        if (aFinished != null)
                            aFinished.finished();
                    }
                }
        ) {
            @Override
            public HashMap<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                try {
                    Log.d(TAG, "in getPararms(), try");
                    String auth = "";

                    // These are separate ifs rather than else-ifs, but specialPanel holds one
                    // value, so at most one of them assigns.
                    if (specialPanel == 0)
                    {
                        auth = RGUser.getInstance().getUserName() + ":" + RGUser.getInstance().getPassword();
                    }

                    if (specialPanel == 1) {
                        auth = "USER_1:PASSWORD_1";}

                    if (specialPanel == 2)
                    { auth = "USER_2:PASSWORD_2";}

                    auth = "Basic " + Base64.encodeToString(auth.getBytes("utf8"), Base64.DEFAULT);
                    auth = auth.replace("\n", "");
                    headers.put("Authorization", auth);

                } catch (Exception e) {
                    Log.d(TAG, "Exception: " + e.toString());
                }
                return headers;
            }


        };
        // Same 10-second, no-retry policy as the groups request.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
        request.setTag(REQUEST_DATA);
        queue.add(request);
    }
    


    /**
     * Sends a raw byte body to the HA command path built from aUrl and delivers the response as a
     * String. body must be non-null because its length is read before the request is built. No
     * retry policy is set here, so Volley's default applies.
     */
    public void makeStringRequest(Context aContext, int method, String aUrl, final byte[] body, Response.Listener<String> listener,
                                  Response.ErrorListener errorListener)
    {
        String str = body.toString();
        Log.d(TAG, "body: " + str);

        int size = body.length;
        Log.d(TAG, "body.size: " + size);

        RGSystem rgSystem = RGSystem.getInstance();
        String url = rgSystem.getElasURL();

        // The URL follows the same rules as the other requests. For example, aUrl "rule/" with
        // specialPanel 0 replaces wurequest.asmx in the lowercased ELAS URL with
        // ha/cmd/risco/rule/.
        if (specialPanel == 0)
            url = url.toLowerCase().replace("wurequest.asmx", "ha/cmd/risco/" + aUrl);
        else if (specialPanel == 1) {
            url = "http://203.0.113.10:82/elas/wuws/ha/cmd/risco/" + aUrl;
        }

        else if (specialPanel == 2)
        {
            url = "http://203.0.113.20:8080/elas4/wuws/ha/cmd/risco/" + aUrl;
        }

        Log.d(TAG, "url: " + url);

        StringRequest stringRequest = new StringRequest(
                method,
                url,
                listener,
                errorListener
        ) {
            // Volley calls getBody when sending, so the caller's bytes go out as given.
            @Override
            public byte[] getBody() throws AuthFailureError {
                return body;
            }


            @Override
            public HashMap<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                try {
                    Log.d(TAG, "in getHeaders(), try");
                    String auth = "";
                    if (specialPanel == 0)
                    {
                        auth = RGUser.getInstance().getUserName() + ":" + RGUser.getInstance().getPassword();
                    }
                    if (specialPanel == 1) {auth = "USER_1:PASSWORD_1";}

                    if (specialPanel == 2)
                    { auth = "USER_2:PASSWORD_2";}

                    auth = "Basic " + Base64.encodeToString(auth.getBytes("utf8"), Base64.DEFAULT);
                    auth = auth.replace("\n", "");
                    headers.put("Authorization", auth);
                    // Content-Length is taken from the caller's array, so it matches the bytes
                    // getBody returns.
                    headers.put("Content-Length",  String.valueOf(body.length));
                } catch (Exception e) {
                    Log.d(TAG, "Exception POST: " + e.toString());
                }
                return headers;
            }



            @Override
            public String getBodyContentType() {
                // Declares the body as protobuf even though the response is read as a String.
                return "application/x-protobuf";
            }
        };
        stringRequest.setTag(REQUEST_DATA);
        queue.add(stringRequest);
    }

    /**
     * General protobuf request. aParser turns the response bytes into a GeneratedMessage for the
     * listener. aUserName and aPassword override the stored user only when specialPanel is 0;
     * passing null falls back to RGUser.
     */
    public void makeProtobufMessageRequest(int method, String aUrl, final byte[] aBody, IMessageParser aParser,
                                           final String aUserName, final String aPassword,
                                           Response.Listener<GeneratedMessage> listener,
                                           Response.ErrorListener errorListener
    ) {
        String url = RGSystem.getInstance().getElasURL();
        if (specialPanel == 0)
            url = url.toLowerCase().replace("wurequest.asmx", "ha/cmd/risco/" + aUrl);

        else if (specialPanel == 1) {
            url = "http://203.0.113.10:82/elas/wuws/ha/cmd/risco/" + aUrl;
        }

        else if (specialPanel == 2)
        {
            url = "http://203.0.113.20:8080/elas4/wuws/ha/cmd/risco/" + aUrl;
        }

        Log.d(TAG, "url: " + url);

        ProtobufMessageRequest request = new ProtobufMessageRequest(
                aParser,
                method,
                url,
                listener,
                errorListener
        ) {


            @Override
            public HashMap<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                try {
                    String auth = "";

                    if (specialPanel == 0)
                    {
                        String userName = aUserName != null ? aUserName : RGUser.getInstance().getUserName();
                        String password = aPassword != null ? aPassword : RGUser.getInstance().getPassword();
                        auth = userName + ":" + password;
                    }

                    if (specialPanel == 1) {auth = "USER_1:PASSWORD_1";}

                    if (specialPanel == 2)
                    { auth = "USER_2:PASSWORD_2";}

                    auth = "Basic " + Base64.encodeToString(auth.getBytes("utf8"), Base64.DEFAULT);
                    auth = auth.replace("\n", "");

                    headers.put("Authorization", auth);
                    // Content-Length is added only when there is a body; the GET in getHADevices
                    // passes null.
                    if (aBody != null)
                        headers.put("Content-Length", String.valueOf(aBody.length));
                } catch (Exception e) {
                    Log.d(TAG, "Exception POST: " + e.toString());
                }
                return headers;
            }


            @Override
            public byte[] getBody() throws AuthFailureError {
                // A null body defers to ProtobufMessageRequest's own getBody.
                if (aBody != null)
                    return aBody;
                else
                    return super.getBody();
            }

            @Override
            public String getBodyContentType() {
                return "application/x-protobuf";
            }
        };
        // 45-second timeout, longer than the 10 seconds used for groups and rules, with no
        // retries.
        request.setRetryPolicy(new DefaultRetryPolicy(45000, 0, 1));
        request.setTag(REQUEST_DATA);
        queue.add(request);
    }
    /**
     * A null list and an unknown uid both give null.
     */
    public RiscoProtoBuffer.Rule findRuleByUid(ArrayList<RiscoProtoBuffer.Rule> list, int aRuleUid) {
        RiscoProtoBuffer.Rule rule = null;
        if (list == null)
            return rule;
        for (RiscoProtoBuffer.Rule r : list) {
            if (r.getUid() == aRuleUid) {
                rule = r;
                break;
            }
        }
        return rule;
    }

    /**
     * Static form of getDeviceByDeviceUid that searches a caller-supplied list and treats a null
     * list as empty.
     */
    public static RiscoProtoBuffer.Device findDeviceByUid(ArrayList<RiscoProtoBuffer.Device> list, int aDeviceUid) {
        RiscoProtoBuffer.Device d = null;
        int count = list!=null ?  list.size() : 0;
        for (int i =0; i < count; i++) {
            RiscoProtoBuffer.Device candidate = list.get(i);
            if (candidate.getUid() == aDeviceUid) {
                d = candidate;
                break;
            }
        }
        return d;
    }

    /**
     * Before the first load this returns a new empty list on each call, so anything added to it is
     * not kept; after loading it returns the stored list itself.
     */
    public ArrayList<RiscoProtoBuffer.Device> getDevices() {
        if (devices == null)
            return new ArrayList<>();
        else
            return devices;
    }

    public void setDevices(ArrayList<RiscoProtoBuffer.Device> devices) {
        this.devices = devices;
    }

    /**
     * Null until the groups response has been handled or setGroups is called.
     */
    public ArrayList<RiscoProtoBuffer.Group> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<RiscoProtoBuffer.Group> groups) {

        this.groups = groups;
    }


    /**
     * Null until the rules response arrives or setRules is called.
     */
    public ArrayList<RiscoProtoBuffer.Rule> getRules() {
        return rules;
    }

    public void setRules(ArrayList<RiscoProtoBuffer.Rule> rules) {
        this.rules = rules;
    }

    /**
     * Searches the stored devices and returns null for an unknown uid. The list must have been
     * loaded, since it is iterated without a null check.
     */
    public RiscoProtoBuffer.Device getDeviceByDeviceUid(int aDeviceUid) {
        RiscoProtoBuffer.Device device = null;
        for (RiscoProtoBuffer.Device aDevice : devices) {
            if (aDevice.getUid() == aDeviceUid) {
                device = aDevice;
                break;
            }
        }
        return device;

    }

    /**
     * Same lookup over the stored rules; the rules list must be set.
     */
    public RiscoProtoBuffer.Rule getRuleByUid(int aRuleUid) {
        RiscoProtoBuffer.Rule rule = null;
        for (RiscoProtoBuffer.Rule aRule : rules) {
            if (aRule.getUid() == aRuleUid) {
                rule = aRule;
                break;
            }
        }

        return rule;

    }

    /**
     * Fetches triggers for the given rule ids and merges each entry's event ids into aRules in
     * place. Unlike addRuleTriggersToRules, it adds events for every entry whatever the trigger
     * type, and it does its lookups through the RGSystem singleton's manager. There is no
     * completion callback, so callers get no signal when aRules has been updated.
     */
    public void getRulesTriggers(ArrayOfUnsignedInt aRuleIds, final ArrayList<RiscoProtoBuffer.Rule> aRules) {
        WURequestClient c = new WURequestClient(RGUser.getInstance().getUserName(),
                RGUser.getInstance().getPassword(),
                RGSystem.getInstance().getElasURL());

        c.NGGetRuleTriggers(aRuleIds, new WURequestClientListener() {
            @Override
            public void onRequestDone(Object result) {
                if (result instanceof NGGetRuleTriggersResponse) {
                    NGGetRuleTriggersResponse response = (NGGetRuleTriggersResponse) result;
                    if (response.NGGetRuleTriggersResult.code == TASError.TASErrorCode.ASNoError) {
                        for (Object entry : response.entries) {
                            if (entry instanceof NGRuleTriggerEntry) {
                                NGRuleTriggerEntry trigger = (NGRuleTriggerEntry) entry;
                                RiscoProtoBuffer.Rule.Builder ruleBuilder = RiscoProtoBuffer.Rule.newBuilder(
                                        RGSystem.getInstance().getHaManager().findRuleByUid(aRules, trigger.ruleId));
                                ruleBuilder.addAllEvent(trigger.cpEventIds);
                                RiscoProtoBuffer.Rule newRule = ruleBuilder.build();
                                Log.d(TAG, "Rule with events is: " + newRule.toString());
                                int index = RGSystem.getInstance().getHaManager().findIndex(aRules, newRule);
                                // Entries are replaced at the index of the matching uid, so the
                                // list order is kept.
                                aRules.set(index, newRule);


                            }
                        }
                    } else {
                        Log.d(TAG, "get NGGetRuleTriggers 6");
                    }
                }
            }

            @Override
            public void onRequestFailed(String failureReason, Object result) {

            }
        });
    }


    /**
     * Rewrites the first schedule of a stored rule with the new hour, minutes and weekdays,
     * keeping its other date-time fields, then replaces all of the rule's schedules with that
     * single one. The rule must exist and have at least one schedule. For example, days [1,3],
     * hour 7 and mins 30 turn schedule 0 into 07:30 on days 1 and 3.
     */
    public void updateRuleSchedule(int ruleUid, List<Integer> aDays, Integer aHour, Integer aMins) {
        RiscoProtoBuffer.Rule.Builder ruleBuilder = RiscoProtoBuffer.Rule.newBuilder(getRuleByUid(ruleUid));
        RiscoProtoBuffer.Schedule schedule = ruleBuilder.getSchedule(0);
        RiscoProtoBuffer.Schedule.Builder scheduleBuilder = RiscoProtoBuffer.Schedule.newBuilder(schedule);

        RiscoProtoBuffer.DateTime dateTime = scheduleBuilder.getDateTime();
        RiscoProtoBuffer.DateTime.Builder dateTimeBuilder = RiscoProtoBuffer.DateTime.newBuilder(dateTime);
        dateTimeBuilder.setHour(aHour);
        dateTimeBuilder.setMinutes(aMins);
        scheduleBuilder.setDateTime(dateTimeBuilder);
        // Days are cleared before adding, so the new list replaces the old one instead of
        // extending it.
        scheduleBuilder.clearDayOfWeek();
        scheduleBuilder.addAllDayOfWeek(aDays);
        // Clearing all schedules and adding one means any schedules after index 0 are dropped.
        ruleBuilder.clearSchedule();
        ruleBuilder.addSchedule(scheduleBuilder);
        RiscoProtoBuffer.Rule newRule = ruleBuilder.build();
        int index = findIndex(rules,newRule);
        rules.set(index,newRule);

    }

    /**
     * Appends without checking for an existing uid, so duplicates are possible, and removeRule
     * then removes only the first match.
     */
    public void addNewRule(RiscoProtoBuffer.Rule aRule) {
        rules.add(aRule);
    }

    /**
     * The caller supplies the position; no uid check is made.
     */
    public void updateRule(RiscoProtoBuffer.Rule aRule, int index) {
        rules.set(index, aRule);
    }

    public void removeRule(RiscoProtoBuffer.Rule aRule) {
        int index = findIndex(rules, aRule);
        if (index >= 0){
            rules.remove(index);
        }
    }

    /**
     * Cancels every queued or running request tagged REQUEST_DATA on this instance's queue;
     * cancelled Volley requests do not deliver to their listeners.
     */
    public void stopAllRequest() {
        queue.cancelAll(REQUEST_DATA);
    }


    /**
     * Merges trigger entries into aRules in place. Entries that are not NGRuleTriggerEntry are
     * ignored, and a rule gets the entry's cpEventIds appended only when bit 0x04 of the trigger
     * type is set; otherwise it is rebuilt unchanged. Each rule is found and replaced by uid, so
     * the list order is kept.
     */
    public void addRuleTriggersToRules(ArrayList<RiscoProtoBuffer.Rule> aRules, NGGetRuleTriggersResponse response) {
        for (Object entry : response.entries) {
            if (entry instanceof NGRuleTriggerEntry) {
                NGRuleTriggerEntry trigger = (NGRuleTriggerEntry) entry;
                RiscoProtoBuffer.Rule.Builder ruleBuilder = RiscoProtoBuffer.Rule.newBuilder(findRuleByUid(aRules, trigger.ruleId));
                // For example, a type of 5 has bit 0x04 set and adds the events, while a type of 3
                // does not.
                if ((trigger.type & 0x04) == 0x04)
                    ruleBuilder.addAllEvent(trigger.cpEventIds);

                RiscoProtoBuffer.Rule newRule = ruleBuilder.build();
                int index = findIndex(aRules, newRule);
                aRules.set(index, newRule);


            }
        }

    }
    /**
     * Takes the second comma-separated field of the device type and refines it from the product
     * description. A binary switch becomes BOILER if its description contains a fixed model code
     * (case-sensitive) or, ignoring case, boiler or countdown. A multilevel switch described as
     * roller shutter becomes SHUTTER, and any type containing thermostat becomes THERMOSTAT. For
     * example, type X,MULTILEVEL_SWITCH with description Roller Shutter 3 gives SHUTTER. A null
     * device, or a type with no comma, gives an empty string.
     */
    public String getDeviceTypeStr(RiscoProtoBuffer.Device aDevice) {
        String deviceType = "";
        if (aDevice == null) {
            return deviceType;
        }
        String[] deviceTypes = aDevice.getType().split(",");
        if (deviceTypes.length > 1)
            deviceType = deviceTypes[1];
        String description = aDevice.getProductDescription();
        if ((deviceType.equals(HAManager.BINARY_SWITCH)) &&
                (description.contains("SIR-321") ||
                        description.toLowerCase(Locale.US).contains("boiler") ||
                        description.toLowerCase(Locale.US).contains("countdown"))) {
            deviceType = HAManager.BOILER;
        } else if ((deviceType.equals(HAManager.MULTILEVEL_SWITCH)) && (description.toLowerCase(Locale.US).contains("roller shutter"))) {
            deviceType = HAManager.SHUTTER;
        } else if (deviceType.toLowerCase().contains("thermostat")){
            deviceType = HAManager.THERMOSTAT;
        }

        return deviceType;
    }

    /**
     * Returns the third comma-separated field, or an empty string when the type has fewer than
     * three fields; for example, A,B,C gives C. The device must be non-null.
     */
    public static String getDeviceTypeStrSpecific(RiscoProtoBuffer.Device aDevice) {
        String deviceType = "";
        String[] deviceTypes = aDevice.getType().split(",");
        if (deviceTypes.length > 2)
            deviceType = deviceTypes[2];
        return deviceType;
    }

    public void setIsPanelOnLine(boolean aIsPanelOnLine) {
        this.isPanelOnLine = aIsPanelOnLine;
    }

    public boolean getIsPanelOnLine() {
        return isPanelOnLine;
    }

    /**
     * Returns true unless at least one action's device is found among the stored devices and is
     * alive. An empty action list, or devices that cannot be found, both give true. The builder is
     * used only to read the action list; the rule itself is not changed.
     */
    public static boolean areDevicesAllNotAlive(RiscoProtoBuffer.Rule aRule) {
        boolean result = true;
        HAManager aHaManager = RGSystem.getInstance().getHaManager();
        RiscoProtoBuffer.Rule.Builder builder =
                RiscoProtoBuffer.Rule.newBuilder(aRule);
        List<RiscoProtoBuffer.ActionAddress> actionList = builder.getActionList();
        int count = actionList.size();
        for (int i = 0; i < count; i++) {
            RiscoProtoBuffer.ActionAddress aActionAddress = actionList.get(i);
            RiscoProtoBuffer.Device aDevice = aHaManager.getDeviceByDeviceUid(aActionAddress.getDeviceUid());
            if (aDevice != null) {
                if (aHaManager.isDeviceAlive(aDevice)) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }
}
