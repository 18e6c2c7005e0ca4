package com.fendavel.irisco.views.MediaPlayer;

import veg.mediaplayer.sdk.MediaPlayerConfig;

/**
 * Builds the player configuration for a camera stream.
 */
public class MediaPlayerConfigurationFactory {

    /**
     * The url is the camera's RTSP address with the credentials already inserted. Adaptive bit
     * rate is off.
     */
    public static MediaPlayerConfig getDefaultPlayerConfiguration(String url) {
        MediaPlayerConfig config = new MediaPlayerConfig();
        config.setConnectionUrl(url);
        config.setEnableABR(0);
        return config;
    }
}
