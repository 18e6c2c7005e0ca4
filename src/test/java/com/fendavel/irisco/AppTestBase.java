package com.fendavel.irisco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Switch;

import com.fendavel.irisco.dialogs.DialogManager;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.iriscomodulelib.module.MultiPanelManager;
import com.fendavel.iriscomodulelib.module.RGAnalytics;
import com.fendavel.iriscomodulelib.module.RGColorMap;
import com.fendavel.iriscomodulelib.module.RGSystem;
import com.fendavel.iriscomodulelib.module.RGUser;
import com.fendavel.iriscomodulelib.module.SystemRefreshManager;
import com.fendavel.iriscomodulelib.utils.ControlPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import webservice.StandInServer;

/**
 * Drives the app from its launcher as a user would, under Robolectric, against the stand-in web
 * service started on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowQueuedBroadcast.class)
public abstract class AppTestBase {

    protected static final String USER = "home", PASSWORD = "home1234", PIN = "1234";
    protected static final String OTHER_USER = "cabin", OTHER_PASSWORD = "cabin1234", OTHER_PIN = "5678";

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
    }

    /**
     * The app's singletons outlive a test in Robolectric's class loader; they go, so that the next
     * test's application starts the app afresh.
     */
    @After
    public void stopApp() throws Exception {
        if (RGSystem.getInstance() != null) {
            RGSystem.getInstance().stopAutoStatusRefresh();
        }
        server.stop();
        settle();
        clear(RGSystem.class, "SYSTEM");
        clear(RGUser.class, "USER");
        clear(RGColorMap.class, "COLORMAP");
        clear(RGAnalytics.class, "ANALYTIC");
        clear(DialogManager.class, "MANAGER");
        DesignController.clear();
    }

    /**
     * Waits until no other thread runs the app's code (its requests now fail at once), the main
     * looper taking what they post, so that nothing of one test reaches the next.
     */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (appThreadRunning() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean appThreadRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("com.fendavel.") || frame.getClassName().startsWith("com.eltanix.")) {
                    return true;
                }
            }
        }
        return false;
    }

    static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** How many times the account's panel has answered the SOAP operation. */
    protected long count(String user, String operation) {
        return server.operations(user).stream().filter(operation::equals).count();
    }

    /** Runs the main looper until the condition holds, the app's requests running meanwhile. */
    protected static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity the app starts, which must be of the given class, and runs it. */
    protected static <T extends Activity> T next(Class<T> type) {
        Intent[] intent = new Intent[1];
        await("an activity", () -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    /** Starts the app from its launcher and accepts the EULA in its dialog when it asks. */
    protected static AppLaunchActivity launch() {
        AppLaunchActivity launcher = Robolectric.buildActivity(AppLaunchActivity.class).setup().get();
        AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
        if (eula != null && eula.isShowing()) {
            eula.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        return launcher;
    }

    /** Sets the custom server URL from the login screen's menu; null turns back to the default. */
    protected static void setServerUrl(LoginActivity login, String url) {
        shadowOf(login).clickMenuItem(R.id.customized_url_item);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Switch) dialog.findViewById(R.id.deviceOnOffButton)).setChecked(url != null);
        if (url != null) {
            ((EditText) dialog.findViewById(R.id.customizedUrlText)).setText(url);
        }
        dialog.findViewById(R.id.alertPositiveButton).performClick();
    }

    /** Fills the login form and presses OK. */
    protected static void enterLogin(Activity login, String user, String password, String pin) {
        ((EditText) login.findViewById(R.id.login_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        ((EditText) login.findViewById(R.id.login_password_code)).setText(pin);
        login.findViewById(R.id.login_ok_btn).performClick();
    }

    /** Stores another panel the way the panel list adds one (checked with the web service). */
    protected static void addStoredPanel(Context context, String user, String password, String pin) {
        ControlPanel panel = new ControlPanel();
        panel.setUsername(user);
        panel.setPassword(password);
        panel.setPincode(pin);
        panel.setImage("multi_panel_icon1");
        boolean[] added = new boolean[1];
        new MultiPanelManager(context).addPanel(panel, false, new MultiPanelManager.MultiPanelManagerListener() {
            @Override
            public void onMultiPanelActionDone() {
                added[0] = true;
            }

            @Override
            public void onMultiPanelActionFailed(String error, Object obj) {
                fail(error);
            }
        });
        await("panel added", () -> added[0]);
    }

    /** The shown row of a RecyclerView under the activity that holds the given text. */
    protected static View row(Activity activity, int recyclerId, String text) {
        RecyclerView list = (RecyclerView) activity.findViewById(recyclerId);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (LoginTest.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * From the app's start: EULA, the stand-in's URL, login; returns the main screen once the
     * status refresh it starts with (event log, then GetCPState) is applied, as a user who looks
     * at the screen first finds it, so that its answer can't land after the test's first action.
     */
    protected MainScreen startAndLogin(String user, String password, String pin) {
        launch();
        LoginActivity login = next(LoginActivity.class);
        setServerUrl(login, server.serviceUrl());
        enterLogin(login, user, password, pin);
        MainScreen main = next(MainScreen.class);
        SystemRefreshManager refresh = RGSystem.getInstance().getSystemRefreshManager();
        await("first status refresh", () -> count(user, "GetCPState") >= 2
                && !(boolean) ReflectionHelpers.getField(refresh, "isRefreshingEventLog"));
        return main;
    }
}
