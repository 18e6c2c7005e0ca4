/*
 * Finds a DNS-SD service of type _risco-server._tcp. on the local network through NsdManager and
 * keeps the one named "risco". The constructor builds the discovery and resolve listeners;
 * discoverServices starts discovery, and each found service of the matching type is resolved.
 * useHandler arms a 10-second timer on the main looper that stops discovery. A resolved match, or
 * stopServiceDiscovery, cancels that timer before stopping discovery.
 */
package com.fendavel.irisco.discovery;

import android.app.Activity;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.widget.Toast;

import java.net.InetAddress;

public class NsdHelper {

    private static final String TAG = "yaniv";

    private static final String SERVICE_TYPE = "_risco-server._tcp.";

    private static final String SERVICE_NAME = "risco";

    private Activity activity;

    private NsdManager mNsdManager;
    private NsdManager.ResolveListener mResolveListener;
    private NsdManager.DiscoveryListener mDiscoveryListener;

    private Handler mHandler;

    /**
     * Set to the resolved service whose name is "risco"; it stays null until such a match is
     * resolved.
     */
    private NsdServiceInfo mService;

    private boolean isServiceFound = false;

    /**
     * Posted by useHandler; stops discovery when no match has been resolved before the delay runs
     * out.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mNsdManager.stopServiceDiscovery(mDiscoveryListener);
        }
    };


    public NsdHelper(Activity activity) {
        this.activity = activity;
        mNsdManager = (NsdManager) activity.getSystemService(Context.NSD_SERVICE);

        initializeDiscoveryListener();
        initializeResolveListener();
    }

    public void discoverServices() {
        mNsdManager.discoverServices(
                SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, mDiscoveryListener);
    }

    public void stopServiceDiscovery() {
        if (mHandler != null) {
            // Removing the pending timer first keeps it from trying to stop discovery a second
            // time later.
            mHandler.removeCallbacks(mRunnable);
        }
        mNsdManager.stopServiceDiscovery(mDiscoveryListener);
    }

    public void useHandler() {
        mHandler = new Handler(activity.getMainLooper());

        // The delay is 10000 ms, that is, 10 seconds after this call.
        mHandler.postDelayed(mRunnable, 10000);
    }


    public void initializeDiscoveryListener() {

        mDiscoveryListener = new NsdManager.DiscoveryListener() {

            @Override
            public void onDiscoveryStarted(final String regType) {
                // Called as soon as service discovery begins.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "Service discovery started" + regType, Toast.LENGTH_LONG).show();
                    }
                });

            }

            @Override
            public void onServiceFound(final NsdServiceInfo service) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "Service discovery success: " + service, Toast.LENGTH_LONG).show();
                    }
                });
                // The type has to match exactly, trailing dot included, before resolving is
                // requested.
                if (service.getServiceType().equals(SERVICE_TYPE)) {
                    mNsdManager.resolveService(service, mResolveListener);
                }
            }

            @Override
            public void onServiceLost(NsdServiceInfo service) {
                // A service that was discovered has become unavailable.
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
            }

            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                mNsdManager.stopServiceDiscovery(this);
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                mNsdManager.stopServiceDiscovery(this);
            }
        };
    }

    public void initializeResolveListener() {
        mResolveListener = new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                // Only a service named exactly "risco" is kept. Others are resolved but ignored,
                // and discovery carries on.
                if (serviceInfo.getServiceName().equals(SERVICE_NAME)) {
                    mService = serviceInfo;

                    int port = mService.getPort();
                    InetAddress host = mService.getHost();

                    // This uses mHandler, so useHandler has to have been called before a matching
                    // service resolves.
                    mHandler.removeCallbacks(mRunnable);
                    mNsdManager.stopServiceDiscovery(mDiscoveryListener);
                }
            }

        };
    }


}
