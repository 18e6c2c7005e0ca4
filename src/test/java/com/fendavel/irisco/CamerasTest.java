/*
 * Drives the camera screens of MainScreen under Robolectric: each test logs in with startAndLogin,
 * opens the camera list from the drawer through DetectorsTest.open, taps a camera row and waits
 * until the live button's label says live video runs. The helpers here work through the main
 * looper: allow answers a permission request, shown reads the picture in CameraImageView, and
 * walkthroughSeen sets the shared preference that keeps the PTZ walkthrough from covering the
 * controls. Results are read from the server's recorded operations, the media player's state,
 * RiscoCamView's login, and INetSDK's PTZ position. Tests that want the walkthrough out of the way
 * call walkthroughSeen before startAndLogin.
 */
package com.fendavel.irisco;

import static com.fendavel.irisco.DetectorsTest.enterPin;
import static com.fendavel.irisco.DetectorsTest.headers;
import static com.fendavel.irisco.DetectorsTest.open;
import static com.fendavel.irisco.DetectorsTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.company.NetSDK.INetSDK;
import com.fendavel.irisco.utils.ConstantsRisco;
import com.fendavel.irisco.views.RiscoCamView;
import com.fendavel.iriscomodulelib.module.RGSystem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;

import veg.mediaplayer.sdk.MediaPlayer;

/**
 * The camera list, snapshots, live view and its controls, and the PTZ walkthrough (J19 to J22),
 * against the stand-in (the IP camera's snapshot URI, the P2P camera's session) and the player and
 * camera-SDK stand-ins.
 */
public class CamerasTest extends AppTestBase {

