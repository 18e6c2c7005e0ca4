/*
 * Mutable holder for the player's busy or ready state, its connection status and whether
 * connecting is allowed, set through the constructor or the setters. The nested constant classes
 * give the int values these fields use, and toString turns them into readable text.
 */
package com.fendavel.irisco.views.MediaPlayer;

/**
 * Holds the state and connection status of the player.
 */
public class PlayerState {
    /**
     * Expected to be States.Busy or States.ReadyForUse; the setter does not check the value.
     */
    private int state;
    /**
     * Expected to be one of the ConnectionStatus values; the setter does not check it.
     */
    private int connectionStatus;
    private boolean isConnectEnabled;

    public PlayerState(int state, int connectionStatus, boolean isConnectEnabled) {
        this.state = state;
        this.connectionStatus = connectionStatus;
        this.isConnectEnabled = isConnectEnabled;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getConnectionStatus() {
        return connectionStatus;
    }

    public void setConnectionStatus(int connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public boolean isConnectEnabled() {
        return isConnectEnabled;
    }

    public void setIsConnectEnabled(boolean isConnectEnabled) {
        this.isConnectEnabled = isConnectEnabled;
    }

    @Override
    public String toString() {
        return "PlayerState : [state = " + getStateStr() + "; connectionStatus = " + getConnectionStatusStr() + "; isConnectEnabled = " + isConnectEnabled + "]";
    }

    /**
     * Any value other than Busy prints as ReadyForUse, e.g. a state of 5 shows ReadyForUse.
     */
    private String getStateStr() {
        if (this.state == States.Busy) {
            return "Busy";
        } else {
            return "ReadyForUse";
        }
    }

    /**
     * Any value other than 0 or 1 prints as Connecting, so a status of 7 shows Connecting.
     */
    private String getConnectionStatusStr() {
        if (this.connectionStatus == ConnectionStatus.Disconnected) {
            return "Disconnected";
        } else if (this.connectionStatus == ConnectionStatus.Connected) {
            return "Connected";
        } else {
            return "Connecting";
        }
    }

    public static class ConnectionStatus {
        public final static int Disconnected = 0;
        public final static int Connected = 1;
        public final static int Connecting = 2;
    }

    /**
     * Busy is 0, so a zero state means busy rather than ready.
     */
    public static class States {
        public final static int Busy = 0;
        public final static int ReadyForUse = 1;
    }
}
