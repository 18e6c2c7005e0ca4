package com.fendavel.irisco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.fendavel.irisco.pushnotifications.GcmIntentService;
import com.fendavel.iriscomodulelib.module.RGUser;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * Push: the device's registration reaches the web service, and a push message becomes a
 * notification that opens the app on the panel it is about. The push services' part is done here
 * as they do it: their broadcasts to the app's receivers, and the services those receivers start.
 */
public class PushTest extends AppTestBase {

    private static final String CABIN_PANEL_ID = "CP-10002";

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the app's own services that its receivers started, as the system does, each to its end.
     * (The push library's registration service needs parts of Play Services that are not here.)
     */
    @SuppressWarnings("unchecked")
    private static void runStartedServices() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (!intent.getComponent().getClassName().startsWith(app().getPackageName() + ".")) {
                continue;
            }
            Class<? extends IntentService> type = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
            IntentService service = Robolectric.buildIntentService(type, intent).create().startCommand(0, 1).get();
            await(type.getSimpleName(), () -> shadowOf(service).isStoppedBySelf());
        }
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static List<String> dialog() {
        return LoginTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void deviceRegistersForPushAtLogin() throws Exception {
        launch();
        // the push service's registration broadcast at the app's start reached the app's receiver
        Intent registration = shadowOf(app()).peekNextStartedService();
        assertEquals(JPushInterface.ACTION_REGISTRATION_ID, registration.getAction());
        String id = registration.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID);
        runStartedServices();

        LoginActivity login = next(LoginActivity.class);
        setServerUrl(login, server.serviceUrl());
        enterLogin(login, USER, PASSWORD, PIN);
        MainScreen main = next(MainScreen.class);
        assertEquals(List.of("jp:" + id), server.pushTokens(USER));

        // a new locale sends the registration again
        long sent = count(USER, "GetCustomerDetailsEx");
        main.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        await("registration sent again", () -> count(USER, "GetCustomerDetailsEx") == sent + 1);
    }

    /** The app's launcher as a notification of the given channel opens it, with the push's extras. */
    private static void assertOpensApp(Intent intent, String text) {
        assertEquals(AppLaunchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(CABIN_PANEL_ID, intent.getStringExtra(GcmIntentService.NOTIFICATION_MESSAGE_CP));
        assertEquals(text, intent.getStringExtra(GcmIntentService.NOTIFICATION_MESSAGE_TXT));
        assertEquals("1", intent.getStringExtra(GcmIntentService.NOTIFICATION_MESSAGE_PRIORITY));
    }

    /** The JPush and Pushwoosh channels, and the messages that every channel drops. */
    @Test
    public void otherChannelsOpenAppAndBadMessagesAreDropped() throws Exception {
        startAndLogin(USER, PASSWORD, PIN);
        String extra = "{\"m\":\"Fire alarm\",\"cp\":\"" + CABIN_PANEL_ID + "\",\"p\":\"1\"}";

        // JPush shows the notification itself and tells the app when it is opened
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app().getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, extra).putExtra(JPushInterface.EXTRA_ALERT, "");
        app().sendBroadcast(opened);
        app().sendBroadcast(new Intent(opened).putExtra(JPushInterface.EXTRA_EXTRA, "{\"m\":"));
        shadowOf(Looper.getMainLooper()).idle();
        runStartedServices();
        assertOpensApp(shadowOf(app()).getNextStartedActivity(), "Fire alarm");
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Pushwoosh: its entry for a received push (what its GCM listener calls) hands the push to
        // the notification factory that the main screen set; a local push reports nothing to its servers
        Bundle push = new Bundle();
        push.putString("pw_msg", "1");
        push.putString("title", "Fire alarm");
        push.putString("u", "{\"cp\":\"" + CABIN_PANEL_ID + "\",\"p\":\"1\"}");
        push.putBoolean("local", true);
        com.pushwoosh.internal.c.b(app(), push);
        Bundle broken = new Bundle(push);
        broken.putString("u", "{\"cp\":");
        com.pushwoosh.internal.c.b(app(), broken);
        assertEquals(1, notifications().size());
        notifications().get(0).contentIntent.send();
        assertOpensApp(shadowOf(app()).getNextStartedActivity(), "Fire alarm");

        // GCM: a message with no text posts nothing
        app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app().getPackageName())
                .putExtra("m", "").putExtra("cp", CABIN_PANEL_ID).putExtra("p", "1"));
        shadowOf(Looper.getMainLooper()).idle();
        runStartedServices();
        assertEquals(1, notifications().size());
    }

    @Test
    public void pushForOtherPanelOpensAppThatOffersIt() throws Exception {
        MainScreen main = startAndLogin(USER, PASSWORD, PIN);
        addStoredPanel(main, OTHER_USER, OTHER_PASSWORD, OTHER_PIN);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);    // the user leaves the app

        app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app().getPackageName())
                .putExtra("m", "Burglary alarm: Cabin door").putExtra("cp", CABIN_PANEL_ID).putExtra("p", "1"));
        shadowOf(Looper.getMainLooper()).idle();
        runStartedServices();
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("Burglary alarm: Cabin door", notification.extras.getString(Notification.EXTRA_TEXT));

        notification.contentIntent.send();
        next(AppLaunchActivity.class);
        MainScreen opened = next(MainScreen.class);
        String offer = opened.getString(R.string.multi_panel_message, "Burglary alarm: Cabin door", OTHER_USER);
        await("offer of the panel", () -> dialog().contains(offer));
        Context owner = ShadowDialog.getLatestDialog().getContext();
        while (!(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        assertSame(opened, owner);
        ShadowDialog.getLatestDialog().findViewById(R.id.alertPositiveButton).performClick();
        await("switched to the panel", () -> OTHER_USER.equals(RGUser.getInstance().getUserName())
                && server.operations(OTHER_USER).contains("__GetELAllowedOptions"));
    }
}
