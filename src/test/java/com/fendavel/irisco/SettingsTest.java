/*
 * Drives the settings screen through the drawer of a logged-in MainScreen and checks what it
 * shows, what it stores and what it sends to the test server. Each test logs in with
 * startAndLogin, opens the settings item with open, and then works the settings views and their
 * dialogs. After each click the main looper is idled so that posted work and dialogs are in place
 * before the next lookup. Values sent to the server are awaited, because sending them is
 * asynchronous. Server calls are counted through server.operations.
 */
package com.fendavel.irisco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Collections;

/** Settings: account and app information, police number, notification sound, MS auto-report. */
public class SettingsTest extends AppTestBase {

    /**
     * Clicks the drawer entry whose text is the string title, finding its position in the list
     * that LoginTest.menu returns. A title the menu lacks gives index -1, so callers must pass one
     * the drawer shows.
     */
    static void open(MainScreen main, int title) {
        ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
        int item = LoginTest.menu(main).indexOf(main.getString(title));
        drawer.performItemClick(null, item, drawer.getAdapter().getItemId(item));
        // Runs the work the click posted, so the chosen screen's views exist before the caller
        // looks them up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(MainScreen main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsAccountAndAppVersion() {
        MainScreen main = startAndLogin(USER, PASSWORD, PIN);
        // The tests reach settings through nav_drawer_items_6.
        open(main, R.string.nav_drawer_items_6);
        assertEquals(main.getString(R.string.signed_in_as) + " " + USER, text(main, R.id.signedInText));
        // The version text is the app name, the version word and the fixed version 1.0, joined by
        // single spaces.
        assertEquals(main.getString(R.string.name_of_app) + " " + main.getString(R.string.version) + " 1.0",
                text(main, R.id.versionText));
    }

    @Test
    public void policeNumberStoredOnEnter() {
        MainScreen main = startAndLogin(USER, PASSWORD, PIN);
        open(main, R.string.nav_drawer_items_6);
        EditText police = (EditText) main.findViewById(R.id.policeNumber);
        assertEquals(main.getString(R.string.default_police_number), police.getText().toString());
        police.setText("5550123");
        // The number is stored only on Enter; setting the text alone is not enough for the check
        // below.
        police.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        // Leaving settings for another item and coming back shows that the field is filled from
        // what was stored, not from the text left in the view.
        open(main, R.string.nav_drawer_items);
        open(main, R.string.nav_drawer_items_6);
        assertEquals("5550123", ((EditText) main.findViewById(R.id.policeNumber)).getText().toString());
    }

    @Test
    public void notificationSoundChosenAndSent() {
        MainScreen main = startAndLogin(USER, PASSWORD, PIN);
        open(main, R.string.nav_drawer_items_6);
        main.findViewById(R.id.linearLayoutNotificationSound).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sounds = ShadowDialog.getLatestDialog();
        ListView list = (ListView) sounds.findViewById(R.id.listViewNotificationSoundsAlertDialog);
        // Position 4, with id 4, is expected to be the ring sound, as the label and file checks
        // below show.
        list.performItemClick(null, 4, 4);
        sounds.findViewById(R.id.buttonDoneAlertDialogNotificationSound).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(main.getString(R.string.ring), text(main, R.id.textViewNotificationSoundLabelSettings));
        // The preference holds the raw resource id of the sound as a decimal string, not a name or
        // a path.
        String file = String.valueOf(R.raw.ring);
        assertEquals(file, PreferenceManager.getDefaultSharedPreferences(main).getString("prefnotificationsoundfile", null));
        // The server gets the same id string; the test polls because the send is asynchronous.
        await("sound sent", () -> file.equals(server.notificationSound(USER)));
    }

    @Test
    public void monitoringStationReportAlwaysScheduleNever() {
        MainScreen main = startAndLogin(USER, PASSWORD, PIN);
        open(main, R.string.nav_drawer_items_6);
        assertEquals(main.getString(R.string.never), text(main, R.id.textViewMSReportingType));

        // In the report dialog, item 0 is always, 1 is schedule and 2 is never.
        chooseReport(main, 0);
        await("always", () -> text(main, R.id.textViewMSReportingType).equals(main.getString(R.string.always)));

        // Schedule: an end before the start is refused, the dialog stays. The pickers' minimum is
        // the app's clock, their date Robolectric's: on a device both are one clock.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 60000);
        chooseReport(main, 1);
        Dialog schedule = ShadowDialog.getLatestDialog();
        // The begin date is two days ahead while the end picker keeps its initial date, so the end
        // falls before the begin.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        ((DatePicker) schedule.findViewById(R.id.datePickerBegin)).updateDate(day.get(Calendar.YEAR),
                day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        schedule.findViewById(R.id.buttonSet).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal opens its own dialog, which is now the latest one and contains the schedule
        // error text.
        assertTrue(LoginTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(main.getString(R.string.schedule_date_pick_error)));
        // The single MSDSetup is the one from choosing always; the refused schedule sent nothing.
        assertEquals(1, Collections.frequency(server.operations(USER), "MSDSetup"));
        ShadowDialog.getLatestDialog().findViewById(R.id.alertPositiveButton).performClick();

        // This moves the end to three days ahead, one day after the begin, so Set is accepted.
        day.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) schedule.findViewById(R.id.datePickerEnd)).updateDate(day.get(Calendar.YEAR),
                day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        schedule.findViewById(R.id.buttonSet).performClick();
        await("scheduled", () -> !schedule.isShowing());
        String shown = text(main, R.id.textViewMSReportingType);
        // %tF formats the end date as year-month-day, for example 2 digits for month and day, and
        // the label must contain it.
        assertTrue(shown, shown.contains(String.format("%tF", day)));

        chooseReport(main, 2);
        await("never", () -> text(main, R.id.textViewMSReportingType).equals(main.getString(R.string.never)));
        // The three calls are always, the accepted schedule and never; the refused attempt added
        // none.
        assertEquals(3, Collections.frequency(server.operations(USER), "MSDSetup"));
    }

    /**
     * Opens the monitoring-station row's choice dialog and clicks list position item. The looper
     * is idled after each click so the dialog exists and the choice is handled before the caller
     * checks anything.
     */
    private static void chooseReport(MainScreen main, int item) {
        main.findViewById(R.id.linearLayoutMS).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getListView().performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
