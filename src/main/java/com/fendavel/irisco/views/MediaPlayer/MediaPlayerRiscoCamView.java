/*
 * Shows a live RTSP camera stream in the veg MediaPlayer widget inflated into this view, and
 * records that stream to files. initialize looks up the camera by id, builds an RTSP URL with the
 * credentials embedded, inflates the layout and opens the player with this object as its callback.
 * Status then receives player notifications, reports video size changes to the listener on the UI
 * thread and forwards each code to MediaPlayerHandler, which calls back through the Listener
 * methods such as showVideoView, onError and onRecordFailed. Recording runs only while the player
 * is Started, and a failed recording with audio is retried once without audio. The player, the
 * recording and playing flags and the PlayerState are shared by these paths, and closePlayer
 * resets them together.
 */
package com.fendavel.irisco.views.MediaPlayer;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Toast;

import com.eltanix.wurequest.client.TCPCamera;
import com.fendavel.irisco.R;
import com.fendavel.irisco.utils.LogDebug;
import com.fendavel.irisco.views.RiscoCamViewBase;
import com.fendavel.irisco.views.RiscoCamViewListener;
import com.fendavel.iriscomodulelib.module.GeneralMethods;
import com.fendavel.iriscomodulelib.module.RGSystem;
import com.fendavel.iriscomodulelib.module.VideoEventManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import veg.mediaplayer.sdk.MediaPlayer;

/**
 * Camera view based on the veg media player.
 */
public class MediaPlayerRiscoCamView extends RiscoCamViewBase implements MediaPlayerHandler.Listener, MediaPlayer.MediaPlayerCallback {
    public static final String TAG = "MediaPlayerRiscoCamView";


    /**
     * Set by initialize and used for inflation, toasts, UI-thread posts and the media scanner, so
     * most methods depend on initialize having run first.
     */
    private Activity activity;
    private MediaPlayer player = null;
    /**
     * Guards startRecord and stopRecord so that each acts only once per recording.
     */
    private boolean isRecording = false;
    /**
     * Set true once Open has been called, and set false when a Started player is stopped or the
     * player is closed.
     */
    private boolean isPlaying = false;
    private int mOldMsg = 0;
    /**
     * RTSP URL with user:password@ inserted, built by getCameraParameters and handed to the player
     * configuration in initialize.
     */
    private String fullPath;
    private String username;
    private String password;
    private boolean hasMic;
    private int mWidth;
    private int mHeight;
    private ImageView recordIndicator;
    private RiscoCamViewListener listener;

    /**
     * Receives the notification codes forwarded from Status; closePlayer replaces it with a new
     * instance.
     */
    private MediaPlayerHandler mediaPlayerHandler = new MediaPlayerHandler(this);
    /**
     * Only stored and returned through setPlayerState and getPlayerState here; it starts as
     * ReadyForUse, Disconnected, with connecting enabled.
     */
    private PlayerState playerState = new PlayerState(PlayerState.States.ReadyForUse, PlayerState.ConnectionStatus.Disconnected, true);

    private static final int CAMERA_DETAILS_PLAY_ERROR_CODE = 25;
    private View view;
    private Handler mainThread = new Handler(Looper.getMainLooper());
    /**
     * True once a recording attempt without audio has been made; onRecordFailed checks it so that
     * the audio-less retry happens at most once per public startRecord call.
     */
    private boolean isRecordFailed = false;
    /**
     * Keeps stopAllActions from starting a second stop thread while one is running; that thread
     * clears it when it finishes.
     */
    private boolean isInStopProcess;

    public MediaPlayerRiscoCamView(Context context) {
        super(context);
        LogDebug.i(TAG, "constructor");
    }

    public MediaPlayerRiscoCamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LogDebug.i(TAG, "constructor with attrs");
    }

    private static String getPath(String url, String username, String password) {

        String userPassword = username + ":" + password + "@";
        String newUrl = url.replace("rtsp://",
                "rtsp://" + userPassword);

        return newUrl;
    }

    /**
     * Returns early without touching the view when the camera lookup fails; missing credentials
     * only raise an error, and the stream is still opened.
     */
    @Override
    public void initialize(final Activity activity, RiscoCamViewListener listener, int cameraId, int width, int height, boolean isMic, VideoEventManager.VideoEventListener videoEventListener) {
        LogDebug.i(TAG, "initialize(), width=" + width + ", height=" + height);
        this.activity = activity;
        this.listener = listener;

        if (!getCameraParameters(cameraId)) {
            return;
        }

        validateCameraParameters();

        if (player != null && isPlaying) {
            player.Stop();
            isPlaying = false;
        }
        // Earlier children are cleared so a repeated initialize does not stack a second layout
        // inside this view.
        removeAllViews();
        view = activity.getLayoutInflater().inflate(R.layout.media_player_risco_cam_layout, this);
        recordIndicator = (ImageView) view.findViewById(R.id.recordIndicator);
        recordIndicator.setVisibility(View.GONE);
        // The player is taken from the freshly inflated layout, replacing any earlier instance.
        player = (MediaPlayer) findViewById(R.id.playerView);

        // A stream that was already open is stopped above, so the rebuilt player view is opened.
        if (isPlaying) {
            return;
        }

        // need to use configuration with veg player
        player.Open(MediaPlayerConfigurationFactory.getDefaultPlayerConfiguration(fullPath), this);

        isRecording = false;
        isPlaying = true;
    }

    @Override
    public void initialize(Activity activity, RiscoCamViewListener listener, String filePath, boolean withAudio, int cameraId) {

    }

    @Override
    public boolean startRealPlay() {

        // Only a paused player is resumed; any other state is left as it is, and the result is
        // true whenever a player exists.
        if (player == null) {
            return false;
        }

        if (player.getState() == MediaPlayer.PlayerState.Paused) {
            player.Play();
        }

        return true;
    }

    /**
     * full stop
     */
    @Override
    public void stopRealPlay() {
        if(player == null) {
            return;
        }

        // Stop is only issued from Started, so a player still opening is waited on until it
        // leaves Opening.
        if (player.getState() == MediaPlayer.PlayerState.Opening) {

            // Loops without sleeping until the state changes, or until the field becomes null,
            // which yields Unknown and ends the loop.
            while (true) {

                MediaPlayer.PlayerState st = (player != null)?player.getState(): MediaPlayer.PlayerState.Unknown;
                if (st != MediaPlayer.PlayerState.Opening) break;
            }
        }

        // Null is checked again because the field can be cleared during the wait; a player that is
        // Paused, or in any state other than Started, is not stopped and keeps isPlaying.
        if (player != null && player.getState() == MediaPlayer.PlayerState.Started) {
            player.Stop();
            isPlaying = false;
        }
    }

    /**
     * soft stop
     */
    @Override
    public void pauseRealPlay() {
        // Unlike stopRealPlay, this does not check the state and leaves isPlaying unchanged.
        if(player != null) {
            player.Pause();
        }
    }

    @Override
    public void resumeRealPlay() {
        if(player != null) {
            player.Play();
        }
    }

    /**
     * Runs the stop sequence on a new thread so that the wait in stopRealPlay does not block the
     * caller. Recording is stopped before playback, and the listener hears of the session end only
     * after both.
     */
    @Override
    public synchronized void stopAllActions() {
        if (isInStopProcess) {
            return;
        }

        isInStopProcess = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                stopRecord();
                stopRealPlay();
                stopFilePlay();

                if (listener != null) {
                    listener.onEndStreamingSession();
                }

                isInStopProcess = false;
            }
        });

        thread.start();
    }

    @Override
    public void startFilePlay(String filePath, boolean withAudio) {

    }





    @Override
    public void stopFilePlay() {

    }

    /**
     * Clears the retry marker and tries with audio first; if the player then reports a failure,
     * onRecordFailed retries once without audio.
     */
    @Override
    public boolean startRecord() {
        isRecordFailed = false;
        return startRecord(true);
    }

    private boolean startRecord(boolean withAudio) {
        LogDebug.i(TAG, "startRecord()");

        if (isRecording) {
            return false;
        }

        // Recording needs a Started player; otherwise a toast is shown, which needs the activity
        // set by initialize.
        if (player == null || player.getState() != MediaPlayer.PlayerState.Started) {
            LogDebug.i(TAG, "startRecord, Player is not started");
            Toast.makeText(activity, "Player is not started", Toast.LENGTH_LONG).show();
            return false;
        }

        // Marks whether this is the audio-less attempt, so that onRecordFailed does not retry
        // after that attempt fails.
        isRecordFailed = !withAudio;
        LogDebug.i(TAG, "startRecord(), isRecordFailed=" + isRecordFailed);

        // isRecording is always false here because of the check above, so ABR is set to 0.
        player.getConfig().setEnableABR(isRecording ? 1 : 0);

        if (player != null) {

            // The target folder and flags are set before RecordStart.
            setupRecording(withAudio);

            player.RecordStart();
            showRecordIndicator();
            isRecording = true;
        }

        return isRecording;
    }

    /**
     * View changes must run on the main thread, so calls from any other thread are posted to it.
     */
    private void showRecordIndicator() {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    recordIndicator.setVisibility(View.VISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(activity, R.anim.record_indicator_animation);
                    recordIndicator.startAnimation(anim);
                }
            });
        } else {

            recordIndicator.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.record_indicator_animation);
            recordIndicator.startAnimation(anim);
        }
    }

    /**
     * stopRecord can run on the stopAllActions thread, so in that case the change is posted to the
     * main thread.
     */
    private void hideRecordIndicator() {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    recordIndicator.clearAnimation();
                    recordIndicator.setVisibility(View.GONE);
                }
            });
        } else {
            recordIndicator.clearAnimation();
            recordIndicator.setVisibility(View.GONE);
        }
    }

    public ImageView getRecordIndicator() {
        return this.recordIndicator;
    }

    /**
     * Stops the recorder, then has the media scanner index the finished file, using a MIME type
     * looked up from the file extension.
     */
    @Override
    public void stopRecord() {
        LogDebug.i(TAG, "stopRecord()");
        if (!isRecording) {
            return;
        }

        if (player == null) {
            return;
        }

        player.RecordStop();
        hideRecordIndicator();
        isRecording = false;
        String fileName = player.RecordGetFileName(1);
        String extension = getExtension(fileName);
        LogDebug.i(TAG, "stopRecord(), fileName=" + fileName + ", extension=" + extension);
        // getMimeTypeFromExtension gives null for a null or unknown extension, and the scan is
        // then requested with a null type.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        MediaScannerConnection.scanFile(activity, new String[]{fileName}, new String[]{mimeType}, null);
    }

    /**
     * Takes the text after the last dot in lower case, e.g. /x/Clip.MP4 gives mp4. It returns null
     * when there is no dot, or when the dot is the first or last character, as in .hidden or clip.
     */
    public static String getExtension(String path) {
        String extension = null;
        int i = path.lastIndexOf('.');

        if (i > 0 && i < path.length() - 1) {
            extension = path.substring(i + 1).toLowerCase();
        }

        return extension;
    }

    /**
     * Builds the message from the string resource plus the code, e.g. code 25 gives "<text> (Code:
     * 25)", and delivers it on the UI thread. It relies on initialize having set activity and
     * listener.
     */
    @Override
    public void reportError(final String error) {
        Log.d(TAG, "reportError()");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String errorMessageFormat = activity.getString(R.string.camera_connection_failed) + " (Code: " + error + ")";
                String message = errorMessageFormat;
                listener.onStreamingError(message);
            }
        });
    }

    @Override
    public int Status(final int code) {
        // Tracks video size changes and forwards the notification code to the handler
        final MediaPlayer.PlayerNotifyCodes statusResult = MediaPlayer.PlayerNotifyCodes.forValue(code);
        if (player != null) {
            final int width = player.getVideoWidth();
            final int height = player.getVideoHeight();
            // Only a positive size that differs from the last one is reported, so repeated
            // notifications with the same size, or a zero size, do not reach the listener.
            if (width > 0 && height > 0 && (mWidth != width || mHeight != height)) {
                mWidth = width;
                mHeight = height;
                if (listener != null && activity != null) {
                    // The posted task holds the listener weakly, so a pending task does not keep
                    // it alive; if the listener has been collected, the callback is skipped.
                    final WeakReference weakListener = new WeakReference(listener);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RiscoCamViewListener listener = (RiscoCamViewListener) weakListener.get();
                            if (listener == null) {
                                return;
                            }

                            listener.onVideoSizeChanged(width, height);
                        }
                    });
                }
            }
        }

        if (mediaPlayerHandler != null && statusResult != null) {
            MediaPlayer.PlayerNotifyCodes.forValue(code).ordinal();
            Message m = new Message();
            m.obj = statusResult;
            mOldMsg = m.what;
            mediaPlayerHandler.sendMessage(m);
        }

        return 0;
    }

    @Override
    public int OnReceiveData(ByteBuffer data, int size, long timestampMillis) {
        return 0;
    }

    /**
     * Reads the camera's key/value parameters, preferring lookinUriMobile over lookinUri, and
     * fills fullPath, username, password and hasMic. It returns false after reporting an error
     * when the parameters are missing or any step throws.
     */
    private boolean getCameraParameters(int cameraId) {
        try {
            TCPCamera cam = RGSystem.getInstance().getIPCamera(cameraId);

            if (cam.CameraParameters == null) {
                reportError("");
                return false;
            } else {
                HashMap<String, String> map = GeneralMethods.getMapFromArrayOfKVPair(cam.CameraParameters);

                String path = map.get("lookinUri");
                String mobilePath = map.get("lookinUriMobile");

                if (mobilePath != null) {
                    LogDebug.i(TAG, "getCameraParameters() : take path from IP_CAM_LOOKIN_MOBILE_URI_KEY. path = " + mobilePath);
                    path = mobilePath;
                } else {
                    LogDebug.i(TAG, "getCameraParameters() : take path from IP_CAM_LOOKIN_URI_KEY. path = " + path);
                }

                // A null or empty path is only logged. A null path makes getPath throw, which the
                // catch below turns into an error report; an empty one continues with an empty
                // fullPath.
                if (path == null || path.isEmpty()) {
                    LogDebug.i(TAG, "getCameraParameters() : empty path");
                }

                username = map.get("user");
                password = map.get("pass");

                LogDebug.i(TAG, "getCameraParameters() : path = " + path + "; username = " + username);

                fullPath = getPath(path, username, password);
                hasMic = isCameraHasSpeaker(map.get("model"));
                LogDebug.i(TAG, "getCameraParameters(), hasMic=" + hasMic);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportError("");
        }

        return false;
    }

    /**
     * Returns DCIM/RecordsMediaPlayer, creating it when it is missing, or an empty string when it
     * cannot be created. The isDirectory check covers the folder appearing between the exists and
     * mkdirs calls.
     */
    private String getRecordPath() {
        String fileStorage = "";
        File f = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "RecordsMediaPlayer");

        if (!f.exists()) {
            if (!f.mkdirs()) {
                if (!f.isDirectory()) {
                    return "";
                }
            }
        }

        fileStorage = f.getPath();
        return fileStorage;
    }

    @Override
    public void setPlayerState(PlayerState playerState) {
        this.playerState = playerState;
    }

    @Override
    public int getPlayerState() {
        return playerState.getState();
    }

    private boolean isEmptyValue(String value) {
        if (value == null || value.length() == 0) {
            return true;
        }

        return false;
    }

    /**
     * Recordings are auto-started and split by time; the audio-less variant, used for the retry
     * after a failure, adds the flag that disables audio. Files go under the base-class root
     * directory, and the current date in MMM-dd-yyyy form is passed as the last RecordSetup
     * argument, with the month name following the default locale.
     */
    private void setupRecording(boolean withAudio) {
        int flags;
        if (withAudio) {
            flags = MediaPlayer.PlayerRecordFlags.forType(MediaPlayer.PlayerRecordFlags.PP_RECORD_AUTO_START)
                    | MediaPlayer.PlayerRecordFlags.forType(MediaPlayer.PlayerRecordFlags.PP_RECORD_SPLIT_BY_TIME);
        } else {
            flags = MediaPlayer.PlayerRecordFlags.forType(MediaPlayer.PlayerRecordFlags.PP_RECORD_AUTO_START)
                    | MediaPlayer.PlayerRecordFlags.forType(MediaPlayer.PlayerRecordFlags.PP_RECORD_SPLIT_BY_TIME)
                    | MediaPlayer.PlayerRecordFlags.forType(MediaPlayer.PlayerRecordFlags.PP_RECORD_DISABLE_AUDIO);

        }

        SimpleDateFormat sdf = new SimpleDateFormat("MMM-dd-yyyy");
        String datetime = sdf.format(new Date());

        String rootPath = getRootDir().getPath();
        player.RecordSetup(rootPath, flags, 0, 0, datetime);
    }

    /**
     * Missing credentials are only reported through reportError with the code above; the caller
     * carries on.
     */
    private void validateCameraParameters() {
        if (isEmptyValue(username) || isEmptyValue(password)) {
            reportError(CAMERA_DETAILS_PLAY_ERROR_CODE + "");
        }
    }

    /**
     * Drops the player reference and resets the flags, the handler and the state to their initial
     * values, then removes the inflated views; the player itself is not stopped here.
     */
    @Override
    public void closePlayer() {
        player = null;
        isRecording = false;
        isPlaying = false;
        mOldMsg = 0;
        mediaPlayerHandler = new MediaPlayerHandler(this);
        playerState = new PlayerState(PlayerState.States.ReadyForUse, PlayerState.ConnectionStatus.Disconnected, true);
        removeAllViews();
    }

    /**
     * Use to notify about connection state - show video view.
     */
    @Override
    public void showVideoView() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onStartStreamingSession();
            }
        });
    }

    /**
     * Calls the listener on the caller's thread, unlike reportError, which posts to the UI thread.
     */
    @Override
    public void onError(final String errorText) {
        listener.onStreamingError(errorText);
    }

    @Override
    public void onStartRecord() {

    }

    @Override
    public void onStopRecord() {

    }

    /**
     * Closes the failed recording and, if the failed attempt had audio, starts one more attempt
     * without audio; when that attempt fails as well, no further retry is made.
     */
    @Override
    public void onRecordFailed() {
        stopRecord();

        if (!isRecordFailed) {
            startRecord(false);
        }
    }
}
