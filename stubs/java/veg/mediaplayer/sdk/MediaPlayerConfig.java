// Stand-in for the VXG media player (veg.mediaplayer.sdk), which no registry serves, with only the members this app calls.
package veg.mediaplayer.sdk;

/** Player settings; the stand-in player connects nowhere, so it reads none of them. */
public class MediaPlayerConfig {
    private String connectionUrl;
    private int enableABR;

    public void setConnectionUrl(String url) {
        connectionUrl = url;
    }

    /** 1 enables adaptive bit rate, 0 disables it. */
    public void setEnableABR(int enable) {
        enableABR = enable;
    }
}
