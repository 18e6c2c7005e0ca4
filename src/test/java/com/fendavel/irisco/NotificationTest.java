/*
 * Robolectric tests of the notification recipients screen, opened from the drawer after a login. A
 * recipient is added through step screens that the next button advances, then edited and deleted
 * by tapping its row. Each change is checked in three places: the system singleton's user alerts,
 * the rows on screen and the operation the server recorded. The helpers idle the main looper after
 * each click, so posted work runs before the next view lookup.
 */
package com.fendavel.irisco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.eltanix.wurequest.client.Alert;
import com.fendavel.iriscomodulelib.module.RGSystem;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Notification recipients: the list, the four steps, edit, delete and the refusals. */
public class NotificationTest extends AppTestBase {

    private static MainScreen openNotifications(MainScreen main) {
        // Reuses the settings test's drawer helper with the notifications entry's title resource.
        SettingsTest.open(main, R.string.nav_drawer_items_5);
        return main;
    }

    /**
     * Sets both step-1 fields, then presses next, so the name and e-mail checks run at once.
     */
    private static void fill(MainScreen main, String name, String email) {
        ((EditText) main.findViewById(R.id.notification_step_username)).setText(name);
        ((EditText) main.findViewById(R.id.notification_step_email)).setText(email);
        next(main);
    }

    private static void next(MainScreen main) {
        main.findViewById(R.id.notification_step_next_btn).performClick();
        // Idling lets the step change posted by the click happen before the following lookup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogText() {
        // Joins all the latest dialog's texts into one string, so contains finds a message in any
        // of its TextViews.
        return LoginTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
    }

    private static Alert alert(String contact) {
        // Linear search by contact over the singleton's alerts. It returns null when none matches,
        // and the delete check relies on that.
        for (Alert a : RGSystem.getInstance().getUserAlerts()) {
            if (contact.equals(a.Contact)) {
                return a;
            }
        }
        return null;
    }

    /** From the list, the last row: step 1 with the name and e-mail. */
    private static void startAdding(MainScreen main, String name, String email) {
        // The add row is found by its text, so this works however many recipients are listed.
        row(main, R.id.recycler_view, main.getString(R.string.add_notification)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fill(main, name, email);
    }

    @Test
    public void addEditAndDeleteRecipient() {
        MainScreen main = openNotifications(startAndLogin(USER, PASSWORD, PIN));

        // add: step 1 (name, e-mail), step 2 (events and partitions: burglary and fire only)
        startAdding(main, "Sam", "sam@example.com");
        main.findViewById(R.id.notification_step_events).performClick();
        AlertDialog events = ShadowAlertDialog.getLatestAlertDialog();
        ListView choices = events.getListView();
        // Measuring and laying out in a 1000 by 1000 box makes the list create its rows, so the
        // item clicks below have rows to tick.
        choices.measure(0, 0);
        choices.layout(0, 0, 1000, 1000);           // the rows take their ticks as they are shown
        // Positions 1 and 2 are clicked, with each id equal to its position.
        choices.performItemClick(null, 1, 1);
        choices.performItemClick(null, 2, 2);
        events.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next(main);
        // Waits for both the stored alert and the refreshed list row, which are checked
        // separately.
        await("recipient added", () -> alert("Sam") != null
                && LoginTest.texts(main.findViewById(R.id.frame_container)).contains("Sam"));
        assertTrue(server.operations(USER).contains("AddNewAlert"));
        // The row shows the name, then the events summary string followed by a newline.
        assertEquals(List.of("Sam", main.getString(R.string.notification_events_items) + "\n"),
                LoginTest.texts(row(main, R.id.recycler_view, "Sam")));

        // edit: step 3 (new e-mail), step 4 (save)
        row(main, R.id.recycler_view, "Sam").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The edit goes through the same step-1 form, keeping the name and changing only the
        // e-mail.
        fill(main, "Sam", "sam@home.example");
        next(main);
        // alert("Sam") is not null here because the add above succeeded.
        await("recipient updated", () -> "sam@home.example".equals(alert("Sam").Email)
                && LoginTest.texts(main.findViewById(R.id.frame_container)).contains("Sam"));
        assertTrue(server.operations(USER).contains("UpdateAlert"));

        // delete from step 3
        row(main, R.id.recycler_view, "Sam").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.DeleteContactTextButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alertPositiveButton).performClick();
        await("recipient deleted", () -> alert("Sam") == null
                && !LoginTest.texts(main.findViewById(R.id.frame_container)).contains("Sam"));
        assertTrue(server.operations(USER).contains("DeleteAlert"));
    }

    @Test
    public void recipientRefusedWithoutNameOrWithBadEmailOrPastTheMaximum() {
        MainScreen main = openNotifications(startAndLogin(USER, PASSWORD, PIN));
        // An empty name is refused first with the username message. Each refusal dialog is closed
        // before the next try.
        startAdding(main, "", "kim@example.com");
        assertTrue(dialogText().contains(main.getString(R.string.enter_correct_username)));
        ShadowDialog.getLatestDialog().findViewById(R.id.alertPositiveButton).performClick();
        // An e-mail with no dot after the at sign is refused with the invalid-address message.
        // Neither refusal reaches the server.
        fill(main, "Kim", "kim@example");
        assertTrue(dialogText().contains(main.getString(R.string.invalid_email_address)));
        ShadowDialog.getLatestDialog().findViewById(R.id.alertPositiveButton).performClick();
        assertFalse(server.operations(USER).contains("AddNewAlert"));

        // the stand-in's account takes three recipients; two are there
        fill(main, "Kim", "kim@example.com");
        next(main);
        await("third recipient", () -> alert("Kim") != null
                && LoginTest.texts(main.findViewById(R.id.frame_container)).contains("Kim"));
        // Lee would be a fourth recipient, so the add is refused and the alert count stays at
        // three.
        startAdding(main, "Lee", "lee@example.com");
        next(main);
        await("refusal", () -> dialogText().contains(main.getString(R.string.message_notifications_max_followers)));
        assertEquals(3, RGSystem.getInstance().getUserAlerts().size());
    }
}
