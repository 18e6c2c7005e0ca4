package com.fendavel.irisco.views;

public interface RiscoCamViewListener {
    /**
     * Wi-Fi quality in percent: up to 30 is poor, up to 60 good, above 60 excellent.
     */
    void onWifiSignalChanged(int wifiSignalLevel);

    void onVideoSizeChanged(int w, int h);

    void onStreamingError(String errorMessage);

    void onStartStreamingSession();

    void onPlayFileVideoStart();

    void onPlayFileVideoEnd();

    void onEndStreamingSession();
}
