/*
 * Robolectric tests of the stored-panels list, opened from the main screen's options menu. Panels
 * are added through the login form, edited and deleted through the long-press action mode, and
 * switched to by tapping a row and confirming. Results are checked in MultiPanelManager's stored
 * data, the user singleton and the server's per-user operation log. Each click is followed by
 * idling the main looper. Each wait checks that the list is back, by its add button, before it
 * looks for rows.
 */
package com.fendavel.irisco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fendavel.iriscomodulelib.module.DataStorageManager;
import com.fendavel.iriscomodulelib.module.MultiPanelManager;
import com.fendavel.iriscomodulelib.module.RGUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Stored panels: add through the form, edit, switch to one, delete one, and the refusals. */
public class PanelsTest extends AppTestBase {

    private static void openPanels(MainScreen main) {
        // Opens the list from the options menu. Idling lets its views appear before they are
        // looked up.
        shadowOf(main).clickMenuItem(R.id.menuItemMultiPanel);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fills the username, password and PIN fields and presses OK. The fields must be on screen, so
     * the add or edit form has to be open first.
     */
    private static void submit(MainScreen main, String user, String password, String pin) {
        ((EditText) main.findViewById(R.id.login_username)).setText(user);
        ((EditText) main.findViewById(R.id.login_password)).setText(password);
        ((EditText) main.findViewById(R.id.login_password_code)).setText(pin);
        main.findViewById(R.id.login_ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses the panel's row and taps the action mode's item. */
    private static void longPressAction(MainScreen main, String panel, int action) {
        row(main, R.id.recycler_view, panel).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The action mode's items are found through the window's decor view, not the fragment's
        // views.
        View item = main.getWindow().getDecorView().findViewById(action);
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * row fails with an AssertionError when no row shows the text. Turning that into false lets
     * await poll listed until a row disappears.
     */
    private static boolean listed(MainScreen main, String panel) {
        try {
            row(main, R.id.recycler_view, panel);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    @Test
    public void addEditSwitchAndDeletePanels() {
        MainScreen main = startAndLogin(USER, PASSWORD, PIN);
        // Opened over Settings, not the security screen: Robolectric still delivers a broadcast
        // queued before its receiver was unregistered (a device drops it), so the security screen
        // that the switch replaces would get the new panel's status after it is detached.
        SettingsTest.open(main, R.string.nav_drawer_items_6);
        openPanels(main);

        // add through the form, with the second icon
        main.findViewById(R.id.addPanelButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) main.findViewById(R.id.add_panel_icons)).getChildAt(1).performClick();
        submit(main, OTHER_USER, OTHER_PASSWORD, OTHER_PIN);
        await("panel added", () -> main.findViewById(R.id.addPanelButton) != null && listed(main, OTHER_USER));
        // Adding a panel sends only GetCPState and GetCustomerDetailsEx for that user, in that
        // order. The stored panel carries id CP-10002.
        assertEquals(List.of("GetCPState", "GetCustomerDetailsEx"), server.operations(OTHER_USER));
        assertEquals("CP-10002", new MultiPanelManager(main).getPanelForUser(OTHER_USER).getPanelId());

        // edit: another icon
        longPressAction(main, OTHER_USER, R.id.contextItemEditPanel);
        ((ViewGroup) main.findViewById(R.id.add_panel_icons)).getChildAt(3).performClick();
        main.findViewById(R.id.login_ok_btn).performClick();
        await("panel saved", () -> main.findViewById(R.id.addPanelButton) != null && listed(main, OTHER_USER));
        assertEquals("multi_panel_icon3", new MultiPanelManager(main).getPanelForUser(OTHER_USER).getImage());

        // switch: the main screen shows the other panel
        row(main, R.id.recycler_view, OTHER_USER).performClick();
        // Confirming the switch makes the other panel current. Its screen is recognised by the
        // perimeter arm text.
        ShadowDialog.getLatestDialog().findViewById(R.id.alertPositiveButton).performClick();
        await("switched", () -> LoginTest.texts(main.findViewById(R.id.frame_container))
                .contains(main.getString(R.string.perimeter_arm)));
        assertEquals(OTHER_USER, RGUser.getInstance().getUserName());
        assertEquals("multi_panel_icon3", RGUser.getInstance().getPanelImage());

        // delete the panel switched from
        openPanels(main);
        // The first panel is no longer current, yet deleting it still sends LogoutEx for it and
        // removes its stored data.
        longPressAction(main, USER, R.id.contextItemDeletePanel);
        await("panel deleted", () -> !listed(main, USER));
        assertTrue(server.operations(USER).contains("LogoutEx"));
        assertNull(new MultiPanelManager(main).getPanelForUser(USER));
    }

    @Test
    public void addPanelRefusesEmptyFieldDuplicateAndOnePastTheLimit() {
        MainScreen main = startAndLogin(USER, PASSWORD, PIN);
        addStoredPanel(main, OTHER_USER, OTHER_PASSWORD, OTHER_PIN);
        openPanels(main);
        main.findViewById(R.id.addPanelButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty password is refused before any request. A duplicate user is refused next, so
        // only the two requests from the earlier add are in the log.
        submit(main, OTHER_USER, "", OTHER_PIN);
        assertEquals(main.getString(R.string.enter_correct_password), dialogBody());
        submit(main, OTHER_USER, OTHER_PASSWORD, OTHER_PIN);
        assertEquals(main.getString(R.string.user_exists_error), dialogBody());
        assertEquals(List.of("GetCPState", "GetCustomerDetailsEx"), server.operations(OTHER_USER));
        // Back closes the form and returns to the list.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // 14 stored panels besides the current one: no 15th
        DataStorageManager storage = new DataStorageManager(main);
        // i from 2 to 14 stores 13 copies of the other panel's data under new names. Together with
        // the one already stored, that gives 14 panels.
        for (int i = 2; i <= 14; i++) {
            storage.saveMultiPanelData(OTHER_USER + i, storage.getMultiPanelData(OTHER_USER));
        }
        main.findViewById(R.id.addPanelButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.too_many_panels_error), dialogBody());
        // The refusal keeps the add form closed, so no OK button exists.
        assertNull(main.findViewById(R.id.login_ok_btn));
    }

    /**
     * Reads the latest dialog's body, then presses its positive button and idles, so the caller
     * can submit again. The dialog is closed before the caller compares the text.
     */
    private static String dialogBody() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String body = ((TextView) dialog.findViewById(R.id.alertBody)).getText().toString();
        dialog.findViewById(R.id.alertPositiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return body;
    }
}
