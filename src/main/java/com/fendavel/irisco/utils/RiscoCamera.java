/*
 * Wraps one network camera session around a vendor net, play and codec SDK and the login handle
 * kept in mLoginHandle. Subclasses supply login, snapshots and PTZ commands. This base class runs
 * live view, local file playback, recording, two-way talk and capability queries. Live stream data
 * enters through RealDataCallBackExR, which feeds the display port and, while recording, a second
 * port that writes to a file. Talk reads the device's audio format, configures the device and
 * encoder, then encodes and frames microphone buffers and plays device audio on talkPort. SDK
 * callbacks reach the UI only by posting to mHandler, and the activity only through a weak
 * reference.
 */
package com.fendavel.irisco.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.company.CodecSDK.AAC_ENC_Format;
import com.company.CodecSDK.AudioBuf;
import com.company.CodecSDK.ICodecSDK;
import com.company.CodecSDK.Setformat;
import com.company.NetSDK.ALARM_WIFI_SEARCH_INFO;
import com.company.NetSDK.CB_fDisConnect;
import com.company.NetSDK.CB_fMessageCallBack;
import com.company.NetSDK.CB_fRealDataCallBackEx;
import com.company.NetSDK.CB_fSnapRev;
import com.company.NetSDK.CB_pfAudioDataCallBack;
import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEO_IN_OPTIONS;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_PTZ_PRESET_LIST;
import com.company.NetSDK.NET_SPEAK_PARAM;
import com.company.NetSDK.NET_TALK_TRANSFER_PARAM;
import com.company.NetSDK.SDKDEV_TALKFORMAT_LIST;
import com.company.NetSDK.SDK_PRODUCTION_DEFNITION;
import com.company.PlaySDK.IPlaySDK;
import com.company.PlaySDK.IPlaySDKCallBack;
import com.mm.android.dhproxy.client.DHProxyClient;
import com.fendavel.irisco.R;
import com.fendavel.irisco.dialogs.DialogManager;
import com.fendavel.irisco.fregments.CameraFragment;
import com.fendavel.irisco.views.RiscoCamViewListener;
import com.fendavel.iriscomodulelib.module.VideoEventManager;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Central class for controlling Risco cameras.
 *
 */

public abstract class RiscoCamera {

    /**
     * supportsPresetsRequest reports presets only when the device's PresetMax is strictly greater
     * than this value.
     */
    public static final int kPresetCount = 3;
    private static final String TAG = "RiscoCamera";

    protected int mCameraType;
    protected boolean mIsPtz;
    protected boolean mIsSupportsPresets;
    private NET_PTZ_PRESET_LIST mPtzPresetList;
    protected final int TIMEOUT = 30000;
    protected final int TRY_NUMBER = 1;

    protected String username;
    protected String password;
    protected String ipAddress;
    protected int port = -1;
    protected RiscoCameraListener mRiscoCameraListener;

    /**
     * Nonzero while a live stream is open. logout tests it before stopRealPlay, and startRecord
     * refuses to start while it is 0.
     */
    protected long lRealHandle;
    protected RealDataCallBackExR m_callback;
    protected long mLoginHandle;
    protected DHProxyClient mDHProxyClient;
    /**
     * playPort is a fixed player port for the live stream, while recordPort and filePlayPort are
     * taken from PLAYGetFreePort when they are needed.
     */
    protected int playPort = 1;
    protected int recordPort;
    protected int filePlayPort = 0;
    /**
     * Player port for device talk audio. StartAudioRecord and AudioDataCallBackR switch it to 100
     * when the talk encode type is 0 and reset it to 99 otherwise.
     */
    protected int talkPort = 99;
    /**
     * Local port registered with the proxy client. logout removes it only when it is positive and
     * then resets it to 0.
     */
    protected int mLocalPort;
    protected boolean isRecording;
    protected boolean mIsFilePlaying;
    protected int mPlayProgress;
    protected int mPtzRotationDegrees;
    protected int mSnapWidth;
    protected int mSnapHeight;

    /**
     * Holds the activity weakly, so long-lived SDK callbacks neither keep it alive nor touch it
     * after it is collected; each callback returns early if get() yields null.
     */
    protected WeakReference<Activity> mWeakActivity;
    protected SurfaceView m_PlayView;
    protected int mCameraId;
    protected RiscoCamViewListener mRiscoCamViewListener;
    protected CameraFragment.CameraScreenType mScreenType;
    /**
     * Bound to the main looper, so the Runnables that SDK callbacks post (listener updates, error
     * reports) run on the UI thread.
     */
    protected Handler mHandler;

    /**
     * Stores only view and screen state; no SDK call is made until a subclass's login.
     */
    public RiscoCamera(Activity activity, int cameraId,
                       CameraFragment.CameraScreenType screenType,
                       SurfaceView playView,
                       RiscoCamViewListener aRiscoCamViewListener) {
        mCameraId = cameraId;
        mScreenType = screenType;
        m_PlayView = playView;
        mWeakActivity = new WeakReference<Activity>(activity);
        mRiscoCamViewListener = aRiscoCamViewListener;
        // Create handler
        mHandler = new Handler(Looper.getMainLooper());
    }

    /* ***************************************************************************
	*		connecting / disconnecting from device
	*************************************************************************** */

    public abstract long login(int cameraId, RiscoCameraListener aRiscoCameraListener);

    /**
     * Tears down in dependency order: recording, talk and the live stream all use handles from
     * this login, so they stop before INetSDK.Logout. After that come the proxy, file playback,
     * SDK cleanup and the shared snapshot flag. Each step checks its own handle or flag, so
     * calling logout twice, or without a login, is harmless.
     */
    public void logout() {
        stopRecord();
        stopTalk();
        if (lRealHandle != 0) {
            stopRealPlay();
        }
        if (mLoginHandle != 0) {
            INetSDK.Logout(mLoginHandle);
            mLoginHandle = 0;
        }
        // The port is removed before exit() is called on the same client. If the client is already
        // null, only the counter is reset.
        if (mLocalPort > 0) {
            if (mDHProxyClient != null) {
                mDHProxyClient.delPort(mLocalPort);
            }
            mLocalPort = 0;
        }
        if (mDHProxyClient != null) {
            mDHProxyClient.exit();
        }
        mDHProxyClient = null;
        m_callback = null;
        stopFilePlay();
        // Cleanup is SDK-wide rather than per camera, so it runs last, after every handle of this
        // instance is released.
        INetSDK.Cleanup();
        SharedState.getInstance().setTestfSnapSet(false);
    }

