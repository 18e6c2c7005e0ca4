package com.fendavel.irisco.pushnotifications;

import android.app.Activity;
import android.app.Notification;

import com.pushwoosh.internal.PushManagerImpl;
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
	 * Hands the push, as JSON, to PushWooshReceiverRisco, which posts the app's own notification;
	 * returns no notification, so the SDK posts none of its own.
	 */
	@Override
	public Notification onGenerateNotification(PushData data) {
		
		PushWooshReceiverRisco.sendNotification(getContext(), PushManagerImpl.bundleToJSON(data.getExtras()).toString());
		
		return null;
	}


}
