/*
 * Exercises the detector screen: its helpers open a drawer entry, touch or tap a list row, read
 * and answer dialogs, and rebuild the sticky header titles through the adapter, and CamerasTest
 * reuses several of them. The tests check partition headers and the partition filter, a bypass
 * that asks for the PIN followed by an unbypass that does not, a bypass whose request fails after
 * the user has left the screen, and a bypass refused while its partition is armed. State is read
 * from each row's icon content description, RGSystem's zones, and the server's operations recorded
 * per user.
 */
package com.fendavel.irisco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.fendavel.iriscomodulelib.module.RGSystem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lannetor.stickyheaders.adapters.IStickyRecyclerHeadersAdapter;

/** The detector list with its partition headers and filter, and a detector's bypass (J16, J18). */
public class DetectorsTest extends AppTestBase {

    /** Opens the drawer entry with this title. */
    static void open(MainScreen main, int title) {
        ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
        int position = LoginTest.menu(main).indexOf(main.getString(title));
        drawer.performItemClick(null, position, drawer.getAdapter().getItemId(position));
        // Idles the main looper so the chosen fragment is in place on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches the list row that holds the text (down and up), without running the main looper. */
    static void touch(Activity activity, int recyclerId, String text) {
        View row = row(activity, recyclerId, text);
        // The centre of the row in the list's coordinates, which is where the events are sent.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        RecyclerView list = (RecyclerView) activity.findViewById(recyclerId);
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events go to the RecyclerView rather than the row, so the list handles the gesture
        // as it would a finger; the up comes 50 ms after the down.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the list row that holds the text. */
    static void tap(Activity activity, int recyclerId, String text) {
        touch(activity, recyclerId, text);
        // Idling afterwards runs whatever the tap posted, such as opening a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> dialogTexts() {
        // Reads all texts in the latest dialog's window, which callers search for an expected
        // message.
        return LoginTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Presses the positive button of the app's alert dialog on top. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.alertPositiveButton).performClick();
        // Idles after the click so the action the dialog started has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Enters the panel code in the PIN dialog on top. */
    static void enterPin(String pin) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pinCodeTextField)).setText(pin);
        dialog.findViewById(R.id.pinCodeOkButton).performClick();
        // Runs the looper so the request that follows the PIN is sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The header view of the list's row at position, as the header decoration binds it. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static View header(RecyclerView list, int position) {
        IStickyRecyclerHeadersAdapter adapter = (IStickyRecyclerHeadersAdapter) list.getAdapter();
        // A fresh holder is created and bound for this position, as the header decoration would,
        // without drawing the list.
        RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(list);
        adapter.onBindHeaderViewHolder(holder, position);
        return holder.itemView;
    }

