// Stand-in for the VXG media player (veg.mediaplayer.sdk), which no registry serves, with only the members this app calls.
package veg.mediaplayer.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Connects to nothing and decodes nothing. Open moves Opening -> Started at once on a player
 * thread, reporting the connect, build, play and first-frame codes through Status; the video size
 * is VIDEO_WIDTH x VIDEO_HEIGHT from Started on. Pause, Play and Stop switch the state; Stop also
 * reports PLP_CLOSE_STARTING. A recording is an empty .mp4 file in the RecordSetup directory,
 * since no stream arrives to fill it.
 */
public class MediaPlayer extends FrameLayout {
    private static final int VIDEO_WIDTH = 1280;
    private static final int VIDEO_HEIGHT = 720;

    public interface MediaPlayerCallback {
        int Status(int code);

        int OnReceiveData(ByteBuffer buffer, int size, long timestampMs);
    }

    public enum PlayerState {
        Opening, Started, Paused, Stopped, Closed, Unknown
    }

    public enum PlayerNotifyCodes {
        PLP_BUILD_SUCCESSFUL(2),
        PLP_PLAY_SUCCESSFUL(5),
        PLP_CLOSE_STARTING(7),
        PLP_EOS(12),
        CP_CONNECT_STARTING(101),
        CP_CONNECT_SUCCESSFUL(102),
        CP_CONNECT_FAILED(103),
        CP_ERROR_DISCONNECTED(105),
        CP_ERROR_NODATA_TIMEOUT(112),
        VRP_FIRSTFRAME(305);

        private final int value;

        PlayerNotifyCodes(int value) {
            this.value = value;
        }

        /** The constant with this code, or null for a code not listed. */
        public static PlayerNotifyCodes forValue(int value) {
            for (PlayerNotifyCodes code : values()) {
                if (code.value == value) {
                    return code;
                }
            }
            return null;
        }
    }

    public enum PlayerRecordFlags {
        PP_RECORD_AUTO_START(1),
        PP_RECORD_SPLIT_BY_TIME(2),
        PP_RECORD_DISABLE_AUDIO(16);

        private final int value;

        PlayerRecordFlags(int value) {
            this.value = value;
        }

        public static int forType(PlayerRecordFlags flag) {
            return flag.value;
        }
    }

    private volatile PlayerState state = PlayerState.Closed;
    private MediaPlayerConfig config = new MediaPlayerConfig();
    private MediaPlayerCallback callback;
    /** Counts Open and Stop calls, so a player thread from an earlier Open reports nothing. */
    private int session;
    private int videoWidth;
    private int videoHeight;
    private File recordDir;
    private String recordPrefix = "record";
    private File recordFile;
    private boolean recording;

    public MediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void Open(MediaPlayerConfig config, MediaPlayerCallback callback) {
        final int opened;
        synchronized (this) {
            this.config = config != null ? config : new MediaPlayerConfig();
            this.callback = callback;
            videoWidth = 0;
            videoHeight = 0;
            state = PlayerState.Opening;
            opened = ++session;
        }
        new Thread(() -> {
            try {
                report(opened, PlayerNotifyCodes.CP_CONNECT_STARTING);
                report(opened, PlayerNotifyCodes.CP_CONNECT_SUCCESSFUL);
                report(opened, PlayerNotifyCodes.PLP_BUILD_SUCCESSFUL);
            } finally {
                synchronized (this) {
                    if (opened == session && state == PlayerState.Opening) {
                        videoWidth = VIDEO_WIDTH;
                        videoHeight = VIDEO_HEIGHT;
                        state = PlayerState.Started;
                    }
                }
            }
            report(opened, PlayerNotifyCodes.PLP_PLAY_SUCCESSFUL);
            report(opened, PlayerNotifyCodes.VRP_FIRSTFRAME);
        }, "MediaPlayer stand-in").start();
    }

    /** Resumes a paused player. */
    public synchronized void Play() {
        if (state == PlayerState.Paused) {
            state = PlayerState.Started;
        }
    }

    public synchronized void Pause() {
        if (state == PlayerState.Started) {
            state = PlayerState.Paused;
        }
    }

    /** Stops an opening, started or paused player, ending any recording. */
    public void Stop() {
        int stopped;
        synchronized (this) {
            if (state != PlayerState.Opening && state != PlayerState.Started && state != PlayerState.Paused) {
                return;
            }
            RecordStop();
            state = PlayerState.Stopped;
            stopped = ++session;
        }
        report(stopped, PlayerNotifyCodes.PLP_CLOSE_STARTING);
    }

    public PlayerState getState() {
        return state;
    }

    public synchronized MediaPlayerConfig getConfig() {
        return config;
    }

    public synchronized int getVideoWidth() {
        return videoWidth;
    }

    public synchronized int getVideoHeight() {
        return videoHeight;
    }

    /** Records go to dir as prefix_time.mp4; flags and split limits are not needed. */
    public synchronized void RecordSetup(String dir, int flags, int splitTime, int splitSize, String prefix) {
        recordDir = dir != null ? new File(dir) : null;
        if (prefix != null && !prefix.isEmpty()) {
            recordPrefix = prefix;
        }
    }

    /** Starts a recording of a started player (RecordSetup's directory, else the cache directory). */
    public synchronized void RecordStart() {
        if (recording || state != PlayerState.Started) {
            return;
        }
        File dir = recordDir != null ? recordDir : getContext().getCacheDir();
        recordFile = new File(dir, recordPrefix + "_" + System.currentTimeMillis() + ".mp4");
        try {
            dir.mkdirs();
            recordFile.createNewFile();
        } catch (IOException e) {
            // Not writable; the name is still reported.
        }
        recording = true;
    }

    public synchronized void RecordStop() {
        recording = false;
    }

    /** Path of the current or last recording, "" before the first. */
    public synchronized String RecordGetFileName(int type) {
        return recordFile != null ? recordFile.getPath() : "";
    }

    private void report(int fromSession, PlayerNotifyCodes code) {
        MediaPlayerCallback target;
        synchronized (this) {
            if (fromSession != session) {
                return;
            }
            target = callback;
        }
        if (target != null) {
            target.Status(code.value);
        }
    }
}
