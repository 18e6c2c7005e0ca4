/*
 * Hosts a camera video surface and drives a RiscoCamera through live streaming, local file
 * playback with a seek bar, recording, two-way talk, still images and pan/tilt/zoom control.
 * Camera work stays off the UI thread: a static single-thread executor, shared by every instance,
 * queues login, logout, PTZ commands and the info animation in order, and each queued setup waits
 * on a latch for its loader thread, so later tasks see a finished login. UI changes come back
 * through a main-looper Handler, view posts or runOnUiThread. Touches on the video and on the
 * arrow images become direction codes sent to the camera, while a 5-second hide runnable and a
 * 60-second preset-selection timeout manage the PTZ overlay. Talk buttons must be handed over
 * before a later initialize call for their click listeners to be attached, and most callbacks hold
 * the view through a WeakReference.
 */
package com.fendavel.irisco.views;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.company.PlaySDK.IPlaySDK;
import com.company.PlaySDK.IPlaySDKCallBack;
import com.eltanix.wurequest.client.TCPCamera;
import com.fendavel.irisco.R;
import com.fendavel.irisco.dialogs.DialogManager;
import com.fendavel.irisco.fregments.CameraFragment;
import com.fendavel.irisco.fregments.WalkthroughFragment;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.irisco.utils.ConstantsRisco;
import com.fendavel.irisco.utils.LogDebug;
import com.fendavel.irisco.utils.RiscoCamera;
import com.fendavel.irisco.utils.RiscoCameraFactory;
import com.fendavel.irisco.utils.RiscoCameraListener;
import com.fendavel.irisco.utils.SharedState;
import com.fendavel.iriscomodulelib.module.GeneralMethods;
import com.fendavel.iriscomodulelib.module.RGColorMap;
import com.fendavel.iriscomodulelib.module.RGSystem;
import com.fendavel.iriscomodulelib.module.VideoEventManager;
import com.fendavel.iriscomodulelib.utils.ComplexColor;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements RiscoCameraListener so that the camera created here can call back into reportError
 * and playCallback.
 */
@SuppressLint("UseValueOf")
public class RiscoCamView extends RiscoCamViewBase implements RiscoCameraListener {




    /**
     * Kind of content shown; LIVE enables the fade-toggled talk button on tap, and LOCAL_FILE is
     * set by the file-play initialize.
     */
    public enum RiscoCamViewType {

        LIVE, LOCAL_FILE, REMOTE_FILE
    }

    /**
     * Matches the three preset buttons and the PRESET_1 to PRESET_3 slot numbers used below.
     */
    public static final int kPresetCount = 3;
    public static final int CAMERA_DETAILS_PLAY_ERROR_CODE = 25;

    private static final String TAG = "RiscoCamView";

    /**
     * mActivity is held strongly for runOnUiThread, dialogs, permission requests and the fragment
     * manager; mWeakActivity is what background tasks check before touching the activity.
     */
    private Activity mActivity;
    private WeakReference<Activity> mWeakActivity;
    private RiscoCamViewListener mRiscoCamViewListener;
    private RiscoCamViewType screenType;
    private boolean hasMic;
    private RiscoCamera mRiscoCamera;
    private SurfaceView m_PlayView;

    private RelativeLayout mRelativeLayoutTalk;
    private Button mTalkButton;
    private ImageView mImageViewTalk;
    private ImageButton mTalkButtonAlarm;

    private Handler mHandler;

    private Thread loader;
    /**
     * Static and single-threaded, so all RiscoCamView instances share one queue: a login, logout,
     * PTZ command or info animation from one view runs only after earlier tasks from any view have
     * finished.
     */
    private static ExecutorService sExecutorService = Executors.newSingleThreadExecutor();

    private final int TIMEOUT = 30000;
    private final int TRY_NUMBER = 1;
    private final int ANIM_TIME_SEEKBAR = 250;
    private Thread talkThread;
    /**
     * True from the start of a live or snapshot setup until its loader thread finishes; surface
     * touches and talk presses are ignored meanwhile and isLoggedIn reports true.
     */
    private boolean isInLoadingProccess;
    /**
     * Set by stopAllActions and cleared when its queued logout task ends; volatile because the
     * executor thread writes it while the UI thread reads it.
     */
    private volatile boolean isInStopProccess;
    //region PTZ vars
    private final byte PRESET_1 = 0x01;
    private final byte PRESET_2 = 0x02;
    private final byte PRESET_3 = 0x03;

    private ImageView mImageViewPtzArrowsUp;
    private ImageView mImageViewPtzArrowsDown;
    private ImageView mImageViewPtzArrowsLeft;
    private ImageView mImageViewPtzArrowsRight;
    private ImageView mImageViewPtzActionCompletedSuccess;
    /**
     * Hides the arrow overlay and preset buttons; built once in ptzRunnableInit and posted through
     * both mHandler and the arrows layout, immediately or after kPtzVisibilityMs.
     */
    private Runnable mRunnablePtzArrows;

    private ImageView mImageViewPtzInfoView;
    private Button mButtonPtzPreset1;
    private Button mButtonPtzPreset2;
    private Button mButtonPtzPreset3;
    private Button mButtonPtzPresetSet;
    private Button mButtonPtzPresetCompass;

    private Button mButtonPtzRotateCamera;
    private Button mButtonPtzInfo;

    private RelativeLayout mRelativeLayoutPtzArrows;

    /**
     * -2 means no gesture in progress (restored after each ACTION_UP), -1 means the last drag
     * matched no direction, and 0 or above is the direction currently moving, which ACTION_UP
     * stops.
     */
    private int mPtzDirection = -2;

    private ScaleGestureDetector mPtzScaleDetector;
    private boolean mIsPtz;

    /**
     * Set when a move succeeds while the selected slot already holds a preset, so reopening the
     * overlay offers to re-save it.
     */
    private volatile boolean mPtzShowOverwrite;
    /**
     * Tells the overlay to show the set button again when it reopens.
     */
    private volatile boolean mPtzShowSet;

    private long mPtzStart;
    private float mPtzX;
    private float mPtzY;
    private float mDensity;

    /**
     * Latched by the first scale event of a pinch and cleared on ACTION_UP; while either is set,
     * drag handling is skipped so a pinch does not also pan.
     */
    private volatile boolean mPtzZoomIn;
    private volatile boolean mPtzZoomOut;

    /**
     * A preset selection stays highlighted for 60 s after it was made; later moves or a compass
     * tap inside that window schedule mRunnablePtzPresetSelectionTime to clear it.
     */
    private final int kPtzPresetSelectionMs = 60000;
    /**
     * Minimum gap between drag-driven direction updates.
     */
    private final long kPtzDelayMs = 250;
    /**
     * Delay before the overlay hides after a finger lifts.
     */
    private final int kPtzVisibilityMs = 5000;

    private volatile boolean mPtzPresetExists;

    private int mPtzPresetSelected;
    /**
     * Wall-clock time of the last selection or save, compared against kPtzPresetSelectionMs.
     */
    private long mPtzPresetsSelectionTime;
    /**
     * Keeps at most one timeout post pending; preset button taps cancel the post and clear this
     * flag.
     */
    private volatile boolean mIsPtzPresetSelectionTimeScheduled;

    private ImageView mRecordingIndicator;

    private SeekBar seekBar;

    private CameraFragment.CameraScreenType mScreenType;

    private Runnable mRunnablePtzPresetSelectionTime;

    /**
     * Highlight drawable, loaded on the first selection and reused afterwards.
     */
    private Drawable mDrawablePresets;
    //endregion

    private String recordFileName;
    private Thread playProgressThread;
    /**
     * Loop condition for PlayProgressRunnable; cleared by pause and stop so the thread exits at
     * its next check.
     */
    private volatile boolean playProgressShouldRun;
    /**
     * Last known play position in percent, 0 to 100.
     */
    private int mPlayProgress;

    private SharedPreferences mPrefs;

    /**
     * Count of stopAllActions calls whose queued logout has not yet run; a loader that sees it
     * above 0 skips creating and logging in the camera.
     */
    private AtomicInteger mStopActions = new AtomicInteger(0);

