package com.fendavel.iriscomodulelib.connection;

import android.app.Activity;

import com.fendavel.iriscomodulelib.module.MultiPanelManager;
import com.fendavel.iriscomodulelib.module.OnSystemReadyListener;
import com.fendavel.iriscomodulelib.module.RGSystem;

/**
 * Makes a stored panel the current one: MultiPanelManager swaps the stored credentials, then the
 * panel is loaded as at login. The listener is told once, off the UI thread: done as soon as the
 * panel's basic data is loaded (a panel that never connected brings nothing more), or failed.
 */
public class MultiPanelSwitcher {

    public interface MultiPanelSwitcherListener {
        void onPanelSwitchDone();

        void onPanelSwitchFailed(String errorString);
    }

    public void switchToNewPanel(String userName, Activity activity, final MultiPanelSwitcherListener listener) {
        if (!new MultiPanelManager(activity).switchToPanel(userName)) {
            listener.onPanelSwitchFailed(null);
            return;
        }
        RGSystem.getInstance().loadInitialSystemData(new OnSystemReadyListener() {
            private boolean reported;

            @Override
            public void onBasicDataLoad() {
                if (!reported) {
                    reported = true;
                    listener.onPanelSwitchDone();
                }
            }

            @Override
            public void onSystemDataLoad() {
            }

            @Override
            public void onSystemDataLoadFailed(String errorMessage, boolean retry) {
                if (!reported) {
                    reported = true;
                    listener.onPanelSwitchFailed(errorMessage);
                }
            }
        });
    }
}
