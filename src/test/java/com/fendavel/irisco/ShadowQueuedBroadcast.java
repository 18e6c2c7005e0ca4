package com.fendavel.irisco;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastReceiver;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * As on a device, a broadcast that was queued for a receiver which has been unregistered since
 * (a screen's receiver, when the screen was left meanwhile) is dropped instead of delivered.
 */
@Implements(BroadcastReceiver.class)
public class ShadowQueuedBroadcast extends ShadowBroadcastReceiver {

    @RealObject
    private BroadcastReceiver realReceiver;

    @Override
    public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (registered.broadcastReceiver == realReceiver) {
                super.onReceive(context, intent, abort);
                return;
            }
        }
    }
}
