package com.fendavel.irisco.views.MediaPlayer;

/**
 * Connect types of the player.
 */
public class PlayerConnectType {
    /**
     * Connect types are plain int constants: Normal is 0 and Reconnecting is 1.
     */
    public final static int Normal = 0;
    public final static int Reconnecting = 1;
}
