package com.fendavel.irisco.views.MediaPlayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fendavel.irisco.utils.LogDebug;

import veg.mediaplayer.sdk.MediaPlayer;

/**
 * Receives the player's notify codes (Message.obj is a MediaPlayer.PlayerNotifyCodes) on the main
 * thread and turns them into player state changes and listener calls.
 *
 * After a lost connection the player connects again by itself; that reconnection does not show
 * the video view a second time.
 */
public class MediaPlayerHandler extends Handler {

    private static final String TAG = "MediaPlayerHandler";

    public interface Listener {
        void setPlayerState(PlayerState playerState);

        int getPlayerState();

        /**
         * Releases the player; the listener makes a new handler for the next one.
         */
        void closePlayer();

        /**
         * The stream plays: the video view can be shown.
         */
        void showVideoView();

        void onError(String errorText);

        void onStartRecord();

        void onStopRecord();

        void onRecordFailed();
    }

    private final Listener listener;
    private int connectType = PlayerConnectType.Normal;

    public MediaPlayerHandler(Listener listener) {
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!(msg.obj instanceof MediaPlayer.PlayerNotifyCodes)) {
            return;
        }
        MediaPlayer.PlayerNotifyCodes code = (MediaPlayer.PlayerNotifyCodes) msg.obj;
        LogDebug.i(TAG, "handleMessage(), code=" + code + ", connectType=" + connectType);

        switch (code) {
            case CP_CONNECT_STARTING:
                listener.setPlayerState(new PlayerState(PlayerState.States.Busy, PlayerState.ConnectionStatus.Connecting, false));
                break;

            case CP_CONNECT_SUCCESSFUL:
                listener.setPlayerState(new PlayerState(PlayerState.States.Busy, PlayerState.ConnectionStatus.Connected, false));
                break;

            case PLP_PLAY_SUCCESSFUL:
                listener.setPlayerState(new PlayerState(PlayerState.States.ReadyForUse, PlayerState.ConnectionStatus.Connected, true));
                if (connectType == PlayerConnectType.Normal) {
                    listener.showVideoView();
                }
                connectType = PlayerConnectType.Normal;
                break;

            case CP_ERROR_DISCONNECTED:
            case CP_ERROR_NODATA_TIMEOUT:
                // The player reconnects by itself.
                connectType = PlayerConnectType.Reconnecting;
                listener.setPlayerState(new PlayerState(PlayerState.States.Busy, PlayerState.ConnectionStatus.Connecting, false));
                break;

            case CP_CONNECT_FAILED:
                listener.setPlayerState(new PlayerState(PlayerState.States.ReadyForUse, PlayerState.ConnectionStatus.Disconnected, true));
                listener.onError(code.name());
                break;

            case PLP_CLOSE_STARTING:
            case PLP_EOS:
                listener.setPlayerState(new PlayerState(PlayerState.States.ReadyForUse, PlayerState.ConnectionStatus.Disconnected, true));
                listener.closePlayer();
                break;

            default:
                break;
        }
    }
}
