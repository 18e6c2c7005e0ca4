/*
 * Drives the main screen's security features against the test server under Robolectric: arming and
 * disarming all partitions or one, groups, bypass of an open zone, perimeter arm, help, the alarm
 * overlay and the camera screen's quick buttons. Helpers find security elements by index, read
 * partition statuses only once every part button is enabled again, and simulate finger drags and
 * taps with hand-made motion events. Most checks pair the UI state with RGSystem's singleton state
 * and with the operations the server recorded per user, counted with count. Several tests change
 * zones on the server, then pause and resume the activity so that a GetCPState refresh picks up
 * the change before the next step.
 */
package com.fendavel.irisco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fendavel.irisco.dialogs.HelpDialog;
import com.fendavel.irisco.dialogs.PinCodeDialog;
import com.fendavel.irisco.fregments.DetectorsFragment;
import com.fendavel.irisco.fregments.SecurityGroupsFragment;
import com.fendavel.irisco.model.QuickButtonListItem;
import com.fendavel.irisco.views.QuickButtonView;
import com.fendavel.irisco.views.SecurityElementLayout;
import com.fendavel.irisco.views.SecurityElementLayout.SecurityElementStatus;
import com.fendavel.iriscomodulelib.module.RGSystem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The security screen: arming all and one partition, groups, bypass to arm, perimeter arm, help,
 * the alarm overlay and the camera screen's quick buttons.
 */
public class SecurityScreenTest extends AppTestBase {

    /**
     * The two squares a drag can end on: dropping the part button on the armed square arms the
     * element, on the disarmed square disarms it.
     */
    private static final int ARM = R.id.imageElementArmedSquere, DISARM = R.id.imageElementDisarmedSquere;