    /* ***************************************************************************
	*		live playback
	*************************************************************************** */

    public boolean startRealPlay() {
        // Opens the live stream on channel 0 with the last argument 3, then prepares playPort to
        // decode it. Returns true only when the stream, the play port and (unless a snapshot
        // listener is pending) sound all start. On a later failure the play port is closed, but
        // lRealHandle stays nonzero, so logout still calls stopRealPlay.
        lRealHandle = INetSDK.RealPlayEx(mLoginHandle, 0, 3);
        boolean result = false;
        if (lRealHandle != 0) {
            boolean realSucceed;
            boolean playSucceed;
            // Stream buffer of 1024 * 500 = 512000 bytes. The data itself arrives later through
            // RealDataCallBackExR.
            realSucceed = IPlaySDK.PLAYOpenStream(playPort, null, 0, 1024 * 500) != 0;
            result = realSucceed;
            if (realSucceed) {
                playSucceed = IPlaySDK.PLAYPlay(playPort, m_PlayView) != 0;
                result = playSucceed;
                if (playSucceed) {
                    // While a snapshot listener is registered in SharedState, the video plays
                    // without sound and the method reports success at once.
                    if (SharedState.getInstance().getVideoEventListenerSnap() != null) {
                        return true;
                    }
                    boolean soundSucceed = IPlaySDK.PLAYPlaySound(playPort) != 0;
                    result = soundSucceed;
                    // If sound fails, the port that was just opened and played is stopped and
                    // closed, so no half-open player is left behind.
                    if (!soundSucceed) {
                        IPlaySDK.PLAYStop(playPort);
                        IPlaySDK.PLAYCloseStream(playPort);
                    } else {
                        return true;
                    }
                } else {
                    IPlaySDK.PLAYCloseStream(playPort);
                }
            }
        }
        return result;
    }

    /**
     * Pauses Real time play.
     */
    public void pauseRealPlay() {
        // Stops decoding and sound but keeps the stream and lRealHandle open, so resumeRealPlay
        // can restart on the same port.
        IPlaySDK.PLAYStop(playPort);
        IPlaySDK.PLAYStopSound();
    }

    /**
     * Resumes Real time play.
     */
    public void resumeRealPlay() {
        IPlaySDK.PLAYPlay(playPort, m_PlayView);
        IPlaySDK.PLAYPlaySound(playPort);
    }

    public void stopRealPlay() {
        // Player calls come first, then the network stream stops. RealDataCallBackExR writes into
        // playPort, and this port is closed here.
        IPlaySDK.PLAYStop(playPort);
        IPlaySDK.PLAYStopSoundShare(playPort);
        IPlaySDK.PLAYCloseStream(playPort);
        INetSDK.StopRealPlayEx(lRealHandle);
        lRealHandle = 0;
    }

    /* ***************************************************************************
    *		file play
    *************************************************************************** */

    public void startFilePlay(String anFilePath, boolean withAudio, RiscoCamViewListener aRiscoCamViewListener) {
        if (anFilePath == null) {
            return;
        }
        // Uses a fresh free port each time and overwrites filePlayPort, so only the most recent
        // file play can be stopped, paused or resumed through this class.
        filePlayPort = IPlaySDK.PLAYGetFreePort();
        IPlaySDK.PLAYOpenFile(filePlayPort, anFilePath);
        IPlaySDK.PLAYPlay(filePlayPort, m_PlayView);
        if (withAudio) {
            IPlaySDK.PLAYPlaySound(filePlayPort);
        }
        // PlayCallBackR fires on the first displayed frame and then unregisters itself, turning it
        // into a one-shot "playback started" signal.
        PlayCallBackR playback = new PlayCallBackR();
        IPlaySDK.PLAYSetDisplayCallBack(filePlayPort, playback, 0);
        // The end-of-file notice goes straight to the listener passed in here (not
        // mRiscoCamViewListener), without posting through mHandler.
        IPlaySDK.PLAYSetFileEndCallBack(filePlayPort, new IPlaySDKCallBack.fpFileEndCBFun() {
            @Override
            public void invoke(int nPort, long pUserData) {
                if (aRiscoCamViewListener != null) {
                    aRiscoCamViewListener.onPlayFileVideoEnd();
                }
            }
        }, 0);
        mIsFilePlaying = true;
        mPlayProgress = 0;
    }

    public void stopFilePlay() {
        // Also called from logout. It resets mPlayProgress together with the playing flag.
        IPlaySDK.PLAYStop(filePlayPort);
        IPlaySDK.PLAYStopSound();
        IPlaySDK.PLAYCloseFile(filePlayPort);
        mIsFilePlaying = false;
        mPlayProgress = 0;
    }

    public float pauseFilePlay() {
        // The position is read before PLAYStop, so the value returned reflects where playback was;
        // the caller passes it back to resumeFilePlay.
        float frameNumber = IPlaySDK.PLAYGetPlayPos(filePlayPort);
        IPlaySDK.PLAYStop(filePlayPort);
        IPlaySDK.PLAYStopSound();
        mIsFilePlaying = false;
        return frameNumber;
    }

    public void resumeFilePlay(float frameNumber, boolean withAudio) {
        IPlaySDK.PLAYPlay(filePlayPort, m_PlayView);
        if (withAudio) {
            IPlaySDK.PLAYPlaySound(filePlayPort);
        }
        // The saved position is applied after PLAYPlay restarts the port.
        IPlaySDK.PLAYSetPlayPos(filePlayPort, frameNumber);
        mIsFilePlaying = true;
    }

    /* ***************************************************************************
	*		image capture
	*************************************************************************** */

    public abstract void takeImage(Activity anActivity, int cameraId, int snapWidth,
                                   int snapHeight, RiscoCamViewListener aRiscoCamViewListener,
                                   VideoEventManager.VideoEventListener aVideoEventListener);

    /* ***************************************************************************
	*		video record
	*************************************************************************** */

