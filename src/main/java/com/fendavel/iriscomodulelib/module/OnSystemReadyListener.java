package com.fendavel.iriscomodulelib.module;

/**
 * Listener of RGSystem.loadInitialSystemData, the chain of requests that loads a panel.
 */
public interface OnSystemReadyListener {

    /**
     * The customer details are loaded (or, in the unified design, the design files too).
     */
    void onBasicDataLoad();

    /**
     * The whole chain is done: state, details, event log, alerts and allowed options.
     */
    void onSystemDataLoad();

    void onSystemDataLoadFailed(String errorMessage, boolean retry);
}