    private static void idle() {
        // Runs every task queued on the main looper, so work posted by clicks and touches,
        // including shown dialogs, takes effect before assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The security element (partition or group) at the index of the shown screen. */
    private static SecurityElementLayout element(MainScreen main, int index) {
        // Searches only inside the fragment container, so indices count the elements of the shown
        // screen: partitions on the security screen, groups on the groups screen.
        LinearLayout elements = (LinearLayout) main.findViewById(R.id.frame_container).findViewById(R.id.linearLayoutSecurityElements);
        return (SecurityElementLayout) elements.getChildAt(index);
    }

    /** The partitions' element statuses, once no element waits for an answer any more. */
    private static List<SecurityElementStatus> statuses(MainScreen main) {
        List<SecurityElementStatus> statuses = new ArrayList<>();
        // Fixed at three elements, the partition count of the main account; returns null while any
        // part button is disabled, and since a list never equals null, the await conditions stay
        // false until every element has its answer.
        for (int i = 0; i < 3; i++) {
            if (!element(main, i).findViewById(R.id.partButton).isEnabled()) {
                return null;
            }
            statuses.add(element(main, i).getStatus());
        }
        return statuses;
    }

    /** Drags the element's button onto one of its squares, as a finger does. */
    private static void drag(SecurityElementLayout element, int square) {
        View button = element.findViewById(R.id.partButton), target = element.findViewById(square);
        int[] from = new int[2], to = new int[2];
        button.getLocationOnScreen(from);
        target.getLocationOnScreen(to);
        // Starts at the button's centre and ends at the square's horizontal centre with y
        // unchanged, so the drag is purely sideways; a button at x 100 and width 40 with a square
        // at x 300 and width 60 gives x 120, end 330 and a move at 225.
        float x = from[0] + button.getWidth() / 2f, y = from[1] + button.getHeight() / 2f, end = to[0] + target.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // All three events share the downTime t, as events of one gesture do, with event times 0,
        // 50 and 100 ms after it.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x + end) / 2, y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, end, y, 0));
        idle();
    }

    /** The user leaves the app and comes back: the status refresh (GetCPState) runs again at once. */
    private void leaveAndReturn(MainScreen main) {
        // Counting the operations first lets the wait look only at operations logged after the
        // resume, so an earlier GetCPState cannot satisfy it.
        int answered = server.operations(USER).size();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pause then resume through the instrumentation, as leaving and returning to the app does;
        // the resume is what starts the refresh waited for below.
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        await("status refresh", () -> server.operations(USER).subList(answered, server.operations(USER).size()).contains("GetCPState"));
    }

    private static List<String> dialogTexts() {
        // Runs the looper first so that a dialog posted by the last action is already the latest
        // one.
        idle();
        return LoginTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static void pressDialogButton() {
        // Presses the positive button of whichever dialog is latest, so callers must make sure the
        // intended dialog is on top.
        ShadowDialog.getLatestDialog().findViewById(R.id.alertPositiveButton).performClick();
        idle();
    }

    /** As await, with the main looper's clock moving on meanwhile, for the app's delayed work. */
    private static void awaitInTime(String what, BooleanSupplier condition) {
        await(what, () -> {
            // Each poll moves the main looper's clock on by 100 ms and runs what comes due before
            // testing the condition, so work the app posts with a delay gets to run while waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** One bypass, then the arm it held back. */
    private void assertBypassedThenArmed() {
        List<String> operations = server.operations(USER);
        // Exactly one bypass request, whose first position comes before the last arm request, so
        // the bypass was sent before the arm it allowed; the full list is the failure message.
        assertEquals(1, count(USER, "CPSetZoneBypassStatus"));
        assertTrue(operations.toString(), operations.indexOf("CPSetZoneBypassStatus") < operations.lastIndexOf("CPPartArm"));
    }

    /**
     * Covers arm all, disarm all behind a repeated PIN prompt, and partial arm all, each confirmed
     * from both the elements and the server's counts.
     */
    @Test
    public void armPartialArmAndDisarmAll() throws Exception {
        // Closing zone 3 before login leaves no open zone, so arming all goes through without a
        // not-ready or bypass prompt.
        server.setZoneOpen(USER, 3, false);
        MainScreen main = startAndLogin(USER, PASSWORD, PIN);

        main.findViewById(R.id.imageArmed).performClick();
        // Arming all three partitions takes a single CPPartArm request; the first element shows
        // its exit delay and the second one's texts include 30.
        await("armed", () -> List.of(SecurityElementStatus.ARMED, SecurityElementStatus.ARMED, SecurityElementStatus.ARMED).equals(statuses(main)));
        assertEquals(1, count(USER, "CPPartArm"));
        assertTrue(element(main, 0).isExitDelayVisible());
        assertTrue(LoginTest.texts(element(main, 1)).contains("30"));

        // five minutes after the PIN was entered it is asked again, and a wrong one is refused
        Field pinTime = RGSystem.class.getDeclaredField("lastPinCodeEnterTime");
        pinTime.setAccessible(true);
        pinTime.set(RGSystem.getInstance(), new Date(System.currentTimeMillis() - 6 * 60000L));
        main.findViewById(R.id.imageDisarmed).performClick();
        idle();
        PinCodeDialog pin = (PinCodeDialog) ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.pinCodeTextField)).setText("0000");
        pin.findViewById(R.id.pinCodeOkButton).performClick();
        assertTrue(dialogTexts().contains(main.getString(R.string.enter_correct_pincode)));
        assertTrue(pin.isShowing());
        ((EditText) pin.findViewById(R.id.pinCodeTextField)).setText(PIN);
        pin.findViewById(R.id.pinCodeOkButton).performClick();
        await("disarmed", () -> List.of(SecurityElementStatus.DISARMED, SecurityElementStatus.DISARMED, SecurityElementStatus.DISARMED).equals(statuses(main)));
        // The disarm is a second CPPartArm request, not a separate operation.
        assertEquals(2, count(USER, "CPPartArm"));

        main.findViewById(R.id.imagePartial).performClick();
        // Partial arm is the third CPPartArm; waiting also for a non-null status list means every
        // part button is enabled again.
        await("partially armed", () -> count(USER, "CPPartArm") == 3 && statuses(main) != null);
        // The status object is held by reference; after leaving and returning, waiting for a
        // different instance shows that the GetCPState answer replaced it, so the checks below
        // read the state the server reported.
        Object afterArm = RGSystem.getInstance().getSystemStatus();
        leaveAndReturn(main);
        await("state from GetCPState", () -> RGSystem.getInstance().getSystemStatus() != afterArm);
        assertEquals("PartialArm", RGSystem.getInstance().getPartition(3).ArmedState.code.name());
        assertEquals(List.of(SecurityElementStatus.PARTIAL, SecurityElementStatus.PARTIAL, SecurityElementStatus.PARTIAL), statuses(main));
    }

    @Test
    public void panelWithoutPartitionsArmsWithCPArm() {
        // This account's panel has no partitions, so the only element stands for the whole system,
        // labelled with the system string after a left-to-right mark.
        MainScreen main = startAndLogin("studio", "studio1234", "2468");
        SecurityElementLayout system = element(main, 0);
        assertTrue(LoginTest.texts(system).contains("\u200E" + main.getString(R.string.system)));

        main.findViewById(R.id.imageArmed).performClick();
        await("armed", () -> system.isExitDelayVisible());
        assertTrue(LoginTest.texts(system).contains("15"));
        assertEquals(RGSystem.SystemStatusCode.ARMED, RGSystem.getInstance().getSystemStatusCode());

        // Here disarm goes by drag and arm and partial arm by the buttons; the counts show all
        // three sent as CPArm and none as CPPartArm.
        drag(system, DISARM);
        await("disarmed", () -> RGSystem.getInstance().getSystemStatusCode() == RGSystem.SystemStatusCode.DISARMED);
        main.findViewById(R.id.imagePartial).performClick();
        await("partially armed", () -> RGSystem.getInstance().getSystemStatusCode() == RGSystem.SystemStatusCode.PARTIAL_ARMED);
        assertEquals(3, count("studio", "CPArm"));
        assertEquals(0, count("studio", "CPPartArm"));
    }

    /**
     * Arming one partition by drag leaves the others disarmed, and disarming it by drag sends a
     * second CPPartArm.
     */
    @Test
    public void dragArmsAndDisarmsOnePartition() {
        MainScreen main = startAndLogin(USER, PASSWORD, PIN);
        // Element 1 is the second partition, partition 2; only it arms while partition 3 stays at
        // Disarm.
        drag(element(main, 1), ARM);
        await("garage armed", () -> element(main, 1).isExitDelayVisible());
        assertEquals("AwayArm", RGSystem.getInstance().getPartition(2).ArmedState.code.name());
        assertEquals("Disarm", RGSystem.getInstance().getPartition(3).ArmedState.code.name());
        assertEquals(List.of(SecurityElementStatus.DISARMED, SecurityElementStatus.ARMED, SecurityElementStatus.DISARMED), statuses(main));

        drag(element(main, 1), DISARM);
        await("garage disarmed", () -> RGSystem.getInstance().getPartition(2).ArmedState.code.name().equals("Disarm"));
        assertEquals(2, count(USER, "CPPartArm"));
    }

    @Test
    public void armGroupFromGroupsScreen() {
        MainScreen main = startAndLogin(USER, PASSWORD, PIN);
        // The groups button swaps the fragment container to SecurityGroupsFragment, so element
        // indices now address groups instead of partitions.
        main.findViewById(R.id.globalGroupsButton).performClick();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof SecurityGroupsFragment);

        // The kitchen window of group A is open: after the dialog the group is put back.
        drag(element(main, 0), ARM);
        // Dragging to arm with an open zone shows the not-ready message; after confirming, the
        // element is back to DISARMED and no arm request was sent.
        assertTrue(dialogTexts().contains(main.getString(R.string.system_not_ready_general_message)));
        pressDialogButton();
        assertEquals(SecurityElementStatus.DISARMED, element(main, 0).getStatus());
        assertEquals(0, count(USER, "CPPartArm"));

        // With zone 3 closed and a refresh forced, the wait makes sure group A of partition 1
        // reads Ready before the drag is tried again.
        server.setZoneOpen(USER, 3, false);
        leaveAndReturn(main);
        await("group A ready", () -> RGSystem.getInstance().getPartition(1).Groups.get(0).State.code.name().equals("Ready"));
        drag(element(main, 0), ARM);
        await("group A armed", () -> RGSystem.getInstance().getPartition(1).Groups.get(0).State.code.name().equals("Arm"));
        // Only group A arms: the second group of partition 1 stays Ready and its element DISARMED.
        assertEquals("Ready", RGSystem.getInstance().getPartition(1).Groups.get(1).State.code.name());
        assertEquals(SecurityElementStatus.ARMED, element(main, 0).getStatus());
        assertEquals(SecurityElementStatus.DISARMED, element(main, 1).getStatus());
    }

    @Test
    public void partitionGroupsScreenRecreated() throws Exception {
        MainScreen main = startAndLogin(USER, PASSWORD, PIN);
        // A down and up at the same point with no move taps the first element instead of dragging;
        // the screen then shows its groups, whose first element reports partition 1.
        View house = element(main, 0).findViewById(R.id.partButton);           // House holds groups
        long t = SystemClock.uptimeMillis();
        house.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        house.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        assertEquals(1, element(main, 0).getPartitionID());

        // The activity's controller is read from the shadow's private field, so the same activity
        // can be recreated as after a configuration change.
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(main), "controller");
        controller.recreate();                                                // e.g. the language changes
        MainScreen again = (MainScreen) controller.get();
        // After recreation the groups fragment is still shown, for the same partition 1.
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof SecurityGroupsFragment);
        assertEquals(1, element(again, 0).getPartitionID());

        Bundle saved = new Bundle();
        // Saves the state and takes the activity through pause, stop and destroy, then stops the
        // status refresh and clears RGSystem's static SYSTEM field before rebuilding from the
        // bundle.
        controller.pause().saveInstanceState(saved).stop().destroy();
        RGSystem.getInstance().stopAutoStatusRefresh();                     // the process is gone
        clear(RGSystem.class, "SYSTEM");
        ActivityController<MainScreen> restored = Robolectric.buildActivity(MainScreen.class).create(saved);
        // Created from the saved state without the RGSystem singleton, MainScreen finishes at
        // once; destroy then releases the restored activity.
        assertTrue(restored.get().isFinishing());                            // back to the app's start
        restored.destroy();
    }

