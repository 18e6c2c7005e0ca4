/*
 * Receives JPush broadcasts, retargets the same intent to JPushIntentService in this package and
 * starts it through WakefulBroadcastReceiver, which holds a wake lock while the service starts.
 */
package com.fendavel.irisco.pushnotifications;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.fendavel.irisco.utils.LogDebug;

public class JPushReceiver extends WakefulBroadcastReceiver {

    private final static String TAG="JPushReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		LogDebug.i(TAG, "onReceive - " + intent.getAction());
		
		// Explicitly specify that JPushIntentService will handle the intent.
		Intent service = intent.setComponent(new ComponentName(context.getPackageName(),
				JPushIntentService.class.getName()));
		startWakefulService(context, service);
		
	}

}
