// Stand-in for the JPush client SDK (cn.jpush.android.api), which no registry serves, with only the members this app calls.
package cn.jpush.android.api;

import android.content.Context;

/** Icon, flags and defaults for JPush's notifications (android.app.Notification values). */
public class BasicPushNotificationBuilder {
    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