    @Test
    public void notReadyBypassesTheOneOpenZoneOrOpensDetectors() {
        // Opening zone 8 too leaves more than one zone open, so arming cannot be solved by
        // bypassing a single zone.
        server.setZoneOpen(USER, 8, true);
        MainScreen main = startAndLogin(USER, PASSWORD, PIN);
        main.findViewById(R.id.imageArmed).performClick();
        // With several zones open, confirming the dialog opens DetectorsFragment, and neither a
        // bypass nor an arm is sent.
        assertTrue(dialogTexts().contains(main.getString(R.string.multiple_zones_open_message)));
        pressDialogButton();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof DetectorsFragment);
        assertEquals(0, count(USER, "CPSetZoneBypassStatus") + count(USER, "CPPartArm"));

        ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
        // Clicking the drawer's first item leaves the detectors screen, so imageArmed is on screen
        // for the retry below.
        drawer.performItemClick(null, 0, drawer.getAdapter().getItemId(0));
        server.setZoneOpen(USER, 8, false);
        leaveAndReturn(main);
        // Waiting for exactly one open zone, queried with -1, makes sure the refresh saw zone 8
        // closed.
        await("one open zone", () -> RGSystem.getInstance().getAllOpenZonesForPartition(-1).size() == 1);
        main.findViewById(R.id.imageArmed).performClick();
        // With one open zone the dialog names it and offers the bypass; confirming sends the
        // bypass, then the arm, and zone 3 ends in Bypass.
        assertTrue(dialogTexts().contains(main.getString(R.string.bypass_message_on_arm, "Kitchen window")));
        pressDialogButton();
        await("bypassed and armed", () -> RGSystem.getInstance().getSystemStatusCode() == RGSystem.SystemStatusCode.ARMED);
        assertBypassedThenArmed();
        assertEquals("Bypass", RGSystem.getInstance().getZone(3).Status.code.name());
    }

    /**
     * This account's panel type gets the screen with separate arm, disarm and perimeter buttons
     * and no help item in the menu.
     */
    @Test
    public void perimeterArmWhereThePanelTypeOffersIt() {
        MainScreen main = startAndLogin(OTHER_USER, OTHER_PASSWORD, OTHER_PIN);
        assertFalse(shadowOf(main).getOptionsMenu().findItem(R.id.menuItemHelpDialog).isVisible());
        View screen = main.findViewById(R.id.frame_container);
        assertFalse(main.findViewById(R.id.buttonPerimeterEL).isEnabled());           // Boathouse is armed
        main.findViewById(R.id.buttonDisarmEL).performClick();
        await("disarmed", () -> LoginTest.texts(screen).contains(main.getString(R.string.disarmed)));

        main.findViewById(R.id.buttonPerimeterEL).performClick();
        await("perimeter armed", () -> LoginTest.texts(screen).contains(main.getString(R.string.perimeter_armed)));
        // During the perimeter exit delay the screen shows 20 with its progress bar, arm is
        // disabled and disarm enabled.
        assertEquals("20", ((TextView) main.findViewById(R.id.textViewExitDelaySecurityScreenEl)).getText().toString());
        assertTrue(main.findViewById(R.id.textViewExitDelaySecurityScreenEl).isShown());
        assertTrue(main.findViewById(R.id.progressBarExitDelaySecurityScreenEl).isShown());
        assertFalse(main.findViewById(R.id.buttonArmEL).isEnabled());
        assertTrue(main.findViewById(R.id.buttonDisarmEL).isEnabled());          // disarm stays offered during the delay
        // The disarm and the perimeter arm were each sent as a CPPartArm.
        assertEquals(2, count(OTHER_USER, "CPPartArm"));
    }

    /**
     * Opens the help overlay from the action bar menu and shows it dismissed by a touch.
     */
    @Test
    public void helpOverlayFromActionBar() {
        MainScreen main = startAndLogin(USER, PASSWORD, PIN);
        assertTrue(shadowOf(main).clickMenuItem(R.id.menuItemHelpDialog));
        idle();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof HelpDialog && help.isShowing());
        assertTrue(LoginTest.texts(help.getWindow().getDecorView()).contains(main.getString(R.string.help_upper_explanation)));
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN anywhere on the help dialog is enough to dismiss it.
        help.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertFalse(help.isShowing());
    }

    @Test
    public void alarmOverlayShowsEventAndPicturesThenReportsAndCalls() {
        MainScreen main = startAndLogin(USER, PASSWORD, PIN);
        // The alarm raised on the server reaches the app with the refresh forced by
        // leaveAndReturn; awaitInTime moves the looper clock so that delayed work can show the
        // overlay.
        server.raiseAlarm(USER, 2, 5);
        leaveAndReturn(main);
        awaitInTime("alarm overlay", () -> main.getAlarmManager().isAlarmActivated());
        View overlay = main.findViewById(R.id.youtubeLayout);
        // The overlay's thumbnail stripe fills with three pictures of the event, fetched with
        // GetVideoEventByUID.
        await("event pictures", () -> ((ViewGroup) overlay.findViewById(R.id.linearLayoutThumbnailsStripe)).getChildCount() == 3);
        assertTrue(count(USER, "GetVideoEventByUID") > 0);
        assertTrue(((TextView) overlay.findViewById(R.id.textViewEventAndTimeMain)).getText().toString().startsWith("Burglary alarm"));
        // While the overlay is up, the action bar is hidden.
        assertFalse(main.getActionBar().isShowing());

        TextView police = (TextView) overlay.findViewById(R.id.policeButtonAlarm);
        // For an event not yet reported, the police button offers report_to_ms; the click shows a
        // confirmation, and confirming sends one MSDHandle and shows the reported message.
        assertEquals(main.getString(R.string.report_to_ms), police.getText().toString());
        police.performClick();
        pressDialogButton();
        await("reported", () -> dialogTexts().contains(main.getString(R.string.event_reported, "Burglary alarm")));
        assertEquals(1, count(USER, "MSDHandle"));

        // once reported, the event has nothing left to report: the app, started again (EULA
        // accepted, stored login), calls the police
        Robolectric.buildActivity(AppLaunchActivity.class).setup();
        // Building AppLaunchActivity again restarts the app, which leads to a new MainScreen with
        // no login step in the test.
        MainScreen again = next(MainScreen.class);
        awaitInTime("alarm overlay", () -> again.getAlarmManager().isAlarmActivated());
        TextView call = (TextView) again.findViewById(R.id.youtubeLayout).findViewById(R.id.policeButtonAlarm);
        assertEquals(again.getString(R.string.police), call.getText().toString());
        // The call permission is granted before the click so the call intent is started; it
        // arrives wrapped in a chooser, so the call intent is read from its EXTRA_INTENT.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        call.performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent dial = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:112", dial.getDataString());

        // minimised, the screen below disarms, which ends the alarm
        again.findViewById(R.id.imageButtonAlarmArrow).performClick();
        // The arrow minimises the overlay so the disarm button underneath can be clicked;
        // disarming ends the alarm and hides the overlay.
        assertTrue(again.getAlarmManager().isAlarmMinimized());
        again.findViewById(R.id.imageDisarmed).performClick();
        await("alarm over", () -> !again.getAlarmManager().isAlarmActivated());
        assertEquals(View.GONE, again.findViewById(R.id.youtubeLayout).getVisibility());
    }

    /** From the drawer's camera list, the camera screen of the IP camera, with its quick buttons. */
    private static void openCameraScreen(MainScreen main) {
        ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
        // The drawer's second item opens the camera list.
        drawer.performItemClick(null, 1, drawer.getAdapter().getItemId(1));
        idle();
        // The row whose label is the left-to-right mark and Driveway, the IP camera.
        View row = row(main, R.id.recycler_view, "\u200EDriveway");
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        // getX and getY are relative to the RecyclerView, so the tap is computed in the list's
        // coordinates and dispatched to the list, whose touch handling opens the camera screen.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The shown quick button of the camera screen with the label, or null. */
    private static QuickButtonView quickButton(MainScreen main, String label) {
        return quickButton(main.findViewById(R.id.viewPagerQuickButtonsFragmentCamera), label);
    }

    /**
     * Depth-first search that checks a view before its children and returns the first match or
     * null; only the button's own visibility is tested, not its parents', and children of a hidden
     * QuickButtonView are still searched.
     */
    private static QuickButtonView quickButton(View view, String label) {
        if (view instanceof QuickButtonView && view.getVisibility() == View.VISIBLE && LoginTest.texts(view).contains(label)) {
            return (QuickButtonView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            QuickButtonView found = quickButton(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Tests quick buttons on the camera screen: one switches an output, and the full-arm button
     * goes through the same bypass prompt as the security screen.
     */
    @Test
    public void quickButtonsSwitchOutputAndArmAfterBypass() {
        MainScreen main = startAndLogin(USER, PASSWORD, PIN);
        openCameraScreen(main);

        quickButton(main, "Garden lights").getQuickButton().performClick();
        // One CPSetHADeviceStatus request, after which the first device's last command reads True.
        await("output on", () -> count(USER, "CPSetHADeviceStatus") == 1 && RGSystem.getInstance().getDevices().get(0).LastCmd.code.name().equals("True"));

        QuickButtonView arm = quickButton(main, main.getString(R.string.full_system_arm));
        arm.getQuickButton().performClick();
        assertTrue(dialogTexts().contains(main.getString(R.string.bypass_message_on_arm, "Kitchen window")));
        pressDialogButton();
        await("armed", () -> RGSystem.getInstance().getSystemStatusCode() == RGSystem.SystemStatusCode.ARMED);
        assertBypassedThenArmed();
        // The countdown is accepted at 0:30 or 0:29 because a second may pass before the button's
        // texts are read.
        await("exit delay on the button", () -> LoginTest.texts(arm).contains("0:30") || LoginTest.texts(arm).contains("0:29"));
    }

    /** In the selection screen, opens Security, ticks the actions and saves. */
    private static void selectAndSave(MainScreen main, String... labels) {
        ListView list = (ListView) main.findViewById(R.id.listViewQuickButtonsSelectionFragment);
        // Row 0 is the Security category; the labels are searched only after that click, so they
        // must be among the items it lists, and every row carrying a label is clicked.
        list.performItemClick(null, 0, 0);
        for (String label : labels) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (((QuickButtonListItem) list.getAdapter().getItem(i)).getLabel().equals(label)) {
                    list.performItemClick(null, i, i);
                }
            }
        }
        main.findViewById(R.id.buttonSaveQuickButtonsSelectionFragment).performClick();
        idle();
    }

    /**
     * Adds a quick button, then tries to add more than the maximum allows, and finally deletes
     * one, checking the saved setting on the server after each step.
     */
    @Test
    public void editQuickButtonsUpToNine() {
        MainScreen main = startAndLogin(USER, PASSWORD, PIN);
        openCameraScreen(main);
        // Edit mode makes the add button available; adding Garage Arm appends it to the user's
        // buttons.
        main.findViewById(R.id.buttonEditQuickButtonsCameraFragment).performClick();
        main.findViewById(R.id.buttonAddQuickButtonsCameraFragment).performClick();
        idle();
        selectAndSave(main, "Garage Arm");
        await("saved", () -> quickButton(main, "Garage Arm") != null);
        String added = server.appSetting(USER, "quickbuttons");
        // The added button is stored with partitionId 2, the garage's partition.
        assertTrue(added.contains("\"partitionId\":2"));
        // The user's buttons keep their order and the new one comes last.
        int disarm = added.indexOf("Disarm"), lights = added.indexOf("Garden lights"), night = added.indexOf("Good night");
        assertTrue(added, 0 < disarm && disarm < lights && lights < night && night < added.indexOf("Garage Arm"));

        main.findViewById(R.id.buttonAddQuickButtonsCameraFragment).performClick();
        idle();
        // Five more selections exceed the maximum, so the save is refused with
        // message_max_quickbuttons and the selection screen is closed without saving.
        selectAndSave(main, "Partial arm", "House Arm", "House Disarm", "House Partial arm", "Office Arm");
        assertTrue(dialogTexts().contains(main.getString(R.string.message_max_quickbuttons)));
        pressDialogButton();
        main.findViewById(R.id.buttonCloseQuickButtonsSelectionFragment).performClick();
        idle();

        QuickButtonView rule = quickButton(main, "Good night");
        // Deleting asks for confirmation first; the wait watches the server's setting until Good
        // night is gone.
        rule.findViewById(R.id.buttonDeleteQuickButtonLayout).performClick();
        pressDialogButton();
        await("deleted", () -> !server.appSetting(USER, "quickbuttons").contains("Good night"));
        String saved = server.appSetting(USER, "quickbuttons");
        // The saved setting keeps partition 2 and has no entry with partitionId 3, showing the
        // refused selection was not stored.
        assertTrue(saved, saved.contains("\"partitionId\":2") && !saved.contains("\"partitionId\":3"));
    }
}
