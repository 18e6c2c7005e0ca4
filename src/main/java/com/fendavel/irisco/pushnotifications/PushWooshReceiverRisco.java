/*
 * Turns a Pushwoosh payload, given as a JSON string, into the app's own notification, using the
 * same extras, icon, sound and ID rules as GcmIntentService. The text comes from "title" or else
 * "m", panel id and priority from a nested JSON string under "u", and the sound name from "s".
 * RGSystem is informed before the notification is posted. Malformed JSON posts nothing, while a
 * null or empty string still posts a notification with empty text.
 */
package com.fendavel.irisco.pushnotifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.fendavel.irisco.AppLaunchActivity;
import com.fendavel.irisco.R;
import com.fendavel.irisco.utils.LogDebug;
import com.fendavel.iriscomodulelib.module.RGSystem;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PushWooshReceiverRisco {
	private final static String TAG="PushWooshReceiverRisco";

	public static void sendNotification(Context context, String message) {
	     String msg = "";
	     String cpId = null;
	     String eventPriority = null;
	     String soundFileName = null;
		
		if ( message!=null && message.length()>0) {
			String title;

			try {
				JSONObject json = new JSONObject(message);
				if (!json.isNull("title")) {
					title=json.getString("title");
					LogDebug.i(TAG, "title="+title);
					msg=title;
				}
				// "m" is read only while msg is still empty, that is when "title" is absent, null
				// or an empty string.
				if ("".equals(msg) && !json.isNull("m")) {
					msg = json.getString("m");
				}
				
				JSONObject uObj = null;
				if (!json.isNull("u")) {
					// The "u" value is parsed a second time as its own JSON text; a missing "cp"
					// or "p" inside it just leaves that value null.
					uObj = new JSONObject(json.getString("u"));
				}
				
				if (uObj!=null) {
					if (!uObj.isNull("cp")) {
						cpId=uObj.getString("cp");
						LogDebug.i(TAG, "panel="+cpId);
					}
					if (!uObj.isNull("p")) {
						eventPriority=uObj.getString("p");
						LogDebug.i(TAG, "eventPriority="+eventPriority);
					}
				} 				
				
				if (!json.isNull("s")) {
					soundFileName = json.getString("s");
				}

				// RGSystem receives msg even when it is still empty because neither "title" nor
				// "m" was present.
				if(RGSystem.getInstance()!=null) RGSystem.getInstance().notificationMessageRecived(msg, cpId, eventPriority);
				
			} catch (JSONException e) {
				if (LogDebug.isDebug()) e.printStackTrace();
				// Any JSON error returns before a notification is built.
				return;
			}
		}   
		
	    NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

	    Intent intent = new Intent(context, AppLaunchActivity.class);
	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    // Panel and priority extras are added only when known, whereas GcmIntentService puts them
	    // even when null.
	    if (cpId != null){
	    	intent.putExtra(GcmIntentService.NOTIFICATION_MESSAGE_CP, cpId);
	    }
	    intent.putExtra(GcmIntentService.NOTIFICATION_MESSAGE_TXT, msg);
	    if (eventPriority != null) {
	    	intent.putExtra(GcmIntentService.NOTIFICATION_MESSAGE_PRIORITY, eventPriority);
	    }
	    // A unique action per call stops the flag-less PendingIntent from reusing an earlier one
	    // with stale extras.
	    intent.setAction(context.getPackageName() + new Date().getTime());
	    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);

		int drawableResId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
				R.drawable.notification_icon_white : R.drawable.icon;
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
	    .setSmallIcon(drawableResId)
	    .setContentTitle(context.getString(R.string.name_of_app))
	    .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
	    .setContentText(msg);

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
	    // A push-supplied sound name wins over the saved preference; an empty result falls back to
	    // the default sound only.
	    String uri = (soundFileName == null)? sharedPref.getString("prefnotificationsoundfile", "") : soundFileName;
	    if (!TextUtils.isEmpty(uri)) {
	    	mBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + uri));
			mBuilder.setDefaults(Notification.DEFAULT_ALL & ~Notification.DEFAULT_SOUND);
		} else { // No custom ringtone 
			mBuilder.setDefaults(Notification.DEFAULT_SOUND);
		}
	    mBuilder.setAutoCancel(true);
	    mBuilder.setContentIntent(contentIntent);

	    // Same millisecond-based, non-negative ID as GcmIntentService, so each push normally gets
	    // its own notification.
	    int notificationID = (int) new Date().getTime() & 0x7fffffff;
	    mNotificationManager.notify(notificationID, mBuilder.build());
	}
}
