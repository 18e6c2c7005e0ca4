/*
 * Handles JPush broadcasts forwarded by JPushReceiver, but returns at once when RGUser reports
 * Google Play Services available. A registration broadcast saves the JPush id and marks the push
 * type as JPUSH, both in stored settings and on the RGUser instance. It then sends the id to the
 * server. Received messages and notifications go to processCustomMessage, which reads the JSON
 * extra and either informs RGSystem or, on a tap, reports the open to JPush and starts
 * AppLaunchActivity with the extras GcmIntentService defines. The WURequestClientListener
 * callbacks only log.
 */
package com.fendavel.irisco.pushnotifications;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.eltanix.wurequest.client.WURequestClientListener;
import com.fendavel.irisco.AppLaunchActivity;
import com.fendavel.irisco.utils.LogDebug;
import com.fendavel.iriscomodulelib.module.RGSystem;
import com.fendavel.iriscomodulelib.module.RGUser;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushIntentService extends IntentService implements WURequestClientListener {

    private final static String TAG="JPushIntentService";
    /**
     * Key of the int wake-lock id extra that startWakefulService adds; printBundle reads it with
     * getInt so its number shows in the log.
     */
    private static final String WAKE_LOCK_ID = "android.support.content.wakelockid";

	public JPushIntentService() {
		super("JPushIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
    	// With Play Services present every JPush broadcast is dropped here, before the bundle is
    	// read.
    	if(RGUser.checkPlayServices(getApplicationContext())){
			LogDebug.i(TAG, "onHandlerIntent, Google Play Services available, returning");
    		return;
    	}
    	
		Bundle bundle = intent.getExtras();
        LogDebug.i(TAG, "onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
        
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            LogDebug.i(TAG, "Registration Id: " + regId);
            // A null or empty id is ignored; otherwise the id and push type are saved first and
            // the id is sent last.
            if(regId!=null && regId.length()>0){
            	RGUser.setRegistrationIdDB(regId, getApplicationContext());
				LogDebug.i(TAG, "Registration Id: " + regId);
            	RGUser.setPushTypeDB(RGUser.PushType.JPUSH.value, getApplicationContext());
            	RGUser.getInstance().setPushType(RGUser.PushType.JPUSH.value);
                RGUser.getInstance().sendRegistrationID();;
            }
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            LogDebug.i(TAG, "[Message received]: "
            		+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
            processCustomMessage(bundle, false);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            LogDebug.i(TAG, "[Notification received]");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            LogDebug.i(TAG, "[MyReceiver]ID: " + notifactionId);
            		
            // Arriving notifications are handled like custom messages, as not clicked, so RGSystem
            // is informed and nothing is launched.
            processCustomMessage(bundle, false);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
        	LogDebug.i(TAG, "[Notification opened]");
        	// A tap passes clicked=true, which reports the open to JPush and starts the app
        	// instead of informing RGSystem.
        	processCustomMessage(bundle, true);

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
        	LogDebug.i(TAG, "[MyReceiver]RICH PUSH CALLBACK: "
        			+ bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
        	// The connection state is read from the intent, defaulting to false when the extra is
        	// missing.
        	boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
        	LogDebug.i(TAG, intent.getAction() +" connected state change to "+connected);
        } else {
        	LogDebug.i(TAG, "Unhandled intent - " + intent.getAction());
        }
		
	}

	// Print all extras. Value maybe null if you don't know the key.
    private static String printBundle(Bundle bundle) {
    	StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
        	if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
        		sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
        	}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
        		sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
        	}else if(key.equals(WAKE_LOCK_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
        		sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
        	}
        }
        
        return sb.toString();
    }
    
    /**
     * The JPush extra is a JSON object with "m", "cp" and "p"; the alert text, when non-empty,
     * wins over "m".
     */
    private void processCustomMessage(Bundle bundle, boolean clicked) {
		String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
		String msg = bundle.getString(JPushInterface.EXTRA_ALERT);		

		JSONObject extraJson = null;
		try {
			// A null or malformed extra makes the constructor throw; the exception is caught, both
			// values are cleared and the method does nothing more.
			extraJson = new JSONObject(extra);
		} catch (Exception e) {
			extra = null;
			extraJson = null;
		}
		
		// An empty JSON object is skipped as well.
		if (extra != null && extraJson != null && extraJson.length() != 0) {
			try {
				if (msg == null || msg.length() ==0) {
					msg = extraJson.getString("m");
				}
				
				if (msg != null && msg.length() > 0) {
					// getString throws JSONException when "cp" or "p" is missing, which is caught
					// below and drops the whole message.
					String cpId = extraJson.getString("cp");
					String eventPriority = extraJson.getString("p");
					
					if (!clicked && RGSystem.getInstance() != null) {
						RGSystem.getInstance().notificationMessageRecived(msg, cpId, eventPriority);
					} else if (clicked) {
						JPushInterface.reportNotificationOpened(getApplicationContext(), bundle.getString(JPushInterface.EXTRA_MSG_ID));
						
                        Intent contentIntent = new Intent(getApplicationContext(), AppLaunchActivity.class);
                        // NEW_TASK is required because the activity is started from the
                        // application context rather than from an activity.
                        contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        contentIntent.putExtra(GcmIntentService.NOTIFICATION_MESSAGE_CP, cpId);
                        contentIntent.putExtra(GcmIntentService.NOTIFICATION_MESSAGE_TXT, msg);
                        contentIntent.putExtra(GcmIntentService.NOTIFICATION_MESSAGE_PRIORITY, eventPriority);

                        getApplicationContext().startActivity(contentIntent);
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}        		
		}
	}

	@Override
	public void onRequestDone(Object response) {
		Log.d(TAG, "Registration ID was sent to server");
		
	}

	@Override
	public void onRequestFailed(String message, Object response) {
		Log.d(TAG, "Registration ID failed sending");
		
	}

}