    /**
     * Both constructors run the layout setup with no size and no snapshot listener, which inflates
     * the layout and wires the play surface; talk buttons are not wired here because their setters
     * have not been called yet.
     */
    public RiscoCamView(Context context) {
        super(context);
        initialize(null,null,null);
    }
    public RiscoCamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(null,null,null);
    }

    /**
     * Takes effect only for a later initialize call, since the click listener and the initial GONE
     * visibility are applied in the private initialize.
     */
    public void setTalkButton(RelativeLayout aRelativeLayoutTalk, Button aButton, ImageView aImageView) {
        mRelativeLayoutTalk = aRelativeLayoutTalk;
        mTalkButton = aButton;
        mImageViewTalk = aImageView;
    }

    /**
     * Alarm-style talk button; same timing rule as the other setter, and it starts INVISIBLE once
     * initialize runs.
     */
    public void setTalkButton(ImageButton aTalkButtonAlarm) {
        mTalkButtonAlarm = aTalkButtonAlarm;
    }

    public void setRecordingIndicator(ImageView aRecordingIndicator) {
        mRecordingIndicator = aRecordingIndicator;
    }

    /**
     * The layout must contain the four arrow ids and the success image, as the lookups are used
     * without null checks. The listener returns false once the view has been collected, letting
     * the touch fall through.
     */
    public void setRelativeLayoutPtzArrows(RelativeLayout aRelativeLayoutPtzArrows) {
        mRelativeLayoutPtzArrows = aRelativeLayoutPtzArrows;
        mImageViewPtzArrowsUp = (ImageView) mRelativeLayoutPtzArrows.findViewById(R.id.imageViewPtzUpCameraFragment);
        mImageViewPtzArrowsDown = (ImageView) mRelativeLayoutPtzArrows.findViewById(R.id.imageViewPtzDownCameraFragment);
        mImageViewPtzArrowsLeft = (ImageView) mRelativeLayoutPtzArrows.findViewById(R.id.imageViewPtzLeftCameraFragment);
        mImageViewPtzArrowsRight = (ImageView) mRelativeLayoutPtzArrows.findViewById(R.id.imageViewPtzRightCameraFragment);
        mImageViewPtzActionCompletedSuccess = (ImageView) mRelativeLayoutPtzArrows.findViewById(R.id.custom_action_success_image);
        final WeakReference<RiscoCamView> weakThis = new WeakReference<>(this);
        View.OnTouchListener listener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                RiscoCamView camView = weakThis.get();
                if (camView == null) {
                    return false;
                }
                camView.ptzActionButtonArrows(weakThis, view, motionEvent);
                return true;
            }

        };
        // One listener serves all four arrows; ptzActionButtonArrows tells them apart by view
        // identity.
        mImageViewPtzArrowsUp.setOnTouchListener(listener);
        mImageViewPtzArrowsDown.setOnTouchListener(listener);
        mImageViewPtzArrowsLeft.setOnTouchListener(listener);
        mImageViewPtzArrowsRight.setOnTouchListener(listener);
    }

    public void setPtzInfoView(ImageView ptzInfoView) {
        mImageViewPtzInfoView = ptzInfoView;
    }

    /**
     * Wires the preset, set, compass, rotate and info buttons. Each preset button runs the same
     * steps: cancel any pending selection timeout, record and highlight the slot, then either move
     * to the stored preset and offer an overwrite, or, for an empty slot, show the set button so
     * the current position can be saved.
     */
    public void setRelativeLayoutPtzPresets(Button aButtonPtzPreset1,
                                            Button aButtonPtzPreset2,
                                            Button aButtonPtzPreset3,
                                            Button aButtonPtzPresetSet,
                                            Button aButtonPtzPresetCompass,
                                            Button aButtonPtzRotateCamera,
                                            Button aButtonPtzInfo) {
        mButtonPtzPreset1 = aButtonPtzPreset1;
        mButtonPtzPreset2 = aButtonPtzPreset2;
        mButtonPtzPreset3 = aButtonPtzPreset3;
        mButtonPtzPresetSet = aButtonPtzPresetSet;
        mButtonPtzPresetCompass = aButtonPtzPresetCompass;
        mButtonPtzRotateCamera = aButtonPtzRotateCamera;
        mButtonPtzInfo = aButtonPtzInfo;

        final WeakReference<RiscoCamView> weakthis = new WeakReference<>(this);
        mButtonPtzPreset1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                RiscoCamView camView = weakthis.get();
                if (camView == null) {
                    return;
                }
                // Cancel first so a timeout left from an older selection cannot clear this new
                // one.
                mHandler.removeCallbacks(mRunnablePtzPresetSelectionTime);

                mIsPtzPresetSelectionTimeScheduled = false;

                mPtzPresetSelected = PRESET_1;
                setPresetSelected(mButtonPtzPreset1);
                // Both the existence check and the move are called directly on the UI thread, not
                // through the executor as drag moves are.
                if (mRiscoCamera.isPtzPresetExists(PRESET_1)) {
                    mPtzPresetExists = true;
                    mPtzShowSet = true;
                    mPtzShowOverwrite = false;
                    // presetOverwrite shows the set button only while the arrow overlay is
                    // visible; the flags set above let a later ACTION_DOWN show it.
                    presetOverwrite();
                    mRiscoCamera.ptzPresetMoveTo(PRESET_1);
                } else {
                    presetSet();
                }
            }
        });
        mButtonPtzPreset2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                RiscoCamView camView = weakthis.get();
                if (camView == null) {
                    return;
                }
                mHandler.removeCallbacks(mRunnablePtzPresetSelectionTime);

                mIsPtzPresetSelectionTimeScheduled = false;

                mPtzPresetSelected = PRESET_2;
                setPresetSelected(mButtonPtzPreset2);

                if (mRiscoCamera.isPtzPresetExists(PRESET_2)) {
                    mPtzPresetExists = true;
                    mPtzShowSet = true;
                    mPtzShowOverwrite = false;
                    presetOverwrite();
                    mRiscoCamera.ptzPresetMoveTo(PRESET_2);
                } else {
                    presetSet();
                }
            }
        });
        mButtonPtzPreset3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                RiscoCamView camView = weakthis.get();
                if (camView == null) {
                    return;
                }
                mHandler.removeCallbacks(mRunnablePtzPresetSelectionTime);

                mIsPtzPresetSelectionTimeScheduled = false;

                mPtzPresetSelected = PRESET_3;
                setPresetSelected(mButtonPtzPreset3);

                if (mRiscoCamera.isPtzPresetExists(PRESET_3)) {
                    mPtzPresetExists = true;
                    mPtzShowSet = true;
                    mPtzShowOverwrite = false;
                    presetOverwrite();
                    mRiscoCamera.ptzPresetMoveTo(PRESET_3);
                } else {
                    presetSet();
                }
            }
        });
        mButtonPtzPresetSet.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                RiscoCamView camView = weakthis.get();
                if (camView == null) {
                    return;
                }
                ptzPresetSetAction();
            }
        });
        mButtonPtzPresetCompass.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                RiscoCamView camView = weakthis.get();
                if (camView == null) {
                    return;
                }
                // An expired selection is cleared; a live one gets a timeout scheduled if none is
                // pending. Example: selected at t=0, a compass tap at t=70 s clears it, while a
                // tap at t=20 s schedules a clear at t=80 s.
                if (mPtzPresetsSelectionTime + kPtzPresetSelectionMs < System.currentTimeMillis()) {
                    setPresetSelected(null);
                }
                if ((mPtzPresetsSelectionTime + kPtzPresetSelectionMs > System.currentTimeMillis()) && !mIsPtzPresetSelectionTimeScheduled) {
                    mIsPtzPresetSelectionTimeScheduled = true;
                    mHandler.postDelayed(mRunnablePtzPresetSelectionTime, kPtzPresetSelectionMs);
                }

                // Stays hidden until a later successful move, whose task posts it back to VISIBLE.
                mButtonPtzPresetCompass.setVisibility(INVISIBLE);
                mRiscoCamera.ptzMoveToHome();
            }
        });

        mButtonPtzRotateCamera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                RiscoCamView camView = weakthis.get();
                if (camView == null) {
                    return;
                }
                // Disabled until the rotate command, run on the shared executor, returns and the
                // main handler re-enables it, so repeated taps cannot queue several rotations.
                mButtonPtzRotateCamera.setEnabled(false);
                sExecutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        RiscoCamView camView = weakthis.get();
                        if (camView == null) {
                            return;
                        }
                        camView.mRiscoCamera.ptzRotate180();
                        camView.mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mButtonPtzRotateCamera.setEnabled(true);
                            }
                        });
                    }
                });
            }
        });
        mButtonPtzInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                RiscoCamView camView = weakthis.get();
                if (camView == null) {
                    return;
                }
                // Re-enabled at the end of walkthrough, after the walkthrough fragment has been
                // added.
                mButtonPtzInfo.setEnabled(false);
                camView.showWalkthrough();
            }
        });
    }

    /**
     * Sets up live streaming asynchronously. A task on the shared executor joins any earlier
     * loader or talk thread, then switches to the UI thread to store the listener, look up the
     * camera model for speaker support and prepare the layout; a new loader thread then builds the
     * camera through RiscoCameraFactory, logs in and sets up PTZ. The executor thread waits on the
     * latch until the loader counts down, so nothing queued after this call runs before login has
     * finished or been skipped.
     */
    @Override
    public void initialize(final Activity activity, final RiscoCamViewListener aListener, final int camId, final int width, final int height,final boolean aIsSnap,final VideoEventManager.VideoEventListener aVideoEventListenerSnap) {
        mActivity = activity;
        mWeakActivity = new WeakReference<>(mActivity);
        sExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // Returns without work if the activity was collected before the task ran.
                Activity activityStrong = mWeakActivity.get();
                if (activityStrong == null) {
                    return;
                }
                // Joining here keeps a new login from overlapping an earlier loader or a pending
                // talk toggle.
                waitForInitializationToBeDone();
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                activityStrong.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isInLoadingProccess = true;
                        mRiscoCamViewListener = aListener;
                        screenType = RiscoCamViewType.LIVE;
                        SharedState.getInstance().setVideoEventListenerSnap(aVideoEventListenerSnap);
                        // The id must exist in RGSystem; the returned camera is dereferenced at
                        // once.
                        TCPCamera ipCamera = RGSystem.getInstance().getIPCamera(camId);
                        final int ipCamId = ipCamera.ID;
                        HashMap<String, String> cameraParameters = GeneralMethods.getMapFromArrayOfKVPair(ipCamera.CameraParameters);

                            // On any exception hasMic keeps its earlier value, false on a new
                            // view, and playCallback leaves the talk controls hidden.
                            try {
                                hasMic = isCameraHasSpeaker(cameraParameters.get("model"));

                            } catch (Exception e) {
                                if (LogDebug.isDebug())
                                    e.printStackTrace();
                            }

                        // Reuses the inflated layout; the snapshot listener passed here decides
                        // whether the play surface is kept.
                        initialize(width, height,aVideoEventListenerSnap);

                        loader = new Thread(new Runnable() {
                            @Override
                            public void run() {

                                // A stop requested after scheduling wins: login is skipped and the
                                // latch released, letting the executor move on to the queued
                                // logout.
                                if (mStopActions.get() > 0 ){
                                    isInLoadingProccess = false;
                                    countDownLatch.countDown();
                                    return;
                                }
                                // Login blocks this loader thread, keeping it off the UI thread
                                // and, through the latch, ahead of later executor tasks.
                                mRiscoCamera = RiscoCameraFactory.getRiscoCamera(ipCamId, mWeakActivity.get(), mScreenType, m_PlayView, mRiscoCamViewListener);
                                mRiscoCamera.login(ipCamId, RiscoCamView.this);

                               // PTZ setup runs only for PTZ-capable cameras; ptzScaleDetectorInit
                               // posts the detector's creation to the main thread.
                               if (mRiscoCamera.isPtz()){
                                        mIsPtz = true;
                                        ptzScaleDetectorInit();
                                        ptzRunnableInit(new WeakReference<>(RiscoCamView.this));

                                }
                                // The result is discarded here; the same query is repeated each
                                // time the overlay is shown.
                                mRiscoCamera.isSupportsPresets();

                                // Cleared before counting down so that once the executor resumes,
                                // touches and talk presses are accepted.
                                isInLoadingProccess = false;
                                countDownLatch.countDown();
                            }
                        });
                        loader.start();

                    }
                });

                try {
                    // Blocks the shared executor thread, not the UI thread, until the loader
                    // finishes.
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Starts local file playback on the calling thread. The progress thread starts first; it
     * sleeps a second before its first check and exits if no file is playing at that point. An
     * existing camera object is reused, otherwise one is created for camId without logging in.
     */
    @Override
    public void initialize(final Activity activity, final RiscoCamViewListener aListener,final String aFilePath,final boolean withAudio, final int camId) {
        mActivity = activity;
        mWeakActivity = new WeakReference<>(mActivity);
        mRiscoCamViewListener = aListener;
       screenType = RiscoCamViewType.LOCAL_FILE;
        mPlayProgress = 0;
        playProgressThread = new Thread(new PlayProgressRunnable());
        playProgressShouldRun = true;
        playProgressThread.start();

        if (mRiscoCamera == null) {
            mRiscoCamera = RiscoCameraFactory.getRiscoCamera(camId, mWeakActivity.get(), mScreenType, m_PlayView, mRiscoCamViewListener);
        }
        startFilePlay(aFilePath, withAudio);
        // Clears a stop flag that stopAllActions may have left set, so isLoggedIn and talk presses
        // are not blocked.
        isInStopProccess = false;



    }

    /**
     * Prepares the layout for live and snapshot use and may run several times on one view. The
     * layout is inflated only when the seek bar id is not already found, so repeat calls reuse the
     * existing children. A non-null snapshot listener selects snapshot mode: the play surface is
     * detached and m_PlayView set to null, so a camera created afterwards gets no surface.
     */
    private void initialize(Integer width,Integer height,VideoEventManager.VideoEventListener aVideoEventListenerSnap) {

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View riscoCam = findViewById(R.id.playSeekBar) != null ? this : inflater.inflate(R.layout.activity_risco_cam_layout, this, true);
        // Recreated on each call; runnables posted to an earlier handler still run on the same
        // main looper.
        mHandler = new Handler(Looper.getMainLooper());
        mDensity = this.getResources().getDisplayMetrics().density;
        mPrefs = getContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        if (sExecutorService == null){
            sExecutorService = Executors.newSingleThreadExecutor();
        }
        // Talk controls start hidden and are revealed by playCallback when the camera has a
        // speaker.
        if (mTalkButton != null) {
            mRelativeLayoutTalk.setVisibility(GONE);
            mTalkButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    talkButtonWasPressed();
                }
            });
        }

        if (mTalkButtonAlarm != null) {
            mTalkButtonAlarm.setVisibility(INVISIBLE);
            mTalkButtonAlarm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    talkButtonWasPressed();
                }
            });
        }

        seekBar = (SeekBar) riscoCam.findViewById(R.id.playSeekBar);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {

                    // Progress runs 0 to 100; dragging to 25 seeks to position 0.25 of the file on
                    // the camera's file-play port. Only user drags seek, so setProgress from the
                    // progress thread does not feed back into playback.
                    float pos = bar.getProgress() / 100f;
                    IPlaySDK.PLAYSetPlayPos(mRiscoCamera.getFilePlayPort(), pos);
                }
            }
        });

        // Starts hidden; startFilePlay and resumeFilePlay show it.
        seekBar.setAlpha(1f);
        seekBar.setVisibility(GONE);

        // Tints track and thumb with the mainButtonColor entry when the color map defines one.
        ComplexColor color = RGColorMap.getInstance().getColor("mainButtonColor");
        if (color != null){
            Drawable progress = seekBar.getProgressDrawable();
            Drawable thumb = seekBar.getThumb();
            progress.setColorFilter(color.getHexColor(), PorterDuff.Mode.SRC_IN);
            thumb.setColorFilter(color.getHexColor(), PorterDuff.Mode.SRC_IN);
        }

        if(aVideoEventListenerSnap == null) {
            m_PlayView = (SurfaceView) riscoCam.findViewById(R.id.view_PlayWindow);
            // The fixed buffer size applies only on Android N and later and only with both
            // dimensions given; the constructors pass null, leaving the surface sized by layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (width != null && height != null)
                    m_PlayView.getHolder().setFixedSize(width, height);
            }

            // Keeps the display awake while the surface is on screen.
            m_PlayView.setKeepScreenOn(true);

            final WeakReference<RiscoCamView> weakThis = new WeakReference<>(this);
            m_PlayView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final RiscoCamView camView = weakThis.get();
                    if (camView == null) {
                        return false;
                    }

                    // During loading the touch is consumed with no effect, so no PTZ command
                    // reaches a camera that is not logged in yet.
                    if (camView.isInLoadingProccess){
                        return true;
                    }
                    // Every event goes to ptzAction, which returns early when PTZ does not apply;
                    // only ACTION_UP goes on to the talk-button toggle.
                    RiscoCamView.this.ptzAction(weakThis, event);
                    if (event.getAction() != MotionEvent.ACTION_UP) {
                        return true;
                    }
                    // A tap on live video toggles the alarm talk button with a 250 ms fade, out
                    // when visible and in otherwise. The animation changes only alpha, so the real
                    // visibility flip happens in onAnimationEnd.
                    if ((camView.screenType == RiscoCamViewType.LIVE) && (camView.mTalkButtonAlarm != null) && (camView.hasMic)) {
                        final Animation fade;
                        if (camView.mTalkButtonAlarm.getVisibility() == View.VISIBLE && camView.screenType == RiscoCamViewType.LIVE) {
                            fade = new AlphaAnimation(1.0f, 0.0f);
                        } else {
                            fade = new AlphaAnimation(0.0f, 1.0f);
                        }
                        fade.setDuration(ANIM_TIME_SEEKBAR);

                        fade.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                final RiscoCamView camView = weakThis.get();
                                if (camView == null) {
                                    return;
                                }
                                if (camView.mTalkButtonAlarm.getVisibility() == View.VISIBLE) {
                                    camView.mTalkButtonAlarm.setVisibility(View.INVISIBLE);

                                } else {
                                    camView.mTalkButtonAlarm.setVisibility(View.VISIBLE);

                                }
                            }
                        });
                        camView.mTalkButtonAlarm.startAnimation(fade);
                    }
                    return true;
                }

            });
        } else {
            // In snapshot mode the surface's touch listener is removed and the reference dropped.
            if (m_PlayView != null){
                m_PlayView.setOnTouchListener(null);

            }
            m_PlayView = null;
        }
    }

    /**
     * Requires the loader to have created mRiscoCamera; the field is null before that.
     */
    @Override
    public boolean  startRealPlay() {
        return mRiscoCamera.startRealPlay();
    }


    @Override
    public void stopRealPlay() {
        mRiscoCamera.stopRealPlay();
    }

    /**
     * Stops everything asynchronously. The UI part runs at once on the calling thread: talk
     * controls and info view are hidden and the hide runnable posted. The counter is raised before
     * queuing so a loader not yet started skips login. The queued task runs after any earlier
     * setup on the shared executor; it joins the loader and talk threads, logs out, stops
     * recording, tells the listener, then lowers the counter. The synchronized lock covers only
     * the part on the calling thread.
     */
    @Override
    public synchronized void stopAllActions() {
        isInStopProccess = true;
        mStopActions.getAndIncrement();
        if (mRelativeLayoutTalk != null) mRelativeLayoutTalk.setVisibility(View.GONE);
        if (mTalkButtonAlarm != null) mTalkButtonAlarm.setVisibility(INVISIBLE);
        if (mImageViewPtzInfoView != null) mImageViewPtzInfoView.setVisibility(GONE);
        if (mRelativeLayoutPtzArrows != null) mHandler.post(mRunnablePtzArrows);
        sExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                waitForInitializationToBeDone();
                if (mRiscoCamera != null){
                    mRiscoCamera.logout();
                }

                // Runs on the executor thread; stopRecord posts its indicator change through
                // runOnUiThread.
                stopRecord();

                if (mRiscoCamViewListener != null) mRiscoCamViewListener.onEndStreamingSession();

                isInStopProccess = false;
                mStopActions.getAndDecrement();
            }
        });
    }



    /**
     * Shows the seek bar at the last known progress; mRiscoCamera must already exist, which the
     * file initialize ensures.
     */
    @Override
    public void startFilePlay(String aFilePath, boolean withAudio) {
        mRiscoCamera.startFilePlay(aFilePath, withAudio,mRiscoCamViewListener);
        seekBar.setProgress(mPlayProgress);
        seekBar.setVisibility(VISIBLE);
    }

    /**
     * The progress loop is stopped first so it posts no more updates; the seek bar reset is posted
     * to the UI thread and skipped when the activity is gone.
     */
    @Override
    public void stopFilePlay() {
        playProgressShouldRun = false;
        mRiscoCamera.stopFilePlay();
        final Activity activityStrong = mWeakActivity.get();
        if (activityStrong == null) {
            return;
        }
        activityStrong.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress(mPlayProgress);
                seekBar.setVisibility(GONE);
            }
        });
    }

    /**
     * Returns the position reported by the camera's pause, which callers can pass back to
     * resumeFilePlay. fillAfter keeps the bar transparent until the end callback makes it GONE.
     */
    public float pauseFilePlay() {
        playProgressShouldRun = false;
        float ret = mRiscoCamera.pauseFilePlay();

        // gone seekbar with animation
        final Animation erase = new AlphaAnimation(1.0f, 0.0f);
        erase.setDuration(ANIM_TIME_SEEKBAR);
        erase.setFillAfter(true);
        erase.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                seekBar.setVisibility(GONE);
            }
        });
        seekBar.startAnimation(erase);
        return ret;
    }

    /**
     * Starts a new progress thread on each resume, since the old one exits once pause clears
     * playProgressShouldRun. VISIBLE is set at animation start so the fade-in can be seen.
     */
    public void resumeFilePlay(float aPos, boolean withAudio) {
        mRiscoCamera.resumeFilePlay(aPos, withAudio);

        playProgressShouldRun = true;
        playProgressThread = new Thread(new PlayProgressRunnable());
        playProgressThread.start();

        // visible seekbar with animation
        final Animation appear = new AlphaAnimation(0.0f, 1.0f);
        appear.setDuration(ANIM_TIME_SEEKBAR);
        appear.setFillAfter(true);
        appear.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                seekBar.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        seekBar.startAnimation(appear);
    }
    @Override
    public void pauseRealPlay(){
        mRiscoCamera.pauseRealPlay();
    }
    @Override
    public void resumeRealPlay(){
        mRiscoCamera.resumeRealPlay();
    }

    /**
     * File length from the play SDK, or 0 when no file is playing.
     */
    public int getFileTime() {
        return mRiscoCamera.isFilePlaying() ? IPlaySDK.PLAYGetFileTime(mRiscoCamera.getFilePlayPort()) : 0;
    }

    /**
     * Records to a fresh name from getNewFileName; a null name starts nothing and returns false.
     * The indicator blinks only when the camera reports that recording started.
     */
    @Override
    public boolean startRecord() {
        recordFileName = getNewFileName();
        boolean ret = false;
        if (recordFileName != null) {
            ret = mRiscoCamera.startRecord(recordFileName);
            if (ret && mRecordingIndicator != null) {
                mRecordingIndicator.setVisibility(View.VISIBLE);
                Animation alphaAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.record_indicator_animation);
                mRecordingIndicator.startAnimation(alphaAnimation);
            }
        }
        return ret;
    }

    /**
     * Can be called when nothing is recording: after the camera stop, a null file name ends the
     * method. Otherwise the file goes to the gallery and the name is cleared, so a second call
     * stops the camera again but skips the gallery step. The indicator reset is posted to the UI
     * thread because stopAllActions calls this from the executor.
     */
    @Override
    public void stopRecord() {
        if (mRiscoCamera != null )
            mRiscoCamera.stopRecord();
        if (recordFileName == null) {
            return;
        }

        File recordFile = new File(recordFileName);
        // Add to gallery
        VideoEventManager.galleryAddPic(mActivity, recordFile);
        recordFileName = null;

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mRecordingIndicator != null) {
                    mRecordingIndicator.clearAnimation();
                    mRecordingIndicator.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Camera error callback; the message is built and delivered on the UI thread. Example: code
     * "12" gives the connection-failed text followed by " (Code: 12)".
     */
    @Override
    public void reportError(final String  aErrorCode) {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String text = mActivity.getString(R.string.camera_connection_failed) + " (" +
                        "Code: " + aErrorCode + ")";
                if (mRiscoCamViewListener != null){
                    mRiscoCamViewListener.onStreamingError(text);
                }                    }
        });

    }

    //region PTZ
    private void ptzAction(WeakReference<RiscoCamView> weakThis, android.view.MotionEvent event) {
        // Turns touches on the video into PTZ commands. ACTION_DOWN records the start point and
        // opens the overlay; ACTION_MOVE, throttled to one update per 250 ms with a small dead
        // zone, turns the drag since the last point into a direction code and sends a move when
        // the direction changes; ACTION_UP schedules the overlay hide and stops the active
        // direction. Nothing happens unless the camera is PTZ, the screen is CAMERA_TYPE, no file
        // is playing and the arrows layout was set.
        RiscoCamView camView = weakThis.get();
        if (camView == null) {
            return;
        }
        if (!camView.mIsPtz || camView.mScreenType != CameraFragment.CameraScreenType.CAMERA_TYPE || camView.mRiscoCamera.isFilePlaying() || camView.mRelativeLayoutPtzArrows == null){
            return;
        }

        // Cancels the pending hide so the overlay stays while the finger is down; ACTION_UP posts
        // it again.
        camView.mRelativeLayoutPtzArrows.removeCallbacks(mRunnablePtzArrows);
        final int action = event.getAction();

        // ptzScaleDetectorInit posts the detector's creation to the main handler, so on this event
        // the field is still null and the check below skips it; later events reach the new
        // detector.
        if (camView.mPtzScaleDetector == null){
            ptzScaleDetectorInit();
        }
        if (camView.mPtzScaleDetector != null) {
            camView.mPtzScaleDetector.onTouchEvent(event);
        }

        // While a pinch is zooming, move events are not used for panning; ACTION_UP still passes
        // to end the gesture.
        if ((camView.mPtzZoomIn || camView.mPtzZoomOut) && action != MotionEvent.ACTION_UP) {
            return;
        }

        int vDirection;
        if (action == android.view.MotionEvent.ACTION_DOWN) {
            camView.mPtzX = event.getX();
            camView.mPtzY = event.getY();

            // Opening the overlay restores the preset buttons and, from the kept flags, the set
            // button: overwrite when the selected preset exists and the camera has moved, or set
            // when an empty slot was chosen.
            if (camView.mRelativeLayoutPtzArrows.getVisibility() != View.VISIBLE) {
                camView.mRelativeLayoutPtzArrows.setVisibility(View.VISIBLE);
                if (camView.mRiscoCamera.isSupportsPresets()) {
                    camView.mButtonPtzPreset1.setVisibility(View.VISIBLE);
                    camView.mButtonPtzPreset2.setVisibility(View.VISIBLE);
                    camView.mButtonPtzPreset3.setVisibility(View.VISIBLE);
                    if (camView.mPtzPresetExists && camView.mPtzShowOverwrite) {
                        presetOverwrite();
                    } else if (camView.mPtzShowSet) {
                        presetSet();
                    }
                }
                camView.mImageViewPtzArrowsUp.setVisibility(View.VISIBLE);
                camView.mImageViewPtzArrowsDown.setVisibility(View.VISIBLE);
                camView.mImageViewPtzArrowsRight.setVisibility(View.VISIBLE);
                camView.mImageViewPtzArrowsLeft.setVisibility(View.VISIBLE);
            }
        } else if (action == android.view.MotionEvent.ACTION_MOVE) {
            long timestampPtzAction = System.currentTimeMillis();
            // With a move handled at t=1000 ms, events before t=1250 ms are dropped. ACTION_UP
            // resets mPtzStart to 0, so the first move of the next drag passes.
            if (camView.mPtzStart + kPtzDelayMs > timestampPtzAction) {
                return;
            }
            camView.mPtzStart = timestampPtzAction;

            float xPtzEnd = event.getX();
            float yPtzEnd = event.getY();

            // Deltas are start minus current, so moving the finger left gives a positive deltaX.
            int deltaX = (int) (camView.mPtzX - xPtzEnd);
            int deltaY = (int) (camView.mPtzY - yPtzEnd);

            // Dead zone of twice the rounded screen density in pixels; at density 3.0 the finger
            // must travel at least 6 px on one axis.
            int epsilon = Math.round(camView.mDensity) * 2;
            if (Math.abs(deltaX) < epsilon && Math.abs(deltaY) < epsilon) {
                return;
            }

            camView.mPtzX = xPtzEnd;
            camView.mPtzY = yPtzEnd;
            int ratio = 3;
            // ratio is the integer quotient of |deltaX| by |deltaY|, or 3 when deltaY is 0. Codes
            // 0 to 3 match those the arrow images send for up, down, left and right. Examples:
            // deltaX 30, deltaY 10 gives ratio 3 and code 3; deltaX 10, deltaY 30 gives ratio 0
            // and code 1; deltaX 20, deltaY 10 gives ratio 2, fails both strict tests and gets
            // code 35.
            if (deltaY != 0) {
                ratio = Math.abs(deltaX / deltaY);
            }
            // pick the PTZ direction from the drag delta; -1 when none fits
            if (deltaX > 0 && ratio > 2) {
                vDirection = 3;
            } else if (deltaX < 0 && ratio > 2) {
                vDirection = 2;
            } else if (deltaY > 0 && ratio < 1) {
                vDirection = 1;
            } else if (deltaY < 0 && ratio < 1) {
                vDirection = 0;
            } else if (deltaX > 0 && deltaY > 0 && ratio <= 2) {
                vDirection = 35;
            } else if (deltaX > 0 && deltaY < 0 && ratio <= 2) {
                vDirection = 33;
            } else if (deltaX < 0 && deltaY > 0 && ratio <= 2) {
                vDirection = 34;
            } else if (deltaX < 0 && deltaY < 0 && ratio <= 2) {
                vDirection = 32;
            } else {
                vDirection = -1;
            }

            // rotated camera: swap the vertical component of the direction
            if (camView.mRiscoCamera.getPtzrotationDegrees() > 0) {
                // Pairs swapped are 0 with 1, 32 with 34 and 33 with 35; codes 2, 3 and -1 pass
                // unchanged.
                if (vDirection == 0) {
                    vDirection = 1;
                } else if (vDirection == 1) {
                    vDirection = 0;
                } else if (vDirection == 32) {
                    vDirection = 34;
                } else if (vDirection == 34) {
                    vDirection = 32;
                } else if (vDirection == 33) {
                    vDirection = 35;
                } else if (vDirection == 35) {
                    vDirection = 33;
                }
            }
            // Only a change of direction is sent; further events in the same direction let the
            // current move continue. A -1 is stored so that a later valid direction counts as a
            // change, but no command goes out for it.
            if (camView.mPtzDirection == vDirection) {
                return;
            }
            camView.mPtzDirection = vDirection;
            if (vDirection == -1) {
                return;
            }
            final int fDirection = vDirection;
            // The move runs on the shared executor. When ptzMove returns true and the selected
            // slot holds a preset, the overlay will offer overwrite; the compass is shown in any
            // case once the move returns.
            sExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    final RiscoCamView camView = weakThis.get();
                    if (camView == null) {
                        return;
                    }
                    if (camView.mRiscoCamera.ptzMove(fDirection) && camView.mPtzPresetExists) {
                        camView.mPtzShowOverwrite = true;
                    }
                    camView.post(new Runnable() {
                        @Override
                        public void run() {
                            RiscoCamView camView = weakThis.get();
                            if (camView == null) {
                                return;
                            }
                            camView.mButtonPtzPresetCompass.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });
            // While a selection is less than 60 s old, the first move schedules its timeout.
            if (camView.mPtzPresetsSelectionTime + kPtzPresetSelectionMs > System.currentTimeMillis() && !camView.mIsPtzPresetSelectionTimeScheduled) {
                camView.mIsPtzPresetSelectionTimeScheduled = true;
                camView.mHandler.postDelayed(camView.mRunnablePtzPresetSelectionTime, kPtzPresetSelectionMs);
            }
        } else if (action == android.view.MotionEvent.ACTION_UP) {
            // Re-posts the 5 s hide cancelled on ACTION_DOWN or MOVE.
            camView.mRelativeLayoutPtzArrows.postDelayed(mRunnablePtzArrows, kPtzVisibilityMs);
            // Hiding the info view also ends a running info animation, which checks this
            // visibility after each frame.
            camView.mImageViewPtzInfoView.setVisibility(GONE);
            camView.mPtzZoomIn = false;
            camView.mPtzZoomOut = false;

            // The stop is queued behind any pending move, so it reaches the camera after the move
            // it ends; mPtzDirection returns to -2 only inside this task.
            sExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    final RiscoCamView camView = weakThis.get();
                    if (camView == null) {
                        return;
                    }
                    if (camView.mPtzDirection >= 0) {
                        camView.mRiscoCamera.ptzMoveStop(camView.mPtzDirection);
                    }
                    camView.mPtzStart = 0;
                    camView.mPtzDirection = -2;
                }
            });
        }
    }

    /**
     * Handles press and release on the arrow images. A press sends a move with the arrow's code,
     * up and down swapped on a rotated camera; a release queues ptzMoveStop(0) and posts the 5 s
     * hide again. Every touch sets mPtzStart to now, which also delays the next drag update on the
     * video by kPtzDelayMs.
     */
    private void ptzActionButtonArrows(WeakReference<RiscoCamView> weakThis, android.view.View view, android.view.MotionEvent motionEvent) {
        RiscoCamView camView = weakThis.get();
        if (camView == null) {
            return;
        }
        camView.mRelativeLayoutPtzArrows.removeCallbacks(mRunnablePtzArrows);
        camView.mPtzStart = System.currentTimeMillis();
        int vDirection = -1;
        if (view == camView.mImageViewPtzArrowsUp) {
            vDirection = 0;
        } else if (view == camView.mImageViewPtzArrowsDown) {
            vDirection = 1;
        } else if (view == camView.mImageViewPtzArrowsLeft) {
            vDirection = 2;
        } else if (view == camView.mImageViewPtzArrowsRight) {
            vDirection = 3;
        }
        if (camView.mRiscoCamera.getPtzrotationDegrees() > 0) {
            if (vDirection == 0) {
                vDirection = 1;
            } else if (vDirection == 1) {
                vDirection = 0;
            }
        }
        int action = motionEvent.getAction();
        if (action == android.view.MotionEvent.ACTION_DOWN) {
            // Touches on any other view leave the code at -1 and send nothing.
            if (vDirection == -1) {
                return;
            }
            final int fDirection = vDirection;
            sExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    RiscoCamView camView = weakThis.get();
                    if (camView == null) {
                        return;
                    }
                    // Same follow-up as a drag move: overwrite is offered for an existing preset,
                    // and the compass reappears.
                    if (camView.mRiscoCamera.ptzMove(fDirection) && camView.mPtzPresetExists) {
                        camView.mPtzShowOverwrite = true;
                    }
                    camView.post(new Runnable() {
                        @Override
                        public void run() {
                            RiscoCamView camView = weakThis.get();
                            if (camView == null) {
                                return;
                            }
                            camView.mButtonPtzPresetCompass.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });
            if (camView.mPtzPresetsSelectionTime + kPtzPresetSelectionMs > System.currentTimeMillis() && !camView.mIsPtzPresetSelectionTimeScheduled) {
                camView.mIsPtzPresetSelectionTimeScheduled = true;
                camView.mHandler.postDelayed(camView.mRunnablePtzPresetSelectionTime, kPtzPresetSelectionMs);
            }
        } else if (action == android.view.MotionEvent.ACTION_UP) {
            sExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    RiscoCamView camView = weakThis.get();
                    if (camView == null) {
                        return;
                    }
                    camView.mRiscoCamera.ptzMoveStop(0);
                }
            });
            camView.mRelativeLayoutPtzArrows.postDelayed(mRunnablePtzArrows, kPtzVisibilityMs);
        }
    }

    /**
     * Highlights one preset button or, with null, clears the selection. All three are first reset
     * to the border drawable with semi-transparent text. For a selected button the label is cut
     * out of a bitmap of the highlight drawable, the button's own text made transparent, and the
     * selection time recorded for the 60 s timeout. Uses the button's current width and height, so
     * the button must be laid out.
     */
    private void setPresetSelected(Button aButton) {
        mButtonPtzPreset1.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.xml_preset_button_border));
        mButtonPtzPreset1.setTextColor(ContextCompat.getColor(getContext(), R.color.white_transparency_128));
        mButtonPtzPreset2.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.xml_preset_button_border));
        mButtonPtzPreset2.setTextColor(ContextCompat.getColor(getContext(), R.color.white_transparency_128));
        mButtonPtzPreset3.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.xml_preset_button_border));
        mButtonPtzPreset3.setTextColor(ContextCompat.getColor(getContext(), R.color.white_transparency_128));

        if (aButton == null) {
            mPtzShowSet = false;
            mPtzShowOverwrite = false;
            mButtonPtzPresetSet.setVisibility(GONE);
            return;
        }

        mButtonPtzPresetCompass.setVisibility(View.VISIBLE);

        // The real label is made transparent so only the cut-out drawn into the bitmap shows.
        aButton.setTextColor(0x00000000);

        if (mDrawablePresets == null) {
            mDrawablePresets = getResources().getDrawable(R.drawable.xml_preset_button_selected);
        }

        int width = aButton.getWidth();
        int height = aButton.getHeight();

        final Bitmap bitmap = ConstantsRisco.convertToBitmap(mDrawablePresets, width, height);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        // A transparent color with SRC mode writes transparent pixels wherever glyphs fall, so the
        // label appears as a hole in the highlight.
        paint.setColor(0x00000000);
        paint.setTextSize(aButton.getTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        paint.setTypeface(aButton.getTypeface());


        // The baseline is half a text size below center, raised by 2 dp: height 120, text size 40
        // and density 3 give 60 + 20 - 6 = 74.
        canvas.drawText(aButton.getText().toString(), width / 2, height / 2 + (int) (aButton.getTextSize() / 2) - Math.round(mDensity * 2), paint);

        aButton.setBackground(new BitmapDrawable(getResources(), bitmap));
        mPtzPresetsSelectionTime = System.currentTimeMillis();

        // Built once, holding the view weakly; when it fires it clears the highlight, hides the
        // set button and resets both overlay flags.
        if (mRunnablePtzPresetSelectionTime == null) {
            final WeakReference<RiscoCamView> weakThis = new WeakReference<>(this);
            mRunnablePtzPresetSelectionTime = new Runnable() {
                @Override
                public void run() {
                    RiscoCamView camView = weakThis.get();
                    if (camView == null) {
                        return;
                    }
                    camView.setPresetSelected(null);
                    camView.mButtonPtzPresetSet.setVisibility(GONE);
                    camView.mPtzShowSet = false;
                    camView.mPtzShowOverwrite = false;
                }
            };
        }
    }

    /**
     * Offers saving the current position to an empty slot: records that no preset exists for the
     * selection and shows the push-pin set button. Does nothing when the camera lacks preset
     * support.
     */
    private void presetSet() {
        if (!mRiscoCamera.isSupportsPresets()) {
            return;
        }
        mPtzPresetExists = false;
        mPtzShowSet = true;
        mPtzShowOverwrite = false;
        mButtonPtzPresetSet.setBackground(getResources().getDrawable(R.drawable.push_pin));
        mButtonPtzPresetSet.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the set button for re-saving an existing preset, but only while the overlay is
     * visible; the flags kept by callers let ptzAction show it when the overlay reopens.
     */
    private void presetOverwrite() {
        if (!mRiscoCamera.isSupportsPresets())
            return;

        if (mRelativeLayoutPtzArrows.getVisibility() != View.VISIBLE)
            return;
        mButtonPtzPresetSet.setBackground(getResources().getDrawable(R.drawable.push_pin));
        mButtonPtzPresetSet.setVisibility(View.VISIBLE);
    }


    /**
     * Built once per view; later calls keep the first runnable and its weak reference.
     */
    private void ptzRunnableInit(final WeakReference<RiscoCamView>  weakThis) {
        if (mRunnablePtzArrows == null) {
            mRunnablePtzArrows = new Runnable() {
                @Override
                public void run() {
                    RiscoCamView camView = null;
                    if (weakThis != null) {
                        camView = weakThis.get();
                    }
                    if (camView == null) {
                        return;
                    }
                    camView.mRelativeLayoutPtzArrows.setVisibility(GONE);
                    camView.mButtonPtzPreset1.setVisibility(GONE);
                    camView.mButtonPtzPreset2.setVisibility(GONE);
                    camView.mButtonPtzPreset3.setVisibility(GONE);
                    camView.mButtonPtzPresetSet.setVisibility(GONE);
                    camView.mImageViewPtzActionCompletedSuccess.setVisibility(GONE);
                }
            };
        }
    }

    /**
     * Called from the loader thread, so the detector is created on the main thread through
     * mHandler. Only the first scale direction of a pinch sends a zoom command: onScale returns
     * early while either latch is set, and ACTION_UP in ptzAction clears them. onScaleEnd sends
     * the matching zoom stop.
     */
    private void ptzScaleDetectorInit() {
        final WeakReference<RiscoCamView> weakThis = new WeakReference<>(this);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPtzScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
                    @Override
                    public void onScaleEnd(final ScaleGestureDetector detector) {
                        RiscoCamView camView = weakThis.get();
                        if (camView == null) {
                            return;
                        }
                        if (camView.mPtzZoomIn) {
                            camView.mRiscoCamera.ptzZoomInStop();
                        } else if (camView.mPtzZoomOut) {
                            camView.mRiscoCamera.ptzZoomOutStop();
                        }
                    }

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        RiscoCamView camView = weakThis.get();
                        if (camView == null) {
                            return false;
                        }
                        return true;
                    }

                    @Override
                    public boolean onScale(final ScaleGestureDetector detector) {
                        RiscoCamView camView = weakThis.get();
                        if (camView == null) {
                            return false;
                        }
                        // A factor of 1.05, fingers spreading, starts zoom-in; 0.95 starts
                        // zoom-out; exactly 1 sends nothing.
                        float scaleFactor = detector.getScaleFactor();
                        if (scaleFactor > 1) {
                            if (camView.mPtzZoomIn || camView.mPtzZoomOut) {
                                return true;
                            }
                            camView.mPtzZoomIn = true;
                            camView.mRiscoCamera.ptzZoomIn();
                        } else if (scaleFactor < 1) {
                            if (camView.mPtzZoomOut || camView.mPtzZoomIn) {
                                return true;
                            }
                            camView.mPtzZoomOut = true;
                            camView.mRiscoCamera.ptzZoomOut();
                        }
                        return true;
                    }
                });
            }
        });
    }

    /**
     * Saves the current camera position into the selected slot on the UI thread; the set button is
     * disabled during the call and re-enabled whatever the result. On success the pending timeout
     * is cancelled, the selection time restarts, the success image shows, the highlight is redrawn
     * and the preset list is requested again with the login handle.
     */
    private void ptzPresetSetAction() {
        mButtonPtzPresetSet.setEnabled(false);
        if (mRiscoCamera.ptzPresetSet((byte) mPtzPresetSelected)) {
            mHandler.removeCallbacks(mRunnablePtzPresetSelectionTime);
            mPtzPresetsSelectionTime = System.currentTimeMillis();
            mImageViewPtzActionCompletedSuccess.setVisibility(View.VISIBLE);

            if (mPtzPresetSelected == PRESET_1) {
                setPresetSelected(mButtonPtzPreset1);
            } else if (mPtzPresetSelected == PRESET_2) {
                setPresetSelected(mButtonPtzPreset2);
            } else if (mPtzPresetSelected == PRESET_3) {
                setPresetSelected(mButtonPtzPreset3);
            }

            mRiscoCamera.getPtzPresetList(mRiscoCamera.getLoginHandle());
        }
        mButtonPtzPresetSet.setEnabled(true);
    }

    /**
     * Plays a frame animation on the info view from the shared executor thread and holds that
     * thread until the loop ends, so PTZ commands and logout tasks queued meanwhile wait. Each
     * frame is loaded off the UI thread and posted for display, then the thread sleeps only for
     * what remains of aFrameTime.
     */
    private void playInfoAnimation(WeakReference<RiscoCamView> weakThis, final int[] aIds, final int aFrameTime, final Animation.AnimationListener aAnimationListener) {
        sExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                RiscoCamView camView = weakThis.get();
                if (camView == null) {
                    return;
                }
                Resources res = camView.getResources();
                final Resources.Theme theme = getContext().getTheme();
                Drawable firstDrawable;

                // Before Lollipop drawables load through ContextCompat; from Lollipop on, the
                // themed Resources overload is used.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                    firstDrawable = ContextCompat.getDrawable(mActivity, aIds[0]);
                } else {
                    firstDrawable = res.getDrawable(aIds[0], theme);
                }

                final Drawable finalFirstDrawable = firstDrawable;
                camView.post(new Runnable() {
                    @Override
                    public void run() {
                        RiscoCamView camView = weakThis.get();
                        if (camView == null) {
                            return;
                        }
                        camView.setInfoViewBg(finalFirstDrawable);
                    }
                });
                Drawable curDrawable = null;
                long millisNow;
                long lastTime = System.currentTimeMillis();
                long extra;
                int length = aIds.length;
                for (int i = 1; i < length; i++) {
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                        curDrawable = ContextCompat.getDrawable(mActivity, aIds[i]);
                    } else {
                        curDrawable = res.getDrawable(aIds[i], theme);
                    }
                    millisNow = System.currentTimeMillis();
                    // With a 40 ms frame time and 15 ms spent loading, the thread sleeps 25 ms; if
                    // loading took 40 ms or more it does not sleep.
                    extra = lastTime + aFrameTime - millisNow;
                    if (extra > 0) {
                        try {
                            Thread.sleep(extra);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    final Drawable drawable = curDrawable;
                    camView.post(new Runnable() {
                        @Override
                        public void run() {
                            RiscoCamView camView = weakThis.get();
                            if (camView == null) {
                                return;
                            }
                            camView.setInfoViewBg(drawable);
                        }
                    });


                    lastTime = System.currentTimeMillis();

                    // The loop ends only when the info view stops being visible, read here from
                    // the background thread; frame 0 is posted once, before the loop.
                    if (camView.mImageViewPtzInfoView.getVisibility() != VISIBLE) {
                        break;
                    }
                    // loop the frames while the info view stays visible
                    i = (i == length - 1) ? 1 : i;

                }
                // Completion is reported on the UI thread with a null Animation, since no
                // Animation object drives this sequence.
                camView.post(new Runnable() {
                    @Override
                    public void run() {
                        aAnimationListener.onAnimationEnd(null);
                    }
                });
            }
        });
    }

    private void setInfoViewBg(Drawable drawable) {
        mImageViewPtzInfoView.setBackground(drawable);
    }

    //endregion

    private int[] getInfoIds() {
        // Frames of the PTZ info animation in play order, shown at 40 ms each by
        // ptzPlayInfoAnimation.
        return new int[]{R.drawable.arrows2_00000,
                R.drawable.arrows2_00001,
                R.drawable.arrows2_00002,
                R.drawable.arrows2_00003,
                R.drawable.arrows2_00004,
                R.drawable.arrows2_00005,
                R.drawable.arrows2_00006,
                R.drawable.arrows2_00007,
                R.drawable.arrows2_00008,
                R.drawable.arrows2_00009,
                R.drawable.arrows2_00010,
                R.drawable.arrows2_00011,
                R.drawable.arrows2_00012,
                R.drawable.arrows2_00013,
                R.drawable.arrows2_00014,
                R.drawable.arrows2_00015,
                R.drawable.arrows2_00016,
                R.drawable.arrows2_00017,
                R.drawable.arrows2_00018,
                R.drawable.arrows2_00019,
                R.drawable.arrows2_00020,
                R.drawable.arrows2_00021,
                R.drawable.arrows2_00022,
                R.drawable.arrows2_00023,
                R.drawable.arrows2_00024,
                R.drawable.arrows2_00025,
                R.drawable.arrows2_00026,
                R.drawable.arrows2_00027,
                R.drawable.arrows2_00028,
                R.drawable.arrows2_00029,
                R.drawable.arrows2_00030,
                R.drawable.arrows2_00031,
                R.drawable.arrows2_00032,
                R.drawable.arrows2_00033,
                R.drawable.arrows2_00034,
                R.drawable.arrows2_00035,
                R.drawable.arrows2_00036,
                R.drawable.arrows2_00037,
                R.drawable.arrows2_00038,
                R.drawable.arrows2_00039,
                R.drawable.arrows2_00040,
                R.drawable.arrows2_00041,
                R.drawable.arrows2_00042,
                R.drawable.arrows2_00043,
                R.drawable.arrows2_00044,
                R.drawable.arrows2_00045,
                R.drawable.arrows2_00046,
                R.drawable.arrows2_00047,
                R.drawable.arrows2_00048,
                R.drawable.arrows2_00049,
                R.drawable.arrows2_00050,
                R.drawable.arrows2_00051,
                R.drawable.arrows2_00052,
                R.drawable.arrows2_00053,
                R.drawable.arrows2_00054,
                R.drawable.arrows2_00055,
                R.drawable.arrows2_00056,
                R.drawable.arrows2_00057,
                R.drawable.arrows2_00058,
                R.drawable.arrows2_00059,
                R.drawable.arrows2_00060,
                R.drawable.arrows2_00061,
                R.drawable.arrows2_00062};
    }

    /**
     * Blocks the caller, the shared executor in every use here, until the current loader and talk
     * threads end; the fields are not cleared, and join on a finished thread returns at once. An
     * interruption is logged and the wait abandoned.
     */
    private void waitForInitializationToBeDone() {
        try {
            if (loader != null) {
                loader.join();
            }
            if (talkThread!=null) {
                talkThread.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on talkThread: starts the talk session, then on the UI thread picks the mic icon from
     * m_bRecordStatus and re-enables the buttons disabled in talkButtonWasPressed.
     */
    private void startTalk() {
        mRiscoCamera.startTalk();

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mTalkButton != null) {
                    Drawable drawable;
                    if (mRiscoCamera.m_bRecordStatus) {
                        drawable = ContextCompat.getDrawable(getContext(), R.drawable.mic_on);
                        if (mImageViewTalk != null) {
                            mImageViewTalk.setVisibility(View.VISIBLE);
                        }
                    } else {
                        drawable = ContextCompat.getDrawable(getContext(), R.drawable.mic_mute);
                        if (mImageViewTalk != null) {
                            mImageViewTalk.setVisibility(View.GONE);
                        }
                    }
                    // setCompoundDrawables needs explicit bounds, unlike the intrinsic-bounds
                    // variant; the icon is then tinted with the iconColor design color.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    DesignController.setColor(drawable, "iconColor", ContextCompat.getColor(getContext(), R.color.icons_color));
                    mTalkButton.setCompoundDrawables(null, drawable, null, null);
                    mTalkButton.setEnabled(true);
                }
                if (mTalkButtonAlarm != null) {
                    int drawable;
                    if (mRiscoCamera.m_bRecordStatus) {
                        drawable = R.drawable.mic_on_alarm;
                    } else {
                        drawable = R.drawable.mic_mute_alarm;
                    }
                    mTalkButtonAlarm.setBackgroundResource(drawable);
                    mTalkButtonAlarm.setEnabled(true);
                }

            }

        });
    }

    /**
     * Mirror of startTalk for ending the session; the icons again follow m_bRecordStatus as read
     * after the stop.
     */
    private void stopTalk() {
        mRiscoCamera.stopTalk();

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mTalkButton != null) {
                    Drawable drawable;
                    if (mRiscoCamera.m_bRecordStatus) {
                        drawable = ContextCompat.getDrawable(getContext(), R.drawable.mic_on);
                        if (mImageViewTalk != null) {
                            mImageViewTalk.setVisibility(View.VISIBLE);
                        }
                    } else {
                        drawable = ContextCompat.getDrawable(getContext(), R.drawable.mic_mute);
                        if (mImageViewTalk != null) {
                            mImageViewTalk.setVisibility(View.GONE);
                        }
                    }
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    DesignController.setColor(drawable, "iconColor", ContextCompat.getColor(getContext(), R.color.icons_color));
                    mTalkButton.setCompoundDrawables(null, drawable, null, null);
                    mTalkButton.setEnabled(true);
                }
                if (mTalkButtonAlarm != null) {
                    int drawable;
                    if (mRiscoCamera.m_bRecordStatus) {
                        drawable = R.drawable.mic_on_alarm;
                    } else {
                        drawable = R.drawable.mic_mute_alarm;
                    }
                    mTalkButtonAlarm.setBackgroundResource(drawable);
                    mTalkButtonAlarm.setEnabled(true);
                }
            }


        });
    }

    /**
     * Toggles two-way talk. Ignored while loading or stopping and while an earlier toggle has the
     * buttons disabled. Without RECORD_AUDIO permission, a runnable that re-enters this method is
     * stored in SharedState under the request code and the permission is requested; otherwise the
     * buttons are disabled and a new talkThread starts or stops talk.
     */
    private void talkButtonWasPressed() {
        if (isInLoadingProccess || isInStopProccess) {
            return;
        }
        if ((mTalkButton != null) && (!mTalkButton.isEnabled())) {
            return;
        }
        if ((mTalkButtonAlarm != null) && !mTalkButtonAlarm.isEnabled()) {
            return;
        }

        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            final WeakReference<RiscoCamView> weakThis = new WeakReference<>(this);
            final WeakReference<Activity> weakActivity = new WeakReference<>(mActivity);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (weakActivity.get() == null) return;
                    RiscoCamView outerObject = weakThis.get();
                    if (outerObject == null) return;
                    outerObject.talkButtonWasPressed();
                }
            };
            SharedState.getInstance().setMapRunnable(ConstantsRisco.PERMISSION_RECORD_AUDIO, runnable);
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    ConstantsRisco.PERMISSION_RECORD_AUDIO);

        } else {
            if (mTalkButton != null) {
                mTalkButton.setEnabled(false);
            }
            if (mTalkButtonAlarm != null) {
                mTalkButtonAlarm.setEnabled(false);
            }
            talkThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // A talk handle of 0 means no session is open, so the toggle starts one.
                    if (mRiscoCamera.m_TalkHandle == 0) {

                        startTalk();
                    } else {
                        stopTalk();
                    }
                }
            });
            talkThread.start();
        }
    }
    /**
     * Saves one frame to aDestinationFilePath. While a file plays, the frame is captured from its
     * port at once. Otherwise the source file is opened on a free port and played; the display
     * callback waits for the first decoded frame, unregisters itself, and 32 ms later on the main
     * thread captures the frame, stops and closes the port. A positive capture result counts as
     * success; only this second path adds the picture to the gallery.
     */
    public void savePicture(String aSourceFilePath, final String aDestinationFilePath) {
        if (mRiscoCamera.isFilePlaying()) {
            int res = IPlaySDK.PLAYCatchPic(mRiscoCamera.getFilePlayPort(), aDestinationFilePath);

            String message;
            String title;
            final Activity activityStrong = mWeakActivity.get();
            if (activityStrong == null) {
                return;
            }
            if (res > 0) {
                message = activityStrong.getString(R.string.save_image_success);
                title = activityStrong.getString(R.string.save_image);
                DialogManager.getInstance().showErrorDialog(activityStrong, message, title);
            } else {
                message = activityStrong.getString(R.string.save_image_failed);
                title = activityStrong.getString(R.string.general_error);
                DialogManager.getInstance().showErrorDialog(activityStrong, message, title);
            }
        } else {
            final int portFilePlay = IPlaySDK.PLAYGetFreePort();
            IPlaySDK.PLAYOpenFile(portFilePlay, aSourceFilePath);
            IPlaySDK.PLAYPlay(portFilePlay, null);
            IPlaySDK.PLAYSetDisplayCallBack(portFilePlay, new IPlaySDKCallBack.fDisplayCBFun() {
                @Override
                public void invoke(int arg0, byte[] arg1, int arg2, int arg3, int arg4, int arg5, int arg6, long arg7) {
                    // Unregistering first keeps later frames from scheduling more captures.
                    IPlaySDK.PLAYSetDisplayCallBack(portFilePlay, null, 0L);
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            int res = IPlaySDK.PLAYCatchPic(portFilePlay, aDestinationFilePath);

                            IPlaySDK.PLAYStop(portFilePlay);
                            IPlaySDK.PLAYCloseFile(portFilePlay);

                            String message;
                            String title;

                            final Activity activityStrong = mWeakActivity.get();
                            if (activityStrong== null) {
                                return;
                            }
                            if (res > 0) {
                                //Add to gallery
                                VideoEventManager.galleryAddPic(activityStrong, new File(aDestinationFilePath));
                                message = activityStrong.getString(R.string.save_image_success);
                                title = activityStrong.getString(R.string.save_image);
                                DialogManager.getInstance().showErrorDialog(activityStrong, message, title);

                            } else {
                                message = activityStrong.getString(R.string.save_image_failed);
                                title = activityStrong.getString(R.string.general_error);
                                DialogManager.getInstance().showErrorDialog(activityStrong, message, title);
                            }
                        }
                    }, 32);
                }
            }, 0L);
        }
    }



    /**
     * Posts to the arrows layout so walkthrough runs on the UI thread after the messages already
     * queued.
     */
    public void showWalkthrough() {
        final WeakReference<RiscoCamView> weakThis = new WeakReference<>(this);
        mRelativeLayoutPtzArrows.post(new Runnable() {
            @Override
            public void run() {
                RiscoCamView camView = weakThis.get();
                if (camView == null) {
                    return;
                }
                camView.walkthrough();
            }
        });
    }

    /**
     * Builds the PTZ walkthrough from parallel lists of target view, text and highlight rectangle
     * for compass, rotate, presets and set, plus a snapshot of the preset bar under key 2, the
     * index of the preset entry. In landscape the preset and set entries are dropped from views
     * and texts and the snapshot map is emptied. The fragment goes into frame_container on the
     * back stack, then the overlay hides and the info button is re-enabled. mActivity must be a
     * FragmentActivity and the parent a FrameLayout.
     */
    private void walkthrough() {
        mHandler.removeCallbacks(mRunnablePtzArrows);
        mRelativeLayoutPtzArrows.removeCallbacks(mRunnablePtzArrows);
        ViewGroup viewGroup = (ViewGroup) mButtonPtzPreset1.getParent();
        mButtonPtzPresetSet.setVisibility(INVISIBLE);
        // The cache is copied into a new Bitmap before being disabled, which releases the cached
        // one.
        viewGroup.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(viewGroup.getDrawingCache());
        viewGroup.setDrawingCacheEnabled(false);
        HashMap<Integer, Bitmap> hashMap = new HashMap<>();
        hashMap.put(2, bitmap);

        ArrayList<View> views = new ArrayList<>();
        views.add(mButtonPtzPresetCompass);
        views.add(mButtonPtzRotateCamera);
        views.add(mButtonPtzPreset1);
        views.add(mButtonPtzPresetSet);
        ArrayList<String> texts = new ArrayList<>();

        texts.add(mWeakActivity.get().getResources().getString(R.string.walkthrough4));
        texts.add(mWeakActivity.get().getResources().getString(R.string.walkthrough3));
        texts.add(mWeakActivity.get().getResources().getString(R.string.walkthrough2));
        texts.add(mWeakActivity.get().getResources().getString(R.string.walkthrough1));

        FrameLayout frameLayout = (FrameLayout) getParent();

        ArrayList<Rect> rects = new ArrayList<>();
        Rect rect;

        rect = new Rect();
        // Rects use the parent frame's coordinates: button position plus the frame's offset. The
        // compass rect moves up by half its bottom margin and down by 3 dp; with a 20 px margin at
        // density 2 that is -10 + 6 = -4 px.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mButtonPtzPresetCompass.getLayoutParams();
        rect.left = (int) (mButtonPtzPresetCompass.getX() + frameLayout.getX());
        rect.top = (int) (mButtonPtzPresetCompass.getY() + frameLayout.getY() - (layoutParams.bottomMargin / 2) + 3 * mDensity);
        rect.right = (int) (mButtonPtzPresetCompass.getX() + frameLayout.getX() + mButtonPtzPresetCompass.getWidth());
        rect.bottom = (int) (mButtonPtzPresetCompass.getY() + frameLayout.getY() + mButtonPtzPresetCompass.getHeight() - (layoutParams.bottomMargin / 2) + 3 * mDensity);
        rects.add(rect);

        rect = new Rect();
        layoutParams = (ViewGroup.MarginLayoutParams) mButtonPtzRotateCamera.getLayoutParams();
        rect.left = (int) (mButtonPtzRotateCamera.getX() + frameLayout.getX());
        rect.top = (int) (mButtonPtzRotateCamera.getY() + frameLayout.getY() - (layoutParams.bottomMargin / 2));
        rect.right = (int) (mButtonPtzRotateCamera.getX() + frameLayout.getX() + mButtonPtzRotateCamera.getWidth());
        rect.bottom = (int) (mButtonPtzRotateCamera.getY() + frameLayout.getY() + mButtonPtzRotateCamera.getHeight() - (layoutParams.bottomMargin / 2));
        rects.add(rect);

        layoutParams = (ViewGroup.MarginLayoutParams) mButtonPtzPreset1.getLayoutParams();
        viewGroup = (ViewGroup) mButtonPtzPreset1.getParent();
        rect = new Rect();
        // Spans from preset 1's left edge, widened by its start margin and the bar's top padding,
        // to preset 3's right edge, in the bar's own coordinates.
        rect.left = (int) (mButtonPtzPreset1.getX() - layoutParams.getMarginStart());
        rect.top = (int) (mButtonPtzPreset1.getY() - viewGroup.getPaddingTop());
        rect.right = (int) mButtonPtzPreset3.getX() + mButtonPtzPreset3.getWidth();
        rect.bottom = (int) mButtonPtzPreset1.getY() + mButtonPtzPreset1.getHeight();
        rects.add(rect);

        rect = new Rect();
        // Pinned to the right edge of the arrows layout at the set button's own y.
        rect.left = mRelativeLayoutPtzArrows.getWidth() - mButtonPtzPresetSet.getWidth();
        rect.top = (int) mButtonPtzPresetSet.getY();
        rect.right = rect.left + mButtonPtzPresetSet.getWidth();
        rect.bottom = rect.top + mButtonPtzPresetSet.getHeight();
        rects.add(rect);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // Removing index 2 twice drops the preset entry and then the set entry, which shifted
            // into index 2.
            hashMap.clear();
            views.remove(2);
            views.remove(2);
            texts.remove(2);
            texts.remove(2);

        }

        // The back stack entry lets the back key remove the fragment.
        WalkthroughFragment walkthroughFragment = new WalkthroughFragment(views, texts, rects, this, hashMap);
        ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction().add(R.id.frame_container,
                walkthroughFragment, "WalkthroughFragment").addToBackStack(null).commit();
        mRelativeLayoutPtzArrows.post(mRunnablePtzArrows);
        mButtonPtzInfo.setEnabled(true);

    }

    /**
     * Polls file playback once a second and moves the seek bar. The play position is a fraction
     * turned into a percent, 0.37 becoming 37; a position of exactly 0 keeps the previous value.
     * The loop exits when the flag is cleared or no file is playing; exceptions, an interrupted
     * sleep included, are logged and the loop goes on.
     */
    class PlayProgressRunnable implements Runnable {
        @Override
        public void run() {
            while (playProgressShouldRun) {
                try {
                    Thread.sleep(1000);
                    if (!playProgressShouldRun || !mRiscoCamera.isFilePlaying()) {
                        break;
                    }
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            float pos = IPlaySDK.PLAYGetPlayPos(mRiscoCamera.getFilePlayPort());
                            if (pos != 0f) {
                                mPlayProgress = (int) (100 * pos);
                            }

                            seekBar.setProgress(mPlayProgress);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /////////////////////////////Getters & Setters////////////////////////////

    public ExecutorService getExecutorService() {
        return sExecutorService;
    }

    public RiscoCamera getRiscoCamera() {
        return mRiscoCamera;
    }

    /**
     * Read by the factory calls in the loaders and by every PTZ check; only CAMERA_TYPE allows PTZ
     * gestures and overlays.
     */
    public void setScreenType(CameraFragment.CameraScreenType aScreenType) {
        this.mScreenType = aScreenType;
    }

    /**
     * Shows the overlay for 5 s when a PTZ camera is live on a CAMERA_TYPE screen and this view is
     * visible, restoring preset and set buttons as ptzAction does on ACTION_DOWN.
     */
    public void ptzArrowsShow() {
        if (mRiscoCamera != null && !mRiscoCamera.isFilePlaying() && mIsPtz && mScreenType == CameraFragment.CameraScreenType.CAMERA_TYPE && getVisibility() == VISIBLE) {

            if (mRiscoCamera.isSupportsPresets()) {
                mButtonPtzPreset1.setVisibility(View.VISIBLE);
                mButtonPtzPreset2.setVisibility(View.VISIBLE);
                mButtonPtzPreset3.setVisibility(View.VISIBLE);
                if (mPtzPresetExists && mPtzShowOverwrite) {
                    presetOverwrite();
                } else if (mPtzShowSet) {
                    presetSet();
                }
            }

            mRelativeLayoutPtzArrows.setVisibility(View.VISIBLE);
            mRelativeLayoutPtzArrows.postDelayed(mRunnablePtzArrows, kPtzVisibilityMs);

        }
    }

    /**
     * Schedules a hide without cancelling an earlier post, so a pending hide still fires at its
     * own time.
     */
    public void ptzArrowsHide() {
        mRelativeLayoutPtzArrows.postDelayed(mRunnablePtzArrows, kPtzVisibilityMs);
    }

    /**
     * Shows every preset and the set button with no hide scheduled; playCallback uses it before
     * the first walkthrough so all targets are on screen.
     */
    public void ptzArrowsShowAll (){
        mRelativeLayoutPtzArrows.setVisibility(View.VISIBLE);
        mButtonPtzPreset1.setVisibility(View.VISIBLE);
        mButtonPtzPreset2.setVisibility(View.VISIBLE);
        mButtonPtzPreset3.setVisibility(View.VISIBLE);
        mButtonPtzPresetSet.setVisibility(View.VISIBLE);

    }

    /**
     * Hides the overlay and turns off PTZ gesture handling for this view.
     */
    private void ptzRemove() {
        mHandler.post(mRunnablePtzArrows);
        mIsPtz = false;
    }

    /**
     * Shows the info view and hides the overlay at once, then runs the 63 frames at 40 ms each
     * until the info view is hidden, by a tap on it or by ACTION_UP on the video. When the loop
     * ends, ptzArrowsShow brings the overlay back.
     */
    public void ptzPlayInfoAnimation() {
        mImageViewPtzInfoView.setVisibility(View.VISIBLE);
        mHandler.removeCallbacks(mRunnablePtzArrows);
        mHandler.post(mRunnablePtzArrows);

        final WeakReference<RiscoCamView> weakThis = new WeakReference<>(this);
        playInfoAnimation(weakThis, getInfoIds(), 40, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation aAnimation) {
                RiscoCamView camView = weakThis.get();
                if (camView == null) {
                    return;
                }
                camView.mHandler.removeCallbacks(camView.mRunnablePtzArrows);
                camView.ptzArrowsShow();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mImageViewPtzInfoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mImageViewPtzInfoView.setVisibility(View.GONE);
                mImageViewPtzInfoView.setOnClickListener(null);
            }
        });
    }
    /**
     * A stop in progress reads as logged out and a setup in progress as logged in; otherwise a
     * non-zero login handle means logged in.
     */
    public boolean isLoggedIn(){

        if (isInStopProccess)
            return false;
        if (isInLoadingProccess)
            return true;

        if ((mRiscoCamera != null) && (mRiscoCamera.getLoginHandle() != 0))
            return true;
        return false;
    }

    /**
     * Grabs a still image with the same queued pattern as live setup: on the executor it waits for
     * earlier threads, prepares the layout in snapshot mode on the main thread, reuses or creates
     * the camera, and a loader thread runs the camera's takeImage while the executor waits on the
     * latch.
     */
    public void takeImage(final Activity aActivity, final int aIpCamID, final int aSnapWidth, final int aSnapHeight, final RiscoCamViewListener aRiscoCamViewListener,final VideoEventManager.VideoEventListener aVideoEventListener){
        sExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                waitForInitializationToBeDone();
                // Set on the executor thread before any UI work, so surface touches are ignored
                // from the moment the task starts.
                isInLoadingProccess = true;
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initialize(aSnapWidth, aSnapHeight,aVideoEventListener);
                        if (mRiscoCamera == null) {
                            mRiscoCamera = RiscoCameraFactory.getRiscoCamera(aIpCamID, aActivity, mScreenType, m_PlayView, aRiscoCamViewListener);
                        }

                        loader = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mRiscoCamera.takeImage(aActivity, aIpCamID,aSnapWidth,aSnapHeight,aRiscoCamViewListener,aVideoEventListener);
                                isInLoadingProccess = false;
                                countDownLatch.countDown();
                            }
                        });
                        loader.start();
                    }
                });

                try {
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }



    /**
     * Camera callback that does nothing without a view listener. On the first PTZ stream on this
     * device, tracked in the app_settings preferences, it shows every overlay control and opens
     * the walkthrough 64 ms later; on later PTZ streams it clears any preset selection and shows
     * the overlay for 5 s. It then reports the session start and reveals whichever talk control
     * was supplied, when the camera has a speaker and no snapshot listener is set.
     */
    @Override
    public void playCallback() {
        if (mRiscoCamViewListener != null) {
            final boolean hasShown = mPrefs.getBoolean("ptz_has_shown_info", false);
            if (!mRiscoCamera.isFilePlaying() && mIsPtz && mScreenType == CameraFragment.CameraScreenType.CAMERA_TYPE && !hasShown) {
                // Stored before the walkthrough opens, so it is offered only once even if the user
                // leaves it early.
                mPrefs.edit().putBoolean("ptz_has_shown_info", true).apply();
                final WeakReference<RiscoCamView> weakRiscoCamView = new WeakReference<>(this);

                mRelativeLayoutPtzArrows.post(new Runnable() {
                    @Override
                    public void run() {
                        RiscoCamView camView = null;
                        if (weakRiscoCamView != null) {
                            camView = weakRiscoCamView.get();
                        }
                        if (camView == null) {
                            return;
                        }
                        camView.ptzArrowsShowAll();
                    }
                });

                // Queued 64 ms after the post that shows all controls, so walkthrough reads their
                // positions once they are visible.
                mRelativeLayoutPtzArrows.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RiscoCamView camView = null;
                        if (weakRiscoCamView != null) {
                            camView = weakRiscoCamView.get();
                        }
                        if (camView == null) {
                            return;
                        }
                        camView.showWalkthrough();
                    }
                }, 64);
            } else if (!mRiscoCamera.isFilePlaying() && mIsPtz && mScreenType == CameraFragment.CameraScreenType.CAMERA_TYPE) {
                setPresetSelected(null);
                ptzArrowsShow();
            }
            if (mRiscoCamViewListener != null) mRiscoCamViewListener.onStartStreamingSession();

            if ((hasMic) && (mTalkButton != null) &&  (SharedState.getInstance().getVideoEventListenerSnap() == null)) {
                mRelativeLayoutTalk.setVisibility(View.VISIBLE);
                mTalkButton.setEnabled(true);

            }
            if ((hasMic) && (mTalkButtonAlarm != null) && (SharedState.getInstance().getVideoEventListenerSnap() == null)) {
                mTalkButtonAlarm.setVisibility(VISIBLE);
                mTalkButtonAlarm.setEnabled(true);

            }

        }
    }


}
