package com.fendavel.irisco.pushnotifications;

import android.app.Activity;
import android.app.Notification;
import android.support.v4.app.NotificationCompat;

import com.pushwoosh.notification.AbsNotificationFactory;
import com.pushwoosh.notification.PushData;

public class PWNotificationFactory extends  AbsNotificationFactory {
	
    private final static String TAG="PWNotificationFactory";

	/**
	 * The push received and push handle callbacks do nothing.
	 */
	@Override
	public void onPushReceived(PushData data) {}

	@Override
	public void onPushHandle(Activity activity) {}
	
	/**
	 * Returns a notification built with no fields set; the push data is not read.
	 */
	@Override
	public Notification onGenerateNotification(PushData data) {
		
		Notification notification;
		NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext());
		notification = builder.build();
		
		return notification;
	}


}
