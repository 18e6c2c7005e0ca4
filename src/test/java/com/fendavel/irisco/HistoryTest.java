/*
 * Robolectric tests of the event history screen, run against the test server: tabs that filter the
 * rows, paging through a load-more row, opening and saving an event's pictures, and reporting an
 * event to the monitoring station. Each test logs in through openHistory, taps rows and reads
 * dialogs with helpers from DetectorsTest and AppTestBase, then checks both what is shown and
 * which operations the server recorded for USER. Tab switches and back presses idle the main
 * looper so that the screen is up to date before it is read.
 */
package com.fendavel.irisco;

import static com.fendavel.irisco.DetectorsTest.confirm;
import static com.fendavel.irisco.DetectorsTest.dialogTexts;
import static com.fendavel.irisco.DetectorsTest.open;
import static com.fendavel.irisco.DetectorsTest.tap;
import static com.fendavel.irisco.DetectorsTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fendavel.iriscomodulelib.module.RGSystem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

/** The event history: tabs and paging, an event's pictures, a report to the monitoring station (J25, J26, J17). */
public class HistoryTest extends AppTestBase {

    /**
     * Logs in with the shared credentials and opens the history from the drawer, so every test
     * starts from the login's first page of events.
     */
    private static MainScreen openHistory(AppTestBase test) {
        MainScreen main = test.startAndLogin(USER, PASSWORD, PIN);
        open(main, R.string.nav_drawer_items_4);
        return main;
    }

    private static void tab(MainScreen main, int index) {
        // Selecting a tab queues work on the main looper, and idling runs it so that rows() reads
        // the filtered list rather than the previous tab's.
        main.getActionBar().getTabAt(index).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> rows(MainScreen main) {
        return LoginTest.texts(main.findViewById(R.id.recycler_view));
    }

    /**
     * A thumbnail counts as loaded only once its loading text is gone and its image is visible.
     */
    private static boolean loaded(View thumbnail) {
        return thumbnail.findViewById(R.id.textViewLoading).getVisibility() == View.GONE
                && thumbnail.findViewById(R.id.cameraImageThumbnail).getVisibility() == View.VISIBLE;
    }

    @Test
    public void tabsAndLoadMore() {
        MainScreen main = openHistory(this);
        assertEquals(3, main.getActionBar().getTabCount());
        tab(main, 1);                                                        // Troubles
        assertTrue(rows(main).containsAll(List.of("AC power loss", "Low battery")));
        assertFalse(rows(main).contains("Disarmed"));
        tab(main, 2);                                                        // Alarms
        assertEquals(List.of("Burglary alarm", "Fire alarm"), rows(main).stream().filter(t -> t.endsWith("alarm")).toList());
        assertFalse(rows(main).contains("AC power loss"));

        tab(main, 0);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        assertEquals(100, RGSystem.getInstance().getEventLog().size());      // the first page, from the login
        // Scrolling to the last item brings the load-more row into view, so touch can find it by
        // its text.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        RGSystem.getInstance().stopAutoStatusRefresh();                       // its log requests would blur the count
        // Paging requests are counted before the taps, so the later assertion measures only the
        // requests the taps cause.
        int loads = Collections.frequency(server.operations(USER), "GetCPEventLogExWithPaging");
        touch(main, R.id.recycler_view, main.getString(R.string.load_more));
        touch(main, R.id.recycler_view, main.getString(R.string.load_more));    // while the first load runs
        await("next page", () -> RGSystem.getInstance().getEventLog().size() > 100);
        shadowOf(Looper.getMainLooper()).idle();
        // Two taps give exactly one more request, because the second tap comes while the first
        // page is still loading.
        assertEquals(loads + 1, Collections.frequency(server.operations(USER), "GetCPEventLogExWithPaging"));
        assertEquals(127, RGSystem.getInstance().getEventLog().size());      // 7 events and 120 of history: all of them
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Measuring and laying out makes the list bind its new last rows; with all 127 events
        // loaded, no load-more row is left.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertFalse(rows(main).contains(main.getString(R.string.load_more)));
    }

    @Test
    public void eventPicturesOpenAndSave() {
        MainScreen main = openHistory(this);
        tap(main, R.id.recycler_view, "Burglary alarm");
        await("event pictures", () -> main.getSupportFragmentManager().findFragmentByTag("EVENT_LOG_TYPE") != null);
        ViewGroup thumbnails = (ViewGroup) main.findViewById(R.id.linearLayoutThumbnailsStripe);
        await("three pictures", () -> thumbnails.getChildCount() == 3 && loaded(thumbnails.getChildAt(0))
                && loaded(thumbnails.getChildAt(1)) && loaded(thumbnails.getChildAt(2)));
        assertTrue(server.operations(USER).contains("GetVideoEventByUID"));
        assertEquals(320, CamerasTest.shown(main).getWidth());

        main.findViewById(R.id.saveImageButton).performClick();
        // Saving needs the storage permission, which allow grants before the success dialog is
        // checked.
        CamerasTest.allow(main, 2, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(dialogTexts().contains(main.getString(R.string.save_image_success)));

        ShadowDialog.getLatestDialog().dismiss();
        // The picture requests are counted before leaving, so the await below waits for one
        // further refresh round.
        int loads = Collections.frequency(server.operations(USER), "GetVideoEventByUID");
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // leaving the pictures ends their refresh after its next round, which so runs into no other test
        await("last picture refresh", () -> Collections.frequency(server.operations(USER), "GetVideoEventByUID") > loads);
    }

    @Test
    public void eventReportedToMonitoringStation() {
        MainScreen main = openHistory(this);
        tab(main, 2);
        // On the Alarms tab the Fire alarm row shows the share icon, which offers the report to
        // the monitoring station.
        View fire = AppTestBase.row(main, R.id.recycler_view, "Fire alarm");
        assertEquals(View.VISIBLE, fire.findViewById(R.id.event_share_icon).getVisibility());
        tap(main, R.id.recycler_view, "Fire alarm");
        assertTrue(dialogTexts().contains(main.getString(R.string.report_to_ms_alert_text, "Fire alarm")));
        confirm();
        // Confirming sends the report, which the server records as MSDHandle.
        await("reported", () -> dialogTexts().contains(main.getString(R.string.event_reported, "Fire alarm")));
        assertTrue(server.operations(USER).contains("MSDHandle"));

        // The dialog is kept so that the second tap can be shown to open no new one, compared by
        // identity.
        Dialog reported = ShadowDialog.getLatestDialog();
        tap(main, R.id.recycler_view, "Fire alarm");                         // reported once: no second offer
        assertEquals(reported, ShadowDialog.getLatestDialog());
        assertEquals(1, Collections.frequency(server.operations(USER), "MSDHandle"));
    }
}