    public boolean startRecord(final String anFilePath) {
        // Needs a running live stream. A second call while recording returns false without
        // touching the current recording.
        if (!isRecording && lRealHandle != 0) {
            // The error callback may run long after this call, so it captures a weak reference
            // rather than the activity itself.
            final WeakReference<Activity> weakActivity = new WeakReference<Activity>(mWeakActivity.get());
            recordPort = IPlaySDK.PLAYGetFreePort();
            // Separate port with a 1024 * 100 = 102400 byte buffer. RealDataCallBackExR copies
            // each live packet into it while isRecording is true.
            boolean realSucceed = IPlaySDK.PLAYOpenStream(recordPort, null, 0, 1024 * 100) != 0;
            if (realSucceed) {
                // A null view means this port only decodes for recording and shows nothing on
                // screen.
                realSucceed = IPlaySDK.PLAYPlay(recordPort, null) != 0;
                if (realSucceed) {
                    // On a recording error, the message switches to the storage-unavailable text
                    // when external storage is missing; the error dialog is shown, recording stops
                    // and the error goes to the view listener.
                    IPlaySDKCallBack.fRecordErrorCallBack recordErrorCallback = new IPlaySDKCallBack.fRecordErrorCallBack() {
                        @Override
                        public void invoke(int errorCode, long userData) {
                            LogDebug.i(TAG, "fRecordErrorCallBack, var1=" + errorCode + ", var2=" + userData);
                            Activity activity = weakActivity.get();
                            if (activity == null) {
                                return;
                            }

                            String message = activity.getString(R.string.unknown_error_message);
                            if (!VideoEventManager.isExternalStorageAvailable()) {
                                message = activity.getString(R.string.external_storage_not_available);
                            }

                            DialogManager.getInstance().showErrorDialog(
                                    activity, message,
                                    activity.getString(R.string.general_error));

                            stopRecord();
                            reportError(message);
                        }
                    };
                    // Mode 1 writes the incoming stream to anFilePath. isRecording becomes true
                    // only if the SDK accepts it, and only then does RealDataCallBackExR start
                    // duplicating data.
                    isRecording = IPlaySDK.PLAYStartDataRecord(recordPort, anFilePath, 1, recordErrorCallback, 0) != 0;
                    // On failure the port is stopped and closed, and any file already created at
                    // the path is deleted, so no empty or partial file stays behind.
                    if (!isRecording) {
                        IPlaySDK.PLAYStop(recordPort);
                        IPlaySDK.PLAYCloseStream(recordPort);
                        File file = new File(anFilePath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                } else {
                    IPlaySDK.PLAYCloseStream(recordPort);
                }
            }
            // If PLAYOpenStream failed, isRecording is still false here, so the failure is
            // reported without extra cleanup.
            return isRecording;
        }
        return false;
    }

    public void stopRecord() {
        if (!isRecording) {
            return;
        }
        // The flag is cleared before the port is torn down, so RealDataCallBackExR stops copying
        // data into recordPort before it is closed.
        isRecording = false;
        IPlaySDK.PLAYStopDataRecord(recordPort);
        IPlaySDK.PLAYStop(recordPort);
        IPlaySDK.PLAYCloseStream(recordPort);
    }

    /* ***************************************************************************
	*		talk
	*************************************************************************** */
    protected boolean m_bOpenAudioRecord;
    /**
     * Nonzero while a talk session is open; AudioDataCallBackR drops audio from any other handle.
     */
    public long m_TalkHandle = 0;
    public boolean m_bRecordStatus;
    /**
     * Filled by startTalk's device query; every talk method reads the entry at nCurType.
     */
    protected SDKDEV_TALKFORMAT_LIST m_TalkFormatList = new SDKDEV_TALKFORMAT_LIST();
    protected long m_aacHandle = 0;
    protected long m_amrHandle = 0;
    /**
     * Private and never reassigned in this class, so the first format the device reports is the
     * one used.
     */
    private int nCurType = 0;

    public void startTalk() {
        // Asks the device (4000 ms timeout) for its supported talk formats; without them no
        // encoder or device mode can be chosen, so failure aborts.
        boolean result = INetSDK.QueryDevState(
                mLoginHandle, 9, // SDK_DEVSTATE_TALK_ECTYPE
                m_TalkFormatList, 4000);

        if (result) {
            LogDebug.i(TAG, "QueryDevState SDK_DEVSTATE_TALK_ECTYPE success");
        } else {
            LogDebug.i(TAG, "QueryDevState SDK_DEVSTATE_TALK_ECTYPE failed");
            return;
        }

        // AAC
        if (m_TalkFormatList.type[nCurType].encodeType == 8) {
            // An AAC encoder is created only for encode type 8. AudioRecord later feeds it stereo
            // 16-bit frames at the device's sample rate.
            m_aacHandle = ICodecSDK.AACEncInit();
            if (0 == m_aacHandle) {
                LogDebug.i(TAG, "AACEncInit failed");
                return;
            }

            AAC_ENC_Format format = new AAC_ENC_Format();
            format.frequency = m_TalkFormatList.type[nCurType].dwSampleRate;
            format.channels = 2;
            format.bitRate = 64000;
            // The set-format call returns the handle to use from now on, replacing the one from
            // AACEncInit; 0 aborts the talk start.
            m_aacHandle = ICodecSDK.AACEncSetFormat(format, m_aacHandle);
            if (0 == m_aacHandle) {
                LogDebug.i(TAG, "AACEncSetFormat failed");
                return;
            }

        }

        // AMR
        if (m_TalkFormatList.type[nCurType].encodeType == 3) {
            // AMR encoder for encode type 3. Its set-format call signals success with 0, unlike
            // the AAC call, which returns a handle.
            m_amrHandle = ICodecSDK.amrEncInit();
            if (0 == m_amrHandle) {
                LogDebug.i(TAG, "amrEncInit failed");
                return;
            }

            Setformat format = new Setformat();
            format.outbits = 0;
            format.dtx = 1;
            if (0 != ICodecSDK.amrEncSetFormat(m_amrHandle, format)) {
                LogDebug.i(TAG, "amrEncSetFormat failed");
                return;
            }
        }

        // The device is configured in four steps (encode type, server mode, transfer mode, speak
        // parameters) and each failure stops the sequence. Encoder handles made above stay set,
        // and stopTalk frees them.
        result = INetSDK.SetDeviceMode(mLoginHandle,
                2, // SDK_TALK_ENCODE_TYPE
                m_TalkFormatList.type[nCurType]);
        if (!result) {
            LogDebug.i(TAG, "SetDeviceMode SDK_TALK_ENCODE_TYPE failed");
            return;
        }

        result = INetSDK.SetDeviceMode(mLoginHandle,
                1, null); // SDK_TALK_SERVER_MODE
        if (!result) {
            LogDebug.i(TAG, "SetDeviceMode SDK_TALK_SERVER_MODE failed");
            return;
        }

        // A freshly constructed transfer parameter is sent with its default field values.
        NET_TALK_TRANSFER_PARAM miniTransferParam = new NET_TALK_TRANSFER_PARAM();
        result = INetSDK.SetDeviceMode(mLoginHandle,
                11, miniTransferParam); // SDK_TALK_TRANSFER_MODE
        if (!result) {
            LogDebug.i(TAG, "SetDeviceMode SDK_TALK_TRANSFER_MODE failed");
            return;
        }

        // Speaker channel 0, with mode and wait both 0.
        NET_SPEAK_PARAM speakParam = new NET_SPEAK_PARAM();
        speakParam.nSpeakerChannel = 0;
        speakParam.nMode = 0;
        speakParam.nEnableWait = 0;
        result = INetSDK.SetDeviceMode(mLoginHandle,
                7, speakParam); // SDK_TALK_SPEAK_PARAM
        if (!result) {
            LogDebug.i(TAG, "SetDeviceMode SDK_TALK_SPEAK_PARAM failed");
            return;
        }

        CB_pfAudioDataCallBack fAudioDataCallBack = new AudioDataCallBackR();
        // Device audio reaches AudioDataCallBackR for this handle. Microphone capture starts only
        // after the session exists, because TestAudioRecordR sends to m_TalkHandle.
        m_TalkHandle = INetSDK.StartTalkEx(mLoginHandle, fAudioDataCallBack);
        if (0 != m_TalkHandle) {
            boolean bret = StartAudioRecord();
            if (bret) {
                m_bOpenAudioRecord = true;
                m_bRecordStatus = true;
                LogDebug.i(TAG, "startTalk success");
            } else {
                // If local capture cannot start, the device session is closed again. m_TalkHandle
                // keeps its value, and stopTalk later retries StopTalkEx on it.
                INetSDK.StopTalkEx(m_TalkHandle);
                LogDebug.i(TAG, "StartAudioRecord failed");
            }
        } else {
            LogDebug.i(TAG, "StartTalkEx failed");
        }
    }

    public void stopTalk() {
        // Capture and the talk player port are closed only when startTalk fully succeeded, as
        // recorded by m_bOpenAudioRecord.
        if (m_bOpenAudioRecord) {
            IPlaySDK.PLAYCloseAudioRecord();
            m_bOpenAudioRecord = false;
            closeTalkPort();
        }
        if (m_bRecordStatus) {
            m_bRecordStatus = false;
        }

        // The handle is cleared only when StopTalkEx succeeds, so a failed stop is tried again on
        // the next stopTalk or logout.
        if (0 != m_TalkHandle) {
            boolean result = INetSDK.StopTalkEx(m_TalkHandle);
            if (result) {
                m_TalkHandle = 0;
                LogDebug.i(TAG, "Stop talk success");
            } else {
                LogDebug.i(TAG, "Stop talk failed");
            }
        }
        // Encoders are freed on every call, including after a startTalk that returned early.
        if (0 != m_aacHandle) {
            ICodecSDK.AACEncCleanup(m_aacHandle);
            m_aacHandle = 0;
        }
        if (0 != m_amrHandle) {
            ICodecSDK.amrEncCleanup(m_amrHandle);
            m_amrHandle = 0;
        }
    }

    /* ***************************************************************************
	*		utilities
	*************************************************************************** */

    protected boolean isPtzRequest(long loginHandle) {
        // Reports the encode size to the view listener and, on the camera screen only, checks
        // whether the device is PTZ. For PTZ devices it also loads preset support, the preset list
        // and the rotation. The size is posted to the main thread only when both dimensions are
        // positive, so a failed size query is never forwarded.
        Rect videoSize = getVideoSize(loginHandle);
        if (mRiscoCamViewListener != null && videoSize.width() > 0 && videoSize.height() > 0) {
            final Rect rect = videoSize;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mRiscoCamViewListener.onVideoSizeChanged(rect.width(), rect.height());
                }
            });
        }
        // Other screen types skip the product query entirely and treat the device as non-PTZ.
        if (mScreenType != CameraFragment.CameraScreenType.CAMERA_TYPE) {
            return false;
        }
        SDK_PRODUCTION_DEFNITION defnition = new SDK_PRODUCTION_DEFNITION();
        // 1000 ms timeout. A failed query counts as "not PTZ".
        boolean result = INetSDK.QueryProductionDefinition(loginHandle, defnition, 1000);
        ptzIsError(result, "INetSDK.QueryProductionDefinition");
        if (result) {
            if (defnition.bPtz) {
                mIsSupportsPresets = supportsPresetsRequest(loginHandle);
                if (mIsSupportsPresets) {
                    getPtzPresetList(loginHandle);
                }
                mPtzRotationDegrees = ptzRotation(loginHandle);
            }
            return defnition.bPtz;
        } else {
            return false;
        }
    }

    protected Rect getVideoSize(long loginHandle) {
        // The Rect keeps left and top at 0 and sets right/bottom, so width() and height() equal
        // the stream size. It stays 0×0 when the config fetch or parse fails.
        Rect videoSize = new Rect();
        char[] bufResult = new char[5000];
        Integer nError = new Integer(5);
        // Fetches the "Encode" configuration for channel 0 as text into a 5000-char buffer (2000
        // ms timeout), which ParseData then decodes into CFG_ENCODE_INFO.
        boolean result = INetSDK.GetNewDevConfig(loginHandle, "Encode", 0, bufResult, bufResult.length, nError, 2000);
        if (result) {
            CFG_ENCODE_INFO encode_info = new CFG_ENCODE_INFO();
            boolean resultParse = INetSDK.ParseData("Encode", bufResult, encode_info, null);
            LogDebug.i(TAG, "resultParse=" + resultParse);
            if (resultParse) {
                // The first main stream is preferred, then the first extra stream.
                if (encode_info.nValidCountMainStream > 0) {
                    videoSize.right = encode_info.stuMainStream[0].stuVideoFormat.nWidth;
                    videoSize.bottom = encode_info.stuMainStream[0].stuVideoFormat.nHeight;
                } else if (encode_info.nValidCountExtraStream > 0) {
                    videoSize.right = encode_info.stuExtraStream[0].stuVideoFormat.nWidth;
                    videoSize.bottom = encode_info.stuExtraStream[0].stuVideoFormat.nHeight;
                } else {
                    // A parsed config that lists no streams falls back to 1280×720.
                    videoSize.right = 1280;
                    videoSize.bottom = 720;
                }
            }
        }
        return videoSize;
    }

    /**
     * Queries the current PTZ protocol capabilities as JSON under params.caps. Missing keys
     * default to PresetMax 0, PresetMin 0 and Preset false. Example: Preset true with PresetMax 4
     * gives true, while PresetMax 3 gives false because it is not above kPresetCount.
     */
    protected boolean supportsPresetsRequest(long loginHandle) {
        char[] bufResult = new char[5000];
        Integer nError = new Integer(0);
        boolean result = INetSDK.QueryNewSystemInfo(loginHandle, "ptz.getCurrentProtocolCaps",
                0, bufResult, nError, 3000);
        ptzIsError(result, "INetSDK.QueryNewSystemInfo");

        LogDebug.i(TAG, "supportsPresetsRequest, error=" + INetSDK.GetLastError() + ", integerError=" + nError);
        if (result) {
            String retString = new String(bufResult);
            try {
                JSONObject retObject = new JSONObject(retString);
                int presetMax = 0;
                int presetMin = 0;
                boolean preset = false;
                if (!retObject.isNull("params")) {
                    JSONObject paramsObject = retObject.getJSONObject("params");
                    if (!paramsObject.isNull("caps")) {
                        JSONObject capsObject = paramsObject.getJSONObject("caps");
                        if (!capsObject.isNull("PresetMax")) {
                            presetMax = capsObject.getInt("PresetMax");
                        }
                        if (!capsObject.isNull("PresetMin")) {
                            presetMin = capsObject.getInt("PresetMin");
                        }
                        if (!capsObject.isNull("Preset")) {
                            preset = capsObject.getBoolean("Preset");
                        }
                    }
                }
                LogDebug.i(TAG, "isPtzRequest, preset=" + preset + ", presetMax=" + presetMax + ", presetMin=" + presetMin);
                if (preset && presetMax > RiscoCamera.kPresetCount) {
                    return true;
                }
            } catch (JSONException ex) {
                if (LogDebug.isDebug()) {
                    ex.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Get preset points
     */
    public void getPtzPresetList(long loginHandle) {
        // Two-pass query. A list sized for 5 entries learns dwRetPresetNum, then a list of exactly
        // that size is allocated and queried again. Example: a device reporting 12 presets gets a
        // second list of 12. The result stays in mPtzPresetList for isPtzPresetExists.
        NET_PTZ_PRESET_LIST miniPresetList = new NET_PTZ_PRESET_LIST(5);
        // 87: PTZ preset list query
        boolean result = INetSDK.QueryDevState(loginHandle, 87, miniPresetList, 3000);
        if (ptzIsError(result, "INetSDK.QueryDevState")) {
            mIsSupportsPresets = false;
        }
        if (result) {
            mPtzPresetList = new NET_PTZ_PRESET_LIST(miniPresetList.dwRetPresetNum);
            result = INetSDK.QueryDevState(loginHandle, 87, mPtzPresetList, 3000);
            if (ptzIsError(result, "INetSDK.QueryDevState")) {
                mIsSupportsPresets = false;
            }

            if (!result) {
                LogDebug.i(TAG, "getPtzPresetList, GetLastError=" + INetSDK.GetLastError());
            }
        } else {
            LogDebug.i(TAG, "getPtzPresetList, GetLastError=" + INetSDK.GetLastError());
        }
    }

    /**
     * Checks whether the given preset index is among the presets returned by the last preset query.
     */
    public boolean isPtzPresetExists(int aPresetIndex) {
        // Matches on each entry's nIndex rather than on array position. Returns false until
        // getPtzPresetList has stored a list.
        if (mPtzPresetList != null) {
            int numberOfPresets = mPtzPresetList.dwRetPresetNum;
            int length = mPtzPresetList.pstuPtzPorsetList.length;

            for (int i = 0; i < length && length >= i; ++i) {
                if (mPtzPresetList.pstuPtzPorsetList[i].nIndex == aPresetIndex) {
                    return true;
                }
            }
        }

        return false;
    }


    public abstract boolean ptzPresetSet(byte anIndex);

    public abstract void ptzPresetMoveTo(byte anIndex);

    public abstract void ptzMoveToHome();

    public abstract boolean ptzMove(int anPtzMoveDirection);

    public abstract void ptzMoveStop(int anCommmand);

    public abstract void ptzZoomIn();

    public abstract void ptzZoomInStop();

    public abstract void ptzZoomOut();

    public abstract void ptzZoomOutStop();

    public abstract void ptzRotate180();

    /**
     * Reads "VideoInOptions" for channel 0 and returns 180 only when byRotate90 equals 4; every
     * other value, or any fetch or parse failure, gives 0. The result is stored by isPtzRequest
     * and exposed by getPtzrotationDegrees.
     */
    protected int ptzRotation(long loginHandle) {
        char[] bufResult = new char[5000];
        boolean result = INetSDK.GetNewDevConfig(loginHandle, "VideoInOptions", 0, bufResult, 5000, new Integer(5), 2000);
        ptzIsError(result, "INetSDK.GetNewDevConfig");
        int degree = 0;
        if (result) {
            CFG_VIDEO_IN_OPTIONS struVideoOption = new CFG_VIDEO_IN_OPTIONS();
            boolean resultParse = INetSDK.ParseData("VideoInOptions", bufResult, struVideoOption, null);
            ptzIsError(resultParse, "INetSDK.ParseDatta");
            if (resultParse) {
                if (struVideoOption.byRotate90 != 0 && struVideoOption.byRotate90 == 4) {
                    degree = 180;
                }
            }
        }
        return degree;
    }

    /**
     * Only logs the call name and result, then returns false.
     */
    protected boolean ptzIsError(boolean result, String name) {
        LogDebug.i(TAG, "function=" + name + ", result=" + result);
        return false;
    }


    /**
     * Only command 12743 carrying an ALARM_WIFI_SEARCH_INFO is handled; the signal quality goes
     * straight to the view listener from the callback thread.
     */
    public class MessageCallback implements CB_fMessageCallBack {
        @Override
        public boolean invoke(int lCommand, long lLoginID, Object pStuEvent, String pchDVRIP, int nDVRPort) {
            // The last valid Wi-Fi entry, at index nWifiNum - 1, is read only after a bounds
            // check. The callback returns true for every message.
            if (lCommand == 12743 && mRiscoCamViewListener != null) {
                if (pStuEvent != null && pStuEvent instanceof ALARM_WIFI_SEARCH_INFO) {
                    ALARM_WIFI_SEARCH_INFO info = (ALARM_WIFI_SEARCH_INFO) pStuEvent;
                    if (info.nWifiNum > 0 && info.stuWifi.length >= info.nWifiNum) {
                        int signalQuality = info.stuWifi[info.nWifiNum - 1].nRssiQuality;
                        mRiscoCamViewListener.onWifiSignalChanged(signalQuality);
                    }
                }
            }
            return true;
        }
    }

    /**
     * Forwards only data type 0 to the players. While recording, each packet goes both to the
     * display port and to recordPort.
     */
    public class RealDataCallBackExR implements CB_fRealDataCallBackEx {
        @Override
        public void invoke(long realHandle, int dataType, byte[] buffer, int bufSize, int param) {
            if (dataType == 0) {
                // The whole array length is used as the size, not bufSize.
                IPlaySDK.PLAYInputData(playPort, buffer, buffer.length);
                if (isRecording) {
                    IPlaySDK.PLAYInputData(recordPort, buffer, buffer.length);
                }
            }
        }
    }

    /**
     * Fires on a displayed frame, clears itself from both the live and the file port so it runs
     * only once, and then notifies mRiscoCameraListener on the main thread.
     */
    public class PlayCallBackR implements IPlaySDKCallBack.fDisplayCBFun {
        @Override
        public void invoke(int nPort, byte[] pBuf, int nSize, int nWidth, int nHeight, int nStamp, int nType, long pUserData) {
            IPlaySDK.PLAYSetDisplayCallBack(playPort, null, 0);
            IPlaySDK.PLAYSetDisplayCallBack(filePlayPort, null, 0);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mRiscoCameraListener != null) {
                        mRiscoCameraListener.playCallback();
                    }
                }
            });
        }
    }

    /**
     * Delivers one pending snapshot to the SharedState listener and then clears it, so each
     * registered listener receives exactly one result. An encode type of 0 is delivered as a null
     * bitmap.
     */
    public class TestfSnapRevR implements CB_fSnapRev {

        @Override
        public void invoke(long loginHandle, byte[] bytes, int revLength, int encodeType, int cmdSerial) {
            Activity activity = mWeakActivity.get();
            if (activity == null) {
                return;
            }
            if (SharedState.getInstance().getVideoEventListenerSnap() == null) {
                return;
            }
            if (encodeType == 0) {
                SharedState.getInstance().getVideoEventListenerSnap().didFinishSnapshot(mCameraId, (Bitmap) null);
                SharedState.getInstance().setVideoEventListenerSnap(null);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With a target size, a bounds-only decode reads the image dimensions first, so
                // calculateInSampleSize can pick a downscale before the real decode.
                if (mSnapWidth != 0 && mSnapHeight != 0) {
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(bytes, 0, revLength, options);
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = VideoEventManager.calculateInSampleSize(options, mSnapWidth, mSnapHeight);
                } else {
                    options.inJustDecodeBounds = false;
                    // Without a target size, every other pixel is kept in each direction, a
                    // quarter of the full pixel count.
                    options.inSampleSize = 2;
                }

                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, revLength, options);
                SharedState.getInstance().getVideoEventListenerSnap().didFinishSnapshot(mCameraId, bitmap);
                SharedState.getInstance().setVideoEventListenerSnap(null);
            }
        }
    }

    /* ***************************************************************************
    *		callbacks
    *************************************************************************** */

    public class DeviceDisConnectR implements CB_fDisConnect {
        /**
         * A lost connection is reported through reportError with the connection-failed text;
         * nothing is torn down here.
         */
        @Override
        public void invoke(long loginHandle, String ipAddress, int port) {
            Activity activity = mWeakActivity.get();
            if (activity == null) {
                return;
            }

            String message = activity.getString(R.string.camera_connection_failed);
            reportError(message);
        }
    }

    /**
     * Safe to call from any thread, since the listener is invoked on the main thread. Example:
     * aMessage "5" shows as the connection-failed text followed by " (Code: 5)".
     */
    public void reportError(final String aMessage) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = mWeakActivity.get();
                if (activity == null) {
                    return;
                }

                String message = activity.getString(R.string.camera_connection_failed) + " (Code: " + aMessage + ")";
                if (mRiscoCamViewListener != null) {
                    mRiscoCamViewListener.onStreamingError(message);
                }
            }
        });
    }

    /**
     * Opens talkPort to play device audio, then starts microphone capture that feeds
     * TestAudioRecordR. Returns false and leaves no port open if any step after the port is opened
     * fails.
     */
    boolean StartAudioRecord() {
        // Encode type 0 uses port 100; every other type keeps the current talkPort, 99 unless
        // changed.
        if (m_TalkFormatList.type[nCurType].encodeType == 0) {
            talkPort = 100;
        }

        // Samples per audio record buffer, depending on the talk encoding
        int nSamples = 320;
        // Buffer size in samples per capture callback. Type 2 uses 1280; types 3, 4 and 5 keep
        // 320; every other type, including 0, 1 and 8, uses 1024.
        switch (m_TalkFormatList.type[nCurType].encodeType) {
            case 2: {
                nSamples = 1280;
                break;
            }
            case 3:
            case 4:
            case 5: {
                break;
            }
            default: {
                nSamples = 1024;
                break;
            }
        }

        // A failure here returns at once, because nothing has been opened yet.
        if (IPlaySDK.PLAYOpenStream(talkPort, null, 0, 1024 * 500) == 0) {
            return false;
        }
        if (IPlaySDK.PLAYPlay(talkPort, null) == 0 || IPlaySDK.PLAYPlaySoundShare(talkPort) == 0) {
            IPlaySDK.PLAYStop(talkPort);
            IPlaySDK.PLAYCloseStream(talkPort);
            return false;
        }

        TestAudioRecordR audioRecordCallBack = new TestAudioRecordR();
        // Capture uses the device format's bit depth and sample rate, so AudioRecord receives
        // buffers in the layout it expects.
        boolean bresult = IPlaySDK.PLAYOpenAudioRecord(audioRecordCallBack,
                m_TalkFormatList.type[nCurType].nAudioBit, m_TalkFormatList.type[nCurType].dwSampleRate,
                nSamples, 0) != 0;
        if (!bresult) {
            closeTalkPort();
        }
        return bresult;
    }

    /** Stops the device audio that plays into talkPort and closes the port. */
    private void closeTalkPort() {
        IPlaySDK.PLAYStop(talkPort);
        IPlaySDK.PLAYStopSoundShare(talkPort);
        IPlaySDK.PLAYCloseStream(talkPort);
    }

    /**
     * Runs for each captured microphone buffer: it is encoded and framed by AudioRecord and sent
     * on the current talk handle. Any exception is swallowed, so one bad buffer does not escape
     * the callback.
     */
    public class TestAudioRecordR implements IPlaySDKCallBack.pCallFunction {
        @Override
        public void invoke(byte[] pDataBuffer, int nBufferLen, long pUserData) {
            try {
                byte[] pBuf = AudioRecord(pDataBuffer);
                INetSDK.TalkSendData(m_TalkHandle, pBuf);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Encodes one microphone buffer for the current talk format and prefixes an 8-byte header.
     * Bytes 0–3 are fixed, byte 4 depends on the format, byte 5 is fixed or depends on sample
     * rate, and bytes 6–7 hold the payload length, low byte first. Returns null for other encode
     * types, or when AMR or AAC produce no output.
     */
    byte[] AudioRecord(byte[] pData) {
        int iLen = pData.length;
        byte[] pOutBuf = null;
        if (m_TalkFormatList.type[nCurType].encodeType == 0
                || m_TalkFormatList.type[nCurType].encodeType == 1) { // uncompressed PCM
            // PCM (types 0 and 1) sends the raw samples, so the output is exactly iLen + 8 bytes.
            pOutBuf = new byte[iLen + 8];
            byte bytePCM8 = 7;
            byte bytePCM16 = 12;
            // Adding 0x80 flips the top bit of each 8-bit sample, for example 0x00 to 0x80 and
            // 0x7F to 0xFF. This changes pData in place.
            if (m_TalkFormatList.type[nCurType].nAudioBit == 8) {
                for (int t = 0; t < iLen; ++t) {
                    pData[t] = (byte) (pData[t] + (byte) 0x80);
                }
            }

            pOutBuf[0] = 0x00;
            pOutBuf[1] = 0x00;
            pOutBuf[2] = 0x01;
            pOutBuf[3] = (byte) 0xF0;
            byte byAudioBit = (byte) (m_TalkFormatList.type[nCurType].nAudioBit == 8 ? bytePCM8
                    : bytePCM16);
            pOutBuf[4] = byAudioBit;
            pOutBuf[5] = 0x02;
            // Example: iLen 640 = 0x0280 gives byte 6 = 0x80 and byte 7 = 0x02. The masks keep
            // only the low 16 bits of the length.
            pOutBuf[6] = (byte) (iLen & 0x00ff);
            pOutBuf[7] = (byte) ((iLen & 0xff00) >> 8);
            System.arraycopy(pData, 0, pOutBuf, 8, iLen);
        } else if (m_TalkFormatList.type[nCurType].encodeType == 2) { // G.711 A-law
            // G.711 output never exceeds its input size, so a 102400-byte scratch buffer holds the
            // output of any capture buffer up to that size.
            int out_len = 102400;
            byte[] pOut = new byte[out_len];
            int nLen = INetSDK.g711aEncode(pData, pOut, iLen);
            // The header length comes from the encoder's output size nLen, not from the input
            // length.
            pOutBuf = new byte[nLen + 8];
            pOutBuf[0] = 0x00;
            pOutBuf[1] = 0x00;
            pOutBuf[2] = 0x01;
            pOutBuf[3] = (byte) 0xF0;
            pOutBuf[4] = 0x0E;
            pOutBuf[5] = 0x02;
            pOutBuf[6] = (byte) (nLen & 0x00ff);
            pOutBuf[7] = (byte) (nLen >> 8);
            System.arraycopy(pOut, 0, pOutBuf, 8, nLen);
        } else if (m_TalkFormatList.type[nCurType].encodeType == 4) { // G.711 u-law
            int out_len = 102400;
            byte[] pOut = new byte[out_len];
            int nLen = INetSDK.g711uEncode(pData, pOut, iLen);
            pOutBuf = new byte[nLen + 8];
            pOutBuf[0] = 0x00;
            pOutBuf[1] = 0x00;
            pOutBuf[2] = 0x01;
            pOutBuf[3] = (byte) 0xF0;
            pOutBuf[4] = 0x0A;
            pOutBuf[5] = 0x02;
            pOutBuf[6] = (byte) (nLen & 0x00ff);
            pOutBuf[7] = (byte) (nLen >> 8);
            System.arraycopy(pOut, 0, pOutBuf, 8, nLen);
        } else if (m_TalkFormatList.type[nCurType].encodeType == 3) { // AMR
            // AMR is fed mono 16-bit samples (2 bytes per sample) at the device rate, using the
            // encoder set up in startTalk.
            int out_len = 102400;
            byte[] pOut = new byte[out_len];
            AudioBuf stuAudiobuf = new AudioBuf();
            stuAudiobuf.pData = pData;
            stuAudiobuf.channels = 1;
            stuAudiobuf.offset = 2;
            stuAudiobuf.depth = 16;
            stuAudiobuf.dataLen = pData.length;
            stuAudiobuf.frequency = m_TalkFormatList.type[nCurType].dwSampleRate;
            Integer nLength = new Integer(0);
            // Output is produced only when the encoder returns 0 and reports a nonzero length.
            if (0 == ICodecSDK.amrEncEncode(m_amrHandle, stuAudiobuf, pOut,
                    nLength)) {
                if (0 != nLength) {
                    int nLen = nLength;
                    pOutBuf = new byte[nLen + 8];
                    pOutBuf[0] = 0x00;
                    pOutBuf[1] = 0x00;
                    pOutBuf[2] = 0x01;
                    pOutBuf[3] = (byte) 0xF0;
                    pOutBuf[4] = 0x14;
                    // Byte 5 encodes the sample rate: 8000, 16000 or 48000. For any other rate it
                    // is left 0.
                    if (8000 == m_TalkFormatList.type[nCurType].dwSampleRate) {
                        pOutBuf[5] = 0x02;
                    } else if (16000 == m_TalkFormatList.type[nCurType].dwSampleRate) {
                        pOutBuf[5] = 0x04;
                    } else if (48000 == m_TalkFormatList.type[nCurType].dwSampleRate) {
                        pOutBuf[5] = 0x09;
                    }

                    pOutBuf[6] = (byte) (nLen & 0x00ff);
                    pOutBuf[7] = (byte) (nLen >> 8);
                    System.arraycopy(pOut, 0, pOutBuf, 8, nLen);
                }
            }
        } else if (m_TalkFormatList.type[nCurType].encodeType == 8) { // AAC
            // Duplicate mono 16-bit samples into both stereo channels
            byte[] pBuf = new byte[iLen * 2];
            // Walks the mono frames and writes each 2-byte sample twice. Example: input bytes a b
            // c d become a b a b c d c d.
            for (int m = iLen / 2 - 1; m >= 0; m--) {
                pBuf[m * 4] = pData[m * 2];
                pBuf[m * 4 + 1] = pData[m * 2 + 1];
                pBuf[m * 4 + 2] = pData[m * 2];
                pBuf[m * 4 + 3] = pData[m * 2 + 1];
            }

            // Without an AAC encoder from startTalk, nothing is encoded and null is returned.
            if (0 != m_aacHandle) {
                int out_len = 102400;
                byte[] pOut = new byte[out_len];
                Integer nLength = new Integer(0);
                AudioBuf stuAudiobuf = new AudioBuf();
                stuAudiobuf.pData = pBuf;
                stuAudiobuf.channels = 2;
                stuAudiobuf.offset = 4;
                stuAudiobuf.depth = 16;
                stuAudiobuf.dataLen = pBuf.length;
                stuAudiobuf.frequency = m_TalkFormatList.type[nCurType].dwSampleRate;
                ICodecSDK.AACEncEncode(m_aacHandle, stuAudiobuf,
                        pOut, nLength);
                // The encoder may buffer input and report 0 bytes, in which case no packet is
                // built and null is returned.
                if (nLength.intValue() > 0) {
                    int nLen = nLength;
                    pOutBuf = new byte[nLen + 8];
                    pOutBuf[0] = 0x00;
                    pOutBuf[1] = 0x00;
                    pOutBuf[2] = 0x01;
                    pOutBuf[3] = (byte) 0xF0;
                    pOutBuf[4] = 0x17;
                    if (8000 == m_TalkFormatList.type[nCurType].dwSampleRate) {
                        pOutBuf[5] = 0x02;
                    } else if (16000 == m_TalkFormatList.type[nCurType].dwSampleRate) {
                        pOutBuf[5] = 0x04;
                    } else if (48000 == m_TalkFormatList.type[nCurType].dwSampleRate) {
                        pOutBuf[5] = 0x09;
                    }

                    pOutBuf[6] = (byte) (nLen & 0x00ff);
                    pOutBuf[7] = (byte) (nLen >> 8);
                    System.arraycopy(pOut, 0, pOutBuf, 8, nLen);
                }
            }
        }
        return pOutBuf;
    }

    /**
     * Plays audio coming from the device during talk on talkPort, which StartAudioRecord opened.
     */
    public class AudioDataCallBackR implements CB_pfAudioDataCallBack {
        @Override
        public void invoke(long dwTalkHandle, byte[] pDataBuf, byte byAudioFlag) {
            LogDebug.i(TAG, "AudioDataCallBack received " + byAudioFlag);
            // Drops callbacks from any other talk session, for example one already replaced or
            // stopped.
            if (m_TalkHandle != dwTalkHandle) {
                return;
            }

            // Only flag 1 is played; other flag values are only logged.
            if (1 == byAudioFlag) {
                // The port is chosen again for each packet. Type 0 uses port 100 and gets the same
                // 0x80 bit flip as outgoing PCM, done in place.
                talkPort = 99;
                if (m_TalkFormatList.type[nCurType].encodeType == 0) {
                    talkPort = 100;
                    for (int t = 0; t < pDataBuf.length; ++t) {
                        pDataBuf[t] = (byte) (pDataBuf[t] + (byte) 0x80);
                    }
                }
                IPlaySDK.PLAYInputData(talkPort, pDataBuf, pDataBuf.length);
            }
        }
    }

    /* ***************************************************************************
    *		simple getters / setters
    *************************************************************************** */

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCameraType(int cameraType) {
        mCameraType = cameraType;
    }

    public int getCameraType() {
        return mCameraType;
    }

    public int getCameraId() {
        return mCameraId;
    }

    /**
     * mIsPtz is not assigned in this class, so its value comes from subclasses.
     */
    public boolean isPtz() {
        return mIsPtz;
    }

    public long getLoginHandle() {
        return mLoginHandle;
    }

    /**
     * Set by isPtzRequest through supportsPresetsRequest.
     */
    public boolean isSupportsPresets() {
        return mIsSupportsPresets;
    }

    public boolean isFilePlaying() {
        return mIsFilePlaying;
    }

    /**
     * 0 until startFilePlay takes a free port, then the last port it used.
     */
    public int getFilePlayPort() {
        return filePlayPort;
    }

    /**
     * 0 or 180, as computed by ptzRotation during isPtzRequest.
     */
    public int getPtzrotationDegrees() {
        return mPtzRotationDegrees;
    }

}
