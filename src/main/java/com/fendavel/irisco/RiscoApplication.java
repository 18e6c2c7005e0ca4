/*
 * Application-wide setup: analytics is initialized at start, and JPush is initialized only when
 * the Play services check fails. MultiDex is installed as the base context attaches.
 * configureJPush is a separate static step callers run to set the default push notification style.
 * A static paused flag is shared process-wide through isPaused and setPaused.
 */
package com.fendavel.irisco;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.fendavel.iriscomodulelib.module.RGAnalytics;
import com.fendavel.iriscomodulelib.module.RGUser;

public class RiscoApplication extends MultiDexApplication {
    private static final String TAG = "RiscoApplication";
    private static boolean mIsPaused = false;

    @Override
    public void onCreate() {
        super.onCreate();
        RGAnalytics.initialize(this);

        if (!RGUser.checkPlayServices(this)) {
            JPushInterface.setDebugMode(false);
            JPushInterface.init(this);
        }
    }

    public static void configureJPush(Context context) {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
        // From Lollipop on the white notification icon is used, and earlier versions get the app
        // icon; notifications cancel on tap and use the default sound, vibration and lights.
        builder.statusBarDrawable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.notification_icon_white : R.drawable.icon;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
        builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        JPushInterface.setDefaultPushNotificationBuilder(builder);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public static boolean isPaused() {
        return mIsPaused;
    }

    public static void setPaused(boolean mIsPaused) {
        RiscoApplication.mIsPaused = mIsPaused;
    }
}
