/*
 * Handles Google Cloud Messaging pushes and turns them into status-bar notifications whose tap
 * opens AppLaunchActivity. onHandleIntent runs on the IntentService worker thread and sorts the
 * intent by GCM message type. It forwards regular messages to RGSystem when that singleton exists
 * and calls sendNotification. Only then does it release the wake lock taken by
 * GcmBroadcastReceiver, so that call has to stay last. The three public keys name the extras that
 * carry panel id, text and priority, and the JPush and Pushwoosh paths put the same keys.
 */
package com.fendavel.irisco.pushnotifications;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.fendavel.irisco.AppLaunchActivity;
import com.fendavel.irisco.R;
import com.fendavel.irisco.utils.LogDebug;
import com.fendavel.iriscomodulelib.module.RGSystem;

import java.util.Date;

public class GcmIntentService extends IntentService {
    public static final String NOTIFICATION_MESSAGE_CP = "com.fendavel.irisco.notification_message_cp_key";
    public static final String NOTIFICATION_MESSAGE_TXT = "com.fendavel.irisco.notification_message_text_key";
    public static final String NOTIFICATION_MESSAGE_PRIORITY = "com.fendavel.irisco.notification_message_priority_key";
	
	private final static String TAG="GcmIntentService";
	
    /**
     * Reassigned on each sendNotification call and used only there.
     */
    private NotificationManager mNotificationManager;
    

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        LogDebug.i(TAG,"onHandleIntent, extras="+extras);
        
        // Each extra is logged with its key only when LogDebug reports debug mode.
        if(LogDebug.isDebug()) {
        	for (String key : extras.keySet()) {
        		LogDebug.i(TAG, "key="+key+", value="+extras.get(key));
        	}
        }

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);
        
        LogDebug.i(TAG,"onHandleIntent, messageType="+messageType);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type. Since it is likely that GCM
             * will be extended in the future with new message types, just ignore
             * any message types you're not interested in, or that you don't
             * recognize.
             **/
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                // Send errors and deleted-message notices still reach the user, with no panel,
                // priority or sound, so the saved sound preference applies.
                sendNotification("Send error: " + extras.toString(), null, null, null);
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification("Deleted messages on server: " + extras.toString(), null, null, null);
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            	// Regular messages carry text under "m", panel id under "cp", priority under "p"
            	// and an optional sound resource name under "s"; an empty "m" posts nothing.
            	String message = extras.getString("m");
            	if (message!=null && message.length() > 0) {
            		// Uses panel-less 'cp'
            		String cpId = extras.getString("cp");
            		String eventPriority = extras.getString("p");
            		String soundFileName = extras.getString("s");
            		
            		// RGSystem is told first, and only if its singleton already exists; the
            		// notification is posted either way.
            		if(RGSystem.getInstance()!=null) RGSystem.getInstance().notificationMessageRecived(message, cpId, eventPriority);
            		
            		sendNotification(message, cpId, eventPriority, soundFileName);
            	}
                // Only an absent "m" falls back to a "title" extra, so an empty-string "m" ends
                // with no notification at all.
                if (message == null) {
                	String title = extras.getString("title");
                	if (title != null) {
                		sendNotification(title, null, null, null);
                	}
                }

                LogDebug.i(TAG,"received=" + extras.toString());
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
    
    /**
     * Null panel id or priority are put as null extras; msg is shown as both the collapsed text
     * and the expanded big text.
     */
    private void sendNotification(String msg, String cpId, String eventPriority, String soundFileName) {
        mNotificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(this, AppLaunchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(NOTIFICATION_MESSAGE_CP, cpId);
        intent.putExtra(NOTIFICATION_MESSAGE_TXT, msg);
        intent.putExtra(NOTIFICATION_MESSAGE_PRIORITY, eventPriority);
        // Making the action unique per call (package name plus current milliseconds) keeps
        // PendingIntent.getActivity, with request code 0 and no flags, from matching an earlier
        // pending intent and reusing its old extras.
        intent.setAction(this.getPackageName() + new Date().getTime());
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);

		// From Lollipop on the white icon is used for the status bar; older versions use the app
		// icon.
		int drawableResId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
				R.drawable.notification_icon_white : R.drawable.icon;
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
        .setSmallIcon(drawableResId)
        .setContentTitle(getString(R.string.name_of_app))
        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
        .setContentText(msg);
        
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String uri = (soundFileName == null)? sharedPref.getString("prefnotificationsoundfile", "") : soundFileName;
        if (!TextUtils.isEmpty(uri)) {
            mBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + uri));
            // DEFAULT_SOUND is cleared so the custom sound is not replaced by the default one;
            // without a name only the default sound is requested.
            mBuilder.setDefaults(Notification.DEFAULT_ALL & ~Notification.DEFAULT_SOUND);
        } else { // No custom ringtone 
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        }
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(contentIntent);
        
        // The current milliseconds are cut to 32 bits and masked non-negative so each push gets
        // its own notification, e.g. 0x18F00000001 casts to 0xF0000001 and masks to 0x70000001;
        // two posts in the same millisecond share an ID and the later replaces the earlier.
        int notificationID = (int) new Date().getTime() & 0x7fffffff;
        mNotificationManager.notify(notificationID, mBuilder.build());
    }
}
