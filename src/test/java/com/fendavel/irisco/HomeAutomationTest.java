package com.fendavel.irisco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fendavel.irisco.homeautomation.SeekArc.SeekArc;
import com.fendavel.irisco.homeautomation.main.ThermostatFragment;
import com.fendavel.irisco.homeautomation.rule.DeviceFragment;
import com.fendavel.irisco.homeautomation.rule.RuleFragment;
import com.fendavel.irisco.homeautomation.rule.RuleScheduleFragment;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer;
import com.fendavel.iriscomodulelib.homeautomation.HAManager;
import com.fendavel.iriscomodulelib.module.RGSystem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Home automation (Z-Wave devices, groups, rules) from the drawer. */
public class HomeAutomationTest extends AppTestBase {

    /** The texts of the shown rows of a list under the activity. */
    private static List<List<String>> rows(Activity activity, int listId) {
        return rows((AbsListView) activity.findViewById(listId));
    }

    private static List<List<String>> rows(AbsListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(LoginTest.texts(list.getChildAt(i)));
        }
        return rows;
    }

    /** The shown row of a list under the activity whose first text is the given one. */
    private static View listRow(Activity activity, int listId, String text) {
        List<List<String>> rows = rows(activity, listId);
        AbsListView list = (AbsListView) activity.findViewById(listId);
        for (int i = 0; i < rows.size(); i++) {
            if (!rows.get(i).isEmpty() && rows.get(i).get(0).equals(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + rows);
    }

    private ActivityController<MainScreen> mainScreen;

    /** startAndLogin, keeping the main screen's controller so that the user can leave and return. */
    private MainScreen startMainScreen() {
        launch();
        LoginActivity login = next(LoginActivity.class);
        setServerUrl(login, server.serviceUrl());
        enterLogin(login, USER, PASSWORD, PIN);
        Intent[] intent = new Intent[1];
        await("main screen", () -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        mainScreen = Robolectric.buildActivity(MainScreen.class, intent[0]).setup();
        return mainScreen.get();
    }

    /** The main screen once the login's home-automation fetch is done (the rules' triggers last). */
    private MainScreen login() {
        MainScreen main = startMainScreen();
        await("home automation", HomeAutomationTest::triggersMerged);
        return main;
    }

    /** The rules' triggers (NGGetRuleTriggers) are merged into the rules last. */
    private static boolean triggersMerged() {
        return RGSystem.getInstance().getHaManager().getRules() != null
                && RGSystem.getInstance().getHaManager().getRules().stream().anyMatch(rule -> rule.getEventCount() > 0);
    }

    /** The user leaves the app and comes back: the main screen pauses and resumes. */
    private void leaveAndReturn() {
        mainScreen.pause().resume();
    }

    /**
     * The user leaves the app and comes back, and the main screen's resume fetches the home
     * automation again: the rules are the panel's once it asks for their triggers.
     */
    private void leaveReturnAndFetch() {
        int fetches = Collections.frequency(server.operations(USER), "NGGetRuleTriggers");
        leaveAndReturn();
        await("fetched", () -> Collections.frequency(server.operations(USER), "NGGetRuleTriggers") > fetches);
        await("triggers merged", HomeAutomationTest::triggersMerged);
    }

    /** The texts of the error dialog shown last. */
    private static List<String> dialog() {
        return LoginTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The login fetched devices, groups and rules; the groups, and each group's devices by kind with their state. */
    @Test
    public void groupsAndDevices() {
        MainScreen main = login();
        AutomationTest.openMenu(main, R.string.home_automation);
        await("groups", () -> main.findViewById(R.id.listViewAreas) != null);
        assertEquals(List.of(List.of("Bedroom"), List.of("Ground floor")), rows(main, R.id.listViewAreas));

        listRow(main, R.id.listViewAreas, "Ground floor").performClick();
        await("devices", () -> main.findViewById(R.id.expandableListViewDeviceGroupElements) != null);
        assertEquals(List.of(List.of(main.getString(R.string.lighting)),
                List.of("Set", "Dining room light", "On, Dimmer 44%"), List.of("Set", "Living room lamp", "Off"),
                List.of(main.getString(R.string.climate_control)), List.of("Set", "Hall thermostat", "21.0\u00B0C")),
                rows(main, R.id.expandableListViewDeviceGroupElements));
        main.onBackPressed();
        await("groups", () -> main.findViewById(R.id.listViewAreas) != null);
        listRow(main, R.id.listViewAreas, "Bedroom").performClick();
        await("devices", () -> main.findViewById(R.id.expandableListViewDeviceGroupElements) != null);
        assertEquals(List.of(List.of(main.getString(R.string.shutters_and_curtains)),
                List.of("Set", "Bedroom shutter", main.getString(R.string.fully_opened))),
                rows(main, R.id.expandableListViewDeviceGroupElements));
    }

    /** While the gateway is offline the screen says so; back online, the next return to the app fetches the devices. */
    @Test
    public void gatewayOfflineShowsDialog() {
        server.setGatewayOnline(USER, false);
        MainScreen main = startMainScreen();
        AutomationTest.openMenu(main, R.string.home_automation);
        await("dialog", () -> ShadowDialog.getLatestDialog() != null
                && dialog().contains(main.getString(R.string.gateway_not_responding_error)));
        assertTrue(LoginTest.texts(main.findViewById(R.id.frame_container)).contains(main.getString(R.string.empty_ha_list)));

        // back online: the next return to the app fetches the devices
        server.setGatewayOnline(USER, true);
        ShadowDialog.getLatestDialog().dismiss();
        leaveAndReturn();
        await("devices and groups", () -> RGSystem.getInstance().getHaManager().getGroups() != null);
        AutomationTest.openMenu(main, R.string.home_automation);
        await("groups", () -> main.findViewById(R.id.listViewAreas) != null);
        assertEquals(List.of(List.of("Bedroom"), List.of("Ground floor")), rows(main, R.id.listViewAreas));
    }

    /** Opens a group's devices from the home-automation screen. */
    private static void openGroup(MainScreen main, String group) {
        AutomationTest.openMenu(main, R.string.home_automation);
        await("groups", () -> main.findViewById(R.id.listViewAreas) != null);
        listRow(main, R.id.listViewAreas, group).performClick();
        await("devices", () -> main.findViewById(R.id.expandableListViewDeviceGroupElements) != null);
    }

    /** The row texts of a device in the shown device list. */
    private static List<String> device(MainScreen main, String name) {
        for (List<String> row : rows(main, R.id.expandableListViewDeviceGroupElements)) {
            if (row.contains(name)) {
                return row;
            }
        }
        throw new AssertionError("no device " + name);
    }

    private static View deviceRow(MainScreen main, String name) {
        List<List<String>> rows = rows(main, R.id.expandableListViewDeviceGroupElements);
        AbsListView list = (AbsListView) main.findViewById(R.id.expandableListViewDeviceGroupElements);
        return list.getChildAt(rows.indexOf(device(main, name)));
    }

    /** The cached value of a device's function (property 1). */
    private static int cached(String name, String function) {
        HAManager haManager = RGSystem.getInstance().getHaManager();
        for (RiscoProtoBuffer.Device device : haManager.getDevices()) {
            if (device.getName().equals(name)) {
                return haManager.getFunctionValue(device, function);
            }
        }
        throw new AssertionError("no device " + name);
    }

    /** A lamp switched on, a dimmer dragged, a shutter closed (POST device/): the cache and the rows follow. */
    @Test
    public void operateSwitchDimmerAndShutter() {
        MainScreen main = login();
        openGroup(main, "Ground floor");
        deviceRow(main, "Living room lamp").findViewById(R.id.buttonViewLamp).performClick();
        await("lamp on", () -> cached("Living room lamp", HAManager.FUNC_SWITCH_BINARY) == 255);
        assertEquals(main.getString(R.string.on), device(main, "Living room lamp").get(2));

        // the dimmer is dragged to 80% of its bar (72 of 0..90, shown as 79%), sent a second later
        SeekBar dimmer = (SeekBar) deviceRow(main, "Dining room light").findViewById(R.id.seekBarStrength);
        long now = SystemClock.uptimeMillis();
        float x = dimmer.getPaddingLeft() + (dimmer.getWidth() - dimmer.getPaddingLeft() - dimmer.getPaddingRight()) * 0.8f;
        dimmer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, dimmer.getHeight() / 2f, 0));
        dimmer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, dimmer.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await("dimmer set", () -> cached("Dining room light", HAManager.FUNC_SWITCH_MULTILEVEL) == 72);
        assertEquals("On, Dimmer 79%", device(main, "Dining room light").get(2));

        main.onBackPressed();
        await("groups", () -> main.findViewById(R.id.listViewAreas) != null);
        listRow(main, R.id.listViewAreas, "Bedroom").performClick();
        await("devices", () -> main.findViewById(R.id.expandableListViewDeviceGroupElements) != null);
        deviceRow(main, "Bedroom shutter").findViewById(R.id.buttonViewLamp).performClick();
        await("shutter closed", () -> cached("Bedroom shutter", HAManager.FUNC_SWITCH_MULTILEVEL) == 0);
        assertEquals(main.getString(R.string.fully_closed), device(main, "Bedroom shutter").get(2));
    }

    /** The thermostat's Set opens its screen; a touch on the arc sends the setpoint, and the row shows it. */
    @Test
    public void setThermostat() {
        MainScreen main = login();
        openGroup(main, "Ground floor");
        deviceRow(main, "Hall thermostat").findViewById(R.id.buttonOnOff).performClick();
        await("thermostat", () -> main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ThermostatFragment);
        View screen = main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        assertTrue(LoginTest.texts(screen).contains("21\u00B0C"));

        // a touch at the top of the arc: the middle of the setpoint range 5..35
        SeekArc arc = (SeekArc) ((ViewGroup) screen).getChildAt(0);
        arc.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        arc.layout(0, 0, 600, 600);
        long now = SystemClock.uptimeMillis();
        arc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 20, 0));
        arc.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 300, 20, 0));
        assertTrue(LoginTest.texts(screen).contains("20\u00B0C"));
        await("setpoint sent", () -> cached("Hall thermostat", HAManager.FUNC_THERMOSTAT_SETPOINT) == 20);

        main.onBackPressed();
        await("devices", () -> main.findViewById(R.id.expandableListViewDeviceGroupElements) != null);
        assertEquals("20.0\u00B0C", device(main, "Hall thermostat").get(2));
    }

    /** Opens the presets (rules) from the home-automation screen. */
    private static void openPresets(MainScreen main) {
        AutomationTest.openMenu(main, R.string.home_automation);
        await("groups", () -> main.findViewById(R.id.globalGroupsButtonPresets) != null);
        main.findViewById(R.id.globalGroupsButtonPresets).performClick();
        await("presets", () -> main.findViewById(R.id.expandableListPresets) != null);
    }

    private static View presetRow(MainScreen main, String name) {
        List<List<String>> rows = rows(main, R.id.expandableListPresets);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(name)) {
                return ((AbsListView) main.findViewById(R.id.expandableListPresets)).getChildAt(i);
            }
        }
        throw new AssertionError("no preset " + name + " in " + rows);
    }

    /** A manual rule runs on the panel (POST rule/status/<uid>/); the device list follows on the refresh cycle. */
    @Test
    public void runManualRuleAndDevicesFollow() {
        MainScreen main = login();
        openPresets(main);
        // only a manual rule can be run; the event trigger (NGGetRuleTriggers) is described
        assertEquals(View.INVISIBLE, presetRow(main, "Welcome home").findViewById(R.id.buttonOnOff).getVisibility());
        assertTrue(rows(main, R.id.expandableListPresets).contains(List.of(main.getString(R.string.activate), "Welcome home",
                main.getString(R.string.trigger_by) + ": " + main.getString(R.string.disarm))));
        View goodNight = presetRow(main, "Good night");
        goodNight.findViewById(R.id.buttonOnOff).performClick();
        assertEquals(View.VISIBLE, goodNight.findViewById(R.id.progressBarActivate).getVisibility());
        await("rule run", () -> goodNight.findViewById(R.id.progressBarActivate).getVisibility() == View.INVISIBLE);

        // the rule closed the shutter on the panel; the device list follows on the refresh cycle
        openGroup(main, "Bedroom");
        assertEquals(main.getString(R.string.fully_opened), device(main, "Bedroom shutter").get(2));
        leaveAndReturn();
        await("shutter closed", () -> device(main, "Bedroom shutter").get(2).equals(main.getString(R.string.fully_closed)));
    }

    private static Fragment shown(MainScreen main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Adds a device action to the rule being edited: group, device, switched on. */
    private static void addDevice(MainScreen main, String group, String device) {
        shown(main).getView().findViewById(R.id.textViewAddDevice).performClick();
        await("device screen", () -> shown(main) instanceof DeviceFragment && shown(main).getView() != null);
        select((Spinner) main.findViewById(R.id.spinnerGroups), group);
        select((Spinner) main.findViewById(R.id.spinnerDevices), device);
        ((Switch) main.findViewById(R.id.switchOnOff)).setChecked(true);
        shadowOf(main).clickMenuItem(R.id.menuItemSave);
        await("rule screen", () -> shown(main) instanceof RuleFragment && shown(main).getView() != null);
    }

    private static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) {
                spinner.setSelection(i);
                await("selected", () -> true);
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    /**
     * A new rule with a device, an event and a schedule (PUT rule/, NGSetRuleTrigger), renamed (POST rule/,
     * NGSetRuleTrigger), then deleted (DELETE rule/<uid>/); after each, the rules as fetched again from the panel.
     */
    @Test
    public void createEditAndDeleteRule() {
        MainScreen main = login();
        openPresets(main);
        shadowOf(main).clickMenuItem(R.id.menuItemAddPreset);
        await("new rule", () -> shown(main) instanceof RuleFragment && shown(main).getView() != null);
        addDevice(main, "Ground floor", "Living room lamp");

        // event: arm
        main.findViewById(R.id.linearLayoutEvent).performClick();
        await("events", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listViewEvents) != null);
        AbsListView events = (AbsListView) ShadowDialog.getLatestDialog().findViewById(R.id.listViewEvents);
        events.getChildAt(rows(events).indexOf(List.of("", main.getString(R.string.arm)))).findViewById(R.id.checkBoxIsTriggered).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonDone).performClick();
        await("event chosen", () -> ((TextView) main.findViewById(R.id.textViewsEventData)).getText().toString().equals(main.getString(R.string.arm)));

        // schedule: Mondays at 07:30
        main.findViewById(R.id.linearLayoutSchedule).performClick();
        await("schedule", () -> shown(main) instanceof RuleScheduleFragment && shown(main).getView() != null);
        ViewGroup days = (ViewGroup) ((ViewGroup) shown(main).getView()).getChildAt(0);
        ((TimePicker) days.getChildAt(0)).setHour(7);
        ((TimePicker) days.getChildAt(0)).setMinute(30);
        ((CheckBox) days.getChildAt(2)).setChecked(true);
        shadowOf(main).clickMenuItem(R.id.menuItemSave);
        await("rule screen", () -> shown(main) instanceof RuleFragment && shown(main).getView() != null);
        assertEquals("Mon at 07:30", ((TextView) main.findViewById(R.id.textViewScheduleData)).getText().toString());

        ((EditText) main.findViewById(R.id.editTextRuleName)).setText("Morning");
        shadowOf(main).clickMenuItem(R.id.menuItemSave);
        await("created", () -> main.findViewById(R.id.expandableListPresets) != null
                && Collections.frequency(server.operations(USER), "NGSetRuleTrigger") == 1);
        // as the panel keeps it (PUT rule/, then NGSetRuleTrigger)
        leaveReturnAndFetch();
        openPresets(main);
        List<String> morning = List.of(main.getString(R.string.activate), "Morning", "Next run: Mon at 07:30\n"
                + main.getString(R.string.trigger_by) + ": " + main.getString(R.string.arm));
        await("rule fetched", () -> rows(main, R.id.expandableListPresets).contains(morning));

        edit(main, "Morning");
        ((EditText) main.findViewById(R.id.editTextRuleName)).setText("Morning lights");
        shadowOf(main).clickMenuItem(R.id.menuItemSave);
        await("edited", () -> main.findViewById(R.id.expandableListPresets) != null
                && Collections.frequency(server.operations(USER), "NGSetRuleTrigger") == 2);
        leaveReturnAndFetch();
        openPresets(main);
        await("rule fetched", () -> rows(main, R.id.expandableListPresets).contains(List.of(main.getString(R.string.activate),
                "Morning lights", morning.get(2))));

        edit(main, "Morning lights");
        shadowOf(main).clickMenuItem(R.id.menuItemDelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.alertPositiveButton).performClick();
        await("deleted", () -> main.findViewById(R.id.expandableListPresets) != null);
        leaveReturnAndFetch();
        openPresets(main);
        await("rules fetched", () -> names(rows(main, R.id.expandableListPresets)).equals(List.of("Good night", "Welcome home")));
        assertEquals(2, Collections.frequency(server.operations(USER), "NGSetRuleTrigger"));
    }

    /** The rule names in the presets list. */
    private static List<String> names(List<List<String>> rows) {
        List<String> names = new ArrayList<>();
        for (List<String> row : rows) {
            names.add(row.get(1));
        }
        return names;
    }

    /** Opens a rule of the presets list for editing. */
    private static void edit(MainScreen main, String name) {
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.expandableListPresets);
        int position = names(rows(list)).indexOf(name);
        list.performItemClick(list.getChildAt(position), position, 0);
        await("expanded", () -> rows(list).get(position + 1).contains(main.getString(R.string.edit)));
        list.getChildAt(position + 1).findViewById(R.id.textViewEdit).performClick();
        await("rule screen", () -> shown(main) instanceof RuleFragment && shown(main).getView() != null);
    }

    /** A new rule needs a device, and a name that is not empty and not taken; until then nothing is sent. */
    @Test
    public void newRuleNeedsDeviceAndFreeName() {
        MainScreen main = login();
        openPresets(main);
        shadowOf(main).clickMenuItem(R.id.menuItemAddPreset);
        await("new rule", () -> shown(main) instanceof RuleFragment && shown(main).getView() != null);
        ((EditText) main.findViewById(R.id.editTextRuleName)).setText("Evening");
        shadowOf(main).clickMenuItem(R.id.menuItemSave);
        assertEquals(main.getString(R.string.please_choose_device), ShadowToast.getTextOfLatestToast());

        addDevice(main, "Bedroom", "Bedroom shutter");
        ((EditText) main.findViewById(R.id.editTextRuleName)).setText("");
        shadowOf(main).clickMenuItem(R.id.menuItemSave);
        assertEquals(main.getString(R.string.please_enter_name), ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.editTextRuleName)).setText("Good night");
        shadowOf(main).clickMenuItem(R.id.menuItemSave);
        assertEquals(main.getString(R.string.preset_exist_message), ShadowToast.getTextOfLatestToast());
        await("nothing sent", () -> true);
        assertTrue(shown(main) instanceof RuleFragment);
        assertEquals(0, Collections.frequency(server.operations(USER), "NGSetRuleTrigger"));
    }
}
