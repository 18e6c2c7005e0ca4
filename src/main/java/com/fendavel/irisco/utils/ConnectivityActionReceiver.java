/*
 * Listens for connectivity broadcasts and keeps in mIsConnected whether the active network is up.
 * The flag starts true and changes only when the observed state differs from it.
 */
package com.fendavel.irisco.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityActionReceiver extends BroadcastReceiver {
    private boolean mIsConnected = true;

    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;

        if (manager != null)
            networkInfo = manager.getActiveNetworkInfo();

        // No ConnectivityManager or no active network counts as disconnected, while a network that
        // is still connecting counts as connected.
        boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();

        if (!isConnected) {
            mIsConnected = false;
        }else if (!mIsConnected){
            mIsConnected = true;
        }
    }
}