    /** The header titles of the list's rows, in order, as the header decoration binds them. */
    static List<String> headers(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            String title = String.join("", LoginTest.texts(header(list, i)));
            // Rows of one partition share a header, so a title is added only when it differs from
            // the previous one: House, House, Garage gives House, Garage; a title that comes back
            // after another is added again.
            if (titles.isEmpty() || !titles.get(titles.size() - 1).equals(title)) {
                titles.add(title);
            }
        }
        return titles;
    }

    private static String icon(MainScreen main, String detector) {
        // The content description holds the icon's name; String.valueOf turns a missing one into
        // "null".
        return String.valueOf(row(main, R.id.recycler_view, detector).findViewById(R.id.detectorImage).getContentDescription());
    }

    @Test
    public void detectorsListedUnderPartitionsAndFiltered() {
        MainScreen main = startAndLogin(USER, PASSWORD, PIN);
        open(main, R.string.nav_drawer_items_2);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        assertEquals(List.of("House", "Garage", "Office"), headers(list));
        assertEquals("detector_red", icon(main, "Kitchen window"));    // open
        assertEquals("detector_sos", icon(main, "Smoke detector"));

        ((Spinner) main.findViewById(R.id.detectors_sort_spinner)).setSelection(2);   // Garage
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Garage"), headers(list));
        // Sorted because only which detectors show is checked, not their order.
        List<String> garage = LoginTest.texts(list);
        Collections.sort(garage);
        assertEquals(List.of("Garage door", "Garage motion", "Smoke detector", "Water leak"), garage);
    }

    @Test
    public void bypassAfterPinThenUnbypass() {
        MainScreen main = startAndLogin(USER, PASSWORD, PIN);
        open(main, R.string.nav_drawer_items_2);
        RGSystem.getInstance().resetLastPinCodeEnterTime();                  // the PIN was entered long ago

        tap(main, R.id.recycler_view, "Kitchen window");
        assertTrue(dialogTexts().contains(main.getString(R.string.bypass_message, "Kitchen window", main.getString(R.string.open))));
        confirm();
        enterPin(PIN);
        // The bypass is seen by the row's icon changing, which needs the server's reply.
        await("bypassed", () -> icon(main, "Kitchen window").equals("detector_bypassed"));

        tap(main, R.id.recycler_view, "Kitchen window");
        assertTrue(dialogTexts().contains(main.getString(R.string.unbypass_message, "Kitchen window")));
        confirm();                                                           // no PIN again so soon
        await("open again", () -> icon(main, "Kitchen window").equals("detector_red"));
        // One bypass call and one unbypass call reached the server.
        assertEquals(2, Collections.frequency(server.operations(USER), "CPSetZoneBypassStatus"));
    }

    @Test
    public void bypassFailingAfterTheScreenIsLeftPutsTheDetectorBack() throws Exception {
        MainScreen main = startAndLogin(USER, PASSWORD, PIN);
        open(main, R.string.nav_drawer_items_2);
        tap(main, R.id.recycler_view, "Kitchen window");
        Throwable[] crash = new Throwable[1];
        // Records an uncaught exception from any thread; the test passes only if none came.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        server.stop();
        try (ServerSocket silent = new ServerSocket()) {                     // takes the request and never answers
            silent.setReuseAddress(true);
            // With the server stopped, a bare socket on its port with address reuse accepts the
            // app's connection but never answers, so the bypass request hangs.
            silent.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), server.port()));
            ShadowDialog.getLatestDialog().findViewById(R.id.alertPositiveButton).performClick();   // no PIN again so soon
            ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
            // Drawer position 0 takes the user away; pending transactions are run so the detector
            // screen is gone while the request is still open.
            drawer.performItemClick(null, 0, drawer.getAdapter().getItemId(0));   // the user leaves
            main.getSupportFragmentManager().executePendingTransactions();
        }                                                                    // now the request fails
        // Closing the socket at the end of the try block makes the request fail; then zone 3's
        // status must be back to On and no app thread still running.
        await("bypass failed", () -> RGSystem.getInstance().getZone(3).Status.code.name().equals("On") && !appThreadRunning());
        // Restores the default handler so later tests are not affected.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertNull(crash[0]);
    }

    @Test
    public void bypassRefusedWhileItsPartitionIsArmed() {
        // The other account has a partition that is armed and one that is disarmed.
        MainScreen main = startAndLogin(OTHER_USER, OTHER_PASSWORD, OTHER_PIN);   // Boathouse is armed
        open(main, R.string.nav_drawer_items_2);

        tap(main, R.id.recycler_view, "Boathouse door");
        assertTrue(dialogTexts().contains(main.getString(R.string.bypass_message_sys_not_disarmed, "Boathouse door")));
        confirm();
        // The refusal happens in the app; the server never receives the bypass call.
        assertFalse(server.operations(OTHER_USER).contains("CPSetZoneBypassStatus"));

        tap(main, R.id.recycler_view, "Cabin door");                         // its partition is disarmed
        // A detector in a disarmed partition gets the normal bypass dialog instead.
        assertTrue(dialogTexts().contains(main.getString(R.string.bypass)));
    }
}