    /** Lets the user answer the app's permission request with Allow. */
    static void allow(MainScreen main, int requestCode, String permission) {
        // Checks that the activity really asked for this permission; only the first entry of the
        // last request is compared.
        assertEquals(permission, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(main.getApplication()).grantPermissions(permission);
        // Granting on the application shadow makes later permission checks pass; the result
        // callback is then called by hand with the request code, as the system does after Allow,
        // so the tests pass the code the app asked with (2 for storage, 5 for audio).
        main.onRequestPermissionsResult(requestCode, new String[] {permission}, new int[] {PackageManager.PERMISSION_GRANTED});
        // Runs what the callback posted, so whatever waited on the permission has happened by the
        // time allow returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Bitmap shown(MainScreen main) {
        // Null until a picture has been set, which is what await polls for; a drawable that is not
        // a BitmapDrawable makes the cast throw.
        BitmapDrawable picture = (BitmapDrawable) ((ImageView) main.findViewById(R.id.CameraImageView)).getDrawable();
        return picture == null ? null : picture.getBitmap();
    }

    private static Button live(MainScreen main) {
        return (Button) main.findViewById(R.id.liveViewButton);
    }

    private static void awaitLive(MainScreen main) {
        // The live button's label doubles as the state: it reads Record once video plays, so
        // awaitLive polls the text instead of the player.
        await("live video", () -> live(main).getText().toString().equals(main.getString(R.string.record)));
    }

    /** The PTZ walkthrough shows on a PTZ camera's first live view only; the user has seen it. */
    private static void walkthroughSeen() {
        // commit writes synchronously, so the flag is stored before the app starts and reads its
        // settings.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit()
                .putBoolean(ConstantsRisco.PREF_PTZ_HAS_SHOWN_INFO, true).commit();
    }

    @Test
    public void snapshotsFromCameraZoneAndIpCamera() {
        // Takes a picture first from a zone camera, which needs the PIN, then from the IP camera
        // during live view, and saves that second one.
        MainScreen main = startAndLogin(USER, PASSWORD, PIN);
        open(main, R.string.nav_drawer_items_1);
        assertEquals(List.of("House", "Garage"), headers((RecyclerView) main.findViewById(R.id.recycler_view)));

        tap(main, R.id.recycler_view, "\u200eHallway camera");
        // Clears the time of the last PIN entry so the picture request asks for the PIN, which
        // enterPin then answers in the dialog on top.
        RGSystem.getInstance().resetLastPinCodeEnterTime();
        main.findViewById(R.id.takePictureButton).performClick();
        enterPin(PIN);
        await("zone picture", () -> shown(main) != null);
        assertEquals(320, shown(main).getWidth());                           // the stand-in's picture
        List<String> operations = server.operations(USER);
        // The zone picture must come from a trigger followed by lookups: TriggerZoneCamera must
        // sit after some earlier operation (index above 0, so a missing one at -1 fails) and both
        // lookups must appear at or after it.
        int trigger = operations.indexOf("TriggerZoneCamera");
        assertTrue(operations.toString(), trigger > 0
                && operations.subList(trigger, operations.size()).containsAll(List.of("GetCPEventLogExWithPaging", "GetVideoEventByUID")));

        main.onBackPressed();
        // Back returns to the camera list; idling lets that fragment transaction run before the
        // next row is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tap(main, R.id.recycler_view, "\u200eDriveway");                     // live view starts by itself
        awaitLive(main);
        main.findViewById(R.id.takePictureButton).performClick();
        await("IP camera picture", () -> shown(main) != null);
        assertEquals(320, shown(main).getWidth());

        main.findViewById(R.id.saveImageButton).performClick();
        // Saving asks for storage with request code 2; once allowed, the success dialog is the
        // latest one.
        allow(main, 2, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(DetectorsTest.dialogTexts().contains(main.getString(R.string.save_image_success)));
    }

    @Test
    public void liveViewPlaysAndStops() {
        walkthroughSeen();
        MainScreen main = startAndLogin(USER, PASSWORD, PIN);
        open(main, R.string.nav_drawer_items_1);

        tap(main, R.id.recycler_view, "\u200eDriveway");                     // RTSP player
        awaitLive(main);
        // The view with id playerView is the MediaPlayer itself, so its state can be read
        // directly.
        MediaPlayer player = (MediaPlayer) main.findViewById(R.id.playerView);
        assertEquals(MediaPlayer.PlayerState.Started, player.getState());
        main.onBackPressed();
        // Leaving the screen must stop the player; await polls because the stop may land after
        // onBackPressed returns.
        await("player stopped", () -> player.getState() == MediaPlayer.PlayerState.Stopped);

        tap(main, R.id.recycler_view, "\u200ePorch");                        // camera SDK
        awaitLive(main);
        RiscoCamView camera = (RiscoCamView) main.findViewById(R.id.RiscoCamView);
        assertTrue(camera.isLoggedIn());
        assertEquals(1, camera.getChildCount());                            // its layout, inflated once
        main.onBackPressed();
        // The await message ties a login handle of 0 to the camera being logged out after the user
        // goes back.
        await("camera logged out", () -> camera.getRiscoCamera().getLoginHandle() == 0);
    }

    @Test
    public void p2pCameraPlaysThroughItsSession() {
        walkthroughSeen();
        MainScreen main = startAndLogin(USER, PASSWORD, PIN);
        open(main, R.string.nav_drawer_items_1);
        tap(main, R.id.recycler_view, "\u200eGarden");                       // web-service session, relay, camera SDK
        awaitLive(main);
        assertTrue(((RiscoCamView) main.findViewById(R.id.RiscoCamView)).isLoggedIn());
    }

    @Test
    public void liveCameraRecordsAndTalks() {
        walkthroughSeen();
        MainScreen main = startAndLogin(USER, PASSWORD, PIN);
        open(main, R.string.nav_drawer_items_1);
        tap(main, R.id.recycler_view, "\u200ePorch");
        awaitLive(main);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // the phone's storage (Robolectric: removed)
        live(main).performClick();                                           // Record asks for storage first
        allow(main, 2, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        live(main).performClick();
        // The first Record click only asked for storage; after allow, the second click starts
        // recording, shown by the Stop label and the recording mark.
        assertEquals(main.getString(R.string.stop), live(main).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.imageViewRecordingCameraFragment).getVisibility());
        live(main).performClick();
        assertEquals(main.getString(R.string.record), live(main).getText().toString());
        // Stopping must leave exactly one .avi clip in the folder named after the app under
        // external storage.
        File[] clips = new File(Environment.getExternalStorageDirectory(), main.getString(R.string.name_of_app))
                .listFiles((dir, name) -> name.endsWith(".avi"));
        assertEquals(1, clips.length);

        View talk = main.findViewById(R.id.imageButtonTalkButtonCameraFragment);
        // The talk area shows on this camera; the first click on talk asks for the microphone with
        // request code 5.
        assertEquals(View.VISIBLE, main.findViewById(R.id.relativeLayoutTalkCameraFragment).getVisibility());
        talk.performClick();
        allow(main, 5, Manifest.permission.RECORD_AUDIO);                    // talk starts once allowed
        await("talking", () -> main.findViewById(R.id.imageViewTalkRedCircleCameraFragment).getVisibility() == View.VISIBLE);
        talk.performClick();
        await("talk ended", () -> main.findViewById(R.id.imageViewTalkRedCircleCameraFragment).getVisibility() == View.GONE);
    }

    /** Presses and releases a PTZ arrow, as a finger does. */
    private static void press(View arrow) {
        // Down then up at the same point with time 0, dispatched straight to the arrow, so no
        // looper run is needed between them.
        arrow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        arrow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void ptzMovesAndStoresPreset() {
        walkthroughSeen();
        MainScreen main = startAndLogin(USER, PASSWORD, PIN);
        open(main, R.string.nav_drawer_items_1);
        tap(main, R.id.recycler_view, "\u200ePorch");
        awaitLive(main);
        await("PTZ presets", () -> main.findViewById(R.id.buttonPreset1CameraFragment).getVisibility() == View.VISIBLE);
        RiscoCamView camera = (RiscoCamView) main.findViewById(R.id.RiscoCamView);
        View right = main.findViewById(R.id.imageViewPtzRightCameraFragment);

        // Pan is the first element of INetSDK's position; it is kept so the await can see the
        // camera turn.
        int pan = INetSDK.ptzPosition()[0];
        press(right);
        await("camera turned", () -> INetSDK.ptzPosition()[0] != pan);
        // The whole position after the turn is kept to compare with after recalling preset 2.
        int[] stored = INetSDK.ptzPosition();

        // preset 2, which the camera does not have yet: Set stores the camera's position there
        assertFalse(camera.getRiscoCamera().isPtzPresetExists(2));
        main.findViewById(R.id.buttonPreset2CameraFragment).performClick();
        // Choosing preset 2 and then Set stores the current position under that number; the
        // success image confirms the store.
        main.findViewById(R.id.buttonPresetSetCameraFragment).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.custom_action_success_image).getVisibility());
        assertTrue(camera.getRiscoCamera().isPtzPresetExists(2));              // the camera lists it

        press(right);
        // Turning again moves away from the stored position, so the final equality shows the
        // recall moved the camera back rather than it never moving.
        await("camera turned", () -> INetSDK.ptzPosition()[0] != stored[0]);
        main.findViewById(R.id.buttonPreset2CameraFragment).performClick();   // goes back there
        assertArrayEquals(stored, INetSDK.ptzPosition());
    }

    @Test
    public void walkthroughOnFirstPtzLiveViewAndFromHelp() {
        // No walkthroughSeen here, so the preference is unset and the walkthrough appears on this
        // first PTZ live view.
        MainScreen main = startAndLogin(USER, PASSWORD, PIN);
        open(main, R.string.nav_drawer_items_1);
        tap(main, R.id.recycler_view, "\u200ePorch");
        awaitLive(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));     // it follows the first frame
        Fragment walkthrough = main.getSupportFragmentManager().findFragmentByTag("WalkthroughFragment");
        List<String> page = LoginTest.texts(walkthrough.getView());
        assertTrue(page.toString(), page.contains(main.getString(R.string.walkthrough4)));
        // The pager is found as the first child of the fragment's root view, so the cast depends
        // on that layout order.
        ViewPager pages = (ViewPager) ((ViewGroup) walkthrough.getView()).getChildAt(0);
        assertEquals(4, pages.getAdapter().getCount());
        // Index 3 is the last of the 4 pages.
        pages.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LoginTest.texts(walkthrough.getView()).contains(main.getString(R.string.walkthrough1)));

        for (View button : walkthrough.getView().getTouchables()) {
            if (button instanceof Button && ((Button) button).getText().toString().equals(main.getString(R.string.ok))) {
                // Clicks every touchable Button labelled OK in the walkthrough.
                button.performClick();                                       // closes it
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("WalkthroughFragment"));
        View info = main.findViewById(R.id.imageViewPtzInfoAnimCameraFragment);
        // With the walkthrough gone, the PTZ info animation shows, and clicking it brings up the
        // arrow controls.
        assertEquals(View.VISIBLE, info.getVisibility());                    // the PTZ info animation plays
        info.performClick();
        await("PTZ controls", () -> main.findViewById(R.id.relativeLayoutPtzArrowsCameraFragment).getVisibility() == View.VISIBLE);

        View help = main.findViewById(R.id.buttonPtzInfoCameraCameraFragment);
        // After that the help button is on screen and reopens the walkthrough on demand.
        assertTrue(help.isShown());
        help.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("WalkthroughFragment") != null);
    }
}
