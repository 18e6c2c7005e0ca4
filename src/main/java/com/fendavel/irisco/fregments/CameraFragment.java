/*
 * Shows camera pictures and video in one of three modes set at construction: one camera's live
 * view and snapshots, an event-log entry with its stored images and clips, or an alarm view whose
 * video event is fetched by viuid. Results from VideoEventManager and the camera views arrive
 * through the did* and streaming callbacks, which fill a horizontal thumbnail stripe; tapping a
 * thumbnail shows its image in cameraImageView or plays its clip in riscoCamView. showLiveVideo
 * picks riscoCamView or mediaPlayerRiscoCamView by camera type and keeps the pick in
 * riscoCamViewBase for recording and stopping. Rotations rebuild the view sizes, and callbacks
 * from other threads reach the UI thread through runOnUiThread or mHandlerMain.
 */
package com.fendavel.irisco.fregments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.PlaySDK.IPlaySDK;
import com.company.PlaySDK.IPlaySDKCallBack;
import com.eltanix.wurequest.client.MSDHandleResponse;
import com.eltanix.wurequest.client.SoapDate;
import com.eltanix.wurequest.client.TASError;
import com.eltanix.wurequest.client.TCPCamera;
import com.eltanix.wurequest.client.TCPLogRecord;
import com.eltanix.wurequest.client.VideoEvent;
import com.eltanix.wurequest.client.WURequestClient;
import com.eltanix.wurequest.client.WURequestClientListener;
import com.fendavel.irisco.AlarmManager;
import com.fendavel.irisco.MainScreen;
import com.fendavel.irisco.R;
import com.fendavel.irisco.dialogs.DialogManager;
import com.fendavel.irisco.dialogs.PinCodeDialog;
import com.fendavel.irisco.dialogs.RiscoAlertDialog;
import com.fendavel.irisco.ui.DefaultDesignController;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.irisco.utils.ConstantsRisco;
import com.fendavel.irisco.utils.LogDebug;
import com.fendavel.irisco.utils.SharedState;
import com.fendavel.irisco.views.CameraImageThumbnails;
import com.fendavel.irisco.views.CameraImageView;
import com.fendavel.irisco.views.MediaPlayer.MediaPlayerRiscoCamView;
import com.fendavel.irisco.views.RiscoCamView;
import com.fendavel.irisco.views.RiscoCamViewBase;
import com.fendavel.irisco.views.RiscoCamViewListener;
import com.fendavel.iriscomodulelib.module.GeneralMethods;
import com.fendavel.iriscomodulelib.module.RGSystem;
import com.fendavel.iriscomodulelib.module.RGUser;
import com.fendavel.iriscomodulelib.module.VideoEventManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The framework re-creates fragments through the no-argument constructor; the other constructors
 * keep their arguments in fields, and of those only screenType, cameraId, viuid, eventTime and
 * videoEvent come back through onSaveInstanceState, so tcpLogRecord is null in a re-created
 * instance.
 */
@SuppressLint("ValidFragment")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CameraFragment extends Fragment implements VideoEventManager.VideoEventListener, RiscoCamViewListener,
		RiscoAlertDialog.OnButtonPressedListener {
	private static final String TAG = "CameraFragment";
	/** The string 'videoevent' constant ...It is for the bundle key */
    private static final String kVideoEvent = "videoevent";
    /** The string 'eventtime' constant ...It is for the bundle key */
    private static final String kEventTime = "eventtime";
    /** The string 'screentype' constant ...It is for the bundle key */
    private static final String kScreenType = "screentype";
    /** The string 'cameraid' constant ...It is for the bundle key */
    public static final String kCameraid = "cameraid";
    /** The string 'viuid' constant ...It is for the bundle key */
    private static final String kViuid = "viuid";

    /**
     * Spacing of the free-space checks while recording: 10 * 1000 = 10,000 ms between runs of
     * mRunnableHasFreeSpace, which record(true) schedules first.
     */
    private static final int kHasFreeSpaceCheckInterval = 10 * 1000;
    /**
     * Longest wait, 10,000 ms, in didReceiveNewVideos for a clip's first frame to be captured
     * before the port is stopped and closed and decoding goes on without it.
     */
    private static final int kVideoThumbnailTimeout = 10 * 1000;

    /**
     * Implemented by the host activity, which onAttach casts to it. Starting playback reports this
     * fragment's screenType, while stopping, pausing, taking an image or pausing the fragment
     * reports ALARM_TYPE.
     */
    public interface OnAlarmFragmentInteractionListener {
		void setNewCameraFragmentFocus(CameraScreenType screenType);
	}

	/**
	 * The ordinal is what onSaveInstanceState stores, and onCreateView maps it back by comparison,
	 * sending any value that is neither CAMERA_TYPE nor EVENT_LOG_TYPE to ALARM_TYPE; reordering
	 * the constants changes what saved states restore to.
	 */
	public enum CameraScreenType {
		CAMERA_TYPE, EVENT_LOG_TYPE, ALARM_TYPE
	}

	/**
	 * Fetched in onCreateView; most uses check it for null before tinting or setting backgrounds.
	 */
	private DesignController designController;
	private CameraScreenType screenType;
	/**
	 * -1 means no camera yet. It is filled by the constructor, by didFindCameraInfo in camera
	 * mode, by the first thumbnail's camera in setImageOnThumbnail and by each thumbnail tap;
	 * takeImageWasPressed ignores presses while it is -1.
	 */
	private int cameraId = -1;
	/**
	 * Set by the alarm constructor or restored state, and passed to getVideoEventForAlarm in
	 * onCreateView.
	 */
	private String viuid;
	/**
	 * Its image and video counts size the thumbnail stripe in showThumbnails and give the index at
	 * which clip thumbnails start in didReceiveNewVideos; in alarm mode it arrives later through
	 * didGetVideoEvent.
	 */
	private VideoEvent videoEvent;
	/**
	 * Event-log record behind the report button; its MSD is checked for expiry before and after
	 * the confirmation dialog and set to null once the report succeeds.
	 */
	private TCPLogRecord tcpLogRecord;
	private SoapDate eventTime;
	private HorizontalScrollView mHorizontalScrollViewThumbnails;
	private LinearLayout linearLayoutThumbnailsStripe;
	private LinearLayout linearLayoutImageButtons;
	private FrameLayout frameLayoutCameraView;
	private RelativeLayout mRelativeLayoutMissingCameraFragment;
	private RelativeLayout mRelativeLayoutThumbnailMissingImageSelected;
	private RelativeLayout mRelativeLayoutPtzArrows;
	private RelativeLayout relativeLayoutCameraTitle;
	private ImageView mImageViewPtzInfoAnim;
	private Button mImageButtonTalk;
	private ImageButton mImageButtonTalkAlarm;
	private Button mButtonPtzPreset1, mButtonPtzPreset2, mButtonPtzPreset3;
	private Button mButtonPtzPresetSet;
	private Button mButtonPtzPresetCompass;
	private Button mButtonPtzRotateCamera;
	private Button mButtonPtzInfo;
	private ImageView mImageViewRecordingIndicator;
	private ImageView mImageViewWifiStrength;
	private RelativeLayout mRelativelayoutTalk;
	private ImageView mImageViewTalk;
	private TextView textViewThumbnailNumbers;
	private Button takeImageButton;
	private Button liveButton;
	private Button saveButton;
	private ImageView mImageViewThumbnailSelected;
	private FrameLayout mThumbnailSelected;
	/**
	 * Thumbnail currently shown in the main view: the index-0 frame after the stripe is built,
	 * then whichever one was tapped. Its video file name decides whether toggling and saving treat
	 * the selection as a clip.
	 */
	private CameraImageThumbnails camerasImageThumbnailSelected;
	/**
	 * Which player view the live stream or file runs in; null until showLiveVideo or
	 * playFileVideoStart sets it, and record() only re-enables the live button while it is null.
	 */
	private RiscoCamViewBase riscoCamViewBase;
	private SurfaceView mSurfaceViewRiscoCamView;

	private TextView mTextViewLoading;
	private LinearLayout mLinearLayoutLoadingView;
	private MediaPlayerRiscoCamView mediaPlayerRiscoCamView;
	private RiscoCamView riscoCamView;
	private CameraImageView cameraImageView;
	private CameraViewListener listener;
	private VideoEventManager videoManager;
	private OnAlarmFragmentInteractionListener alarmInteractionListener;

	private QuickButtonsController mQuickButtonsController;

	/**
	 * Layout params captured in onCreateView after the portrait sizes are set; setPortraitView
	 * re-applies them because setLandscapeView swaps in MATCH_PARENT params, and
	 * onVideoSizeChanged reads the talk and indicator margins from them as the base for its
	 * offsets.
	 */
	private LinearLayout.LayoutParams paramsOfFrameLayoutCameraView;
	private FrameLayout.LayoutParams paramsOfCameraImageView;
	private FrameLayout.LayoutParams paramsOfNewRiscoCamView;
	private FrameLayout.LayoutParams paramsOfRiscoCamView;
	private ViewGroup.MarginLayoutParams paramsOfImageButtonTalkAlarm;
	private FrameLayout.LayoutParams paramsOfImageViewRecordingIndicator;
	/**
	 * Width of the main 4:3 image box, set by calculateResolutionForCameraImageViewAndThumbnails.
	 */
	private float cameraImageWidth; // in pixels
	/**
	 * Width of one thumbnail frame, 7/24 of the screen's short side.
	 */
	private float thumbnailWidth; // in pixels
	/**
	 * True while a stored clip plays in riscoCamView; setImageOnThumbnail then leaves the main
	 * view alone, and the landscape re-fit skips onVideoSizeChanged.
	 */
	private boolean isFilePlaying;
	/**
	 * Position returned by pauseFilePlay at the last pause; playFileVideoToggle resumes from it
	 * when above 0 and restarts the clip when it is 0, and stopRiscoCamVideo resets it to 0.
	 */
	private float filePlayPosition;
	/**
	 * True from showLiveVideo until the stream starts or the video is stopped; while set, onResume
	 * and several image callbacks leave the loading view showing.
	 */
	private boolean isLoadingVideo;
	/**
	 * Static, so it is shared by every instance: onCreateView sets it for an IP camera in camera
	 * mode, and the next onResume clears it and starts live view.
	 */
	private static boolean mShouldStartLive;
	/**
	 * Stream size last reported to onVideoSizeChanged; both values are reset to 0 when a stream
	 * ends or fails, and the rotation code re-fits only while both are above 0.
	 */
	private int mWidthVideo;
	private int mHeightVideo;
	/**
	 * Horizontal scroll of the thumbnail stripe, saved on turning to landscape and restored 100 ms
	 * after returning to portrait.
	 */
	private int mScrollPositionThumbnails;
	/**
	 * Pixels per dp, read in onCreateView before the first size calculation, which divides by its
	 * whole part in alarm mode.
	 */
	private float mScreenDensity;
	private RiscoAlertDialog reportToMSDDialog;
	/**
	 * Kept current by systemStatusBroadcastReciver; while true, returning to portrait does not
	 * show the action bar again.
	 */
	private boolean isAlarmActivated = false;
	private PinCodeDialog pinCodeDialog;
	/**
	 * Main-looper handler, so the free-space check and work posted from player callback threads
	 * run on the UI thread.
	 */
	private Handler mHandlerMain;
	/**
	 * Runs every kHasFreeSpaceCheckInterval while recording: when VideoEventManager reports no
	 * free space it stops the recording and shows an error, otherwise it re-posts itself.
	 * record(false) and onDetach remove it from the handler.
	 */
	private Runnable mRunnableHasFreeSpace = new Runnable() {
		@Override
		public void run() {
			if (!VideoEventManager.hasFreeSpace()) {
				record(false);
                final String message = getString(R.string.recording_stopped);
                DialogManager.getInstance().showErrorDialog(getActivity(), message, getString(R.string.not_enought_free_space));

                riscoCamViewBase.stopRecord();
                changeIcon(R.drawable.camera_record_button, R.string.record);
                liveButton.setEnabled(true);
            } else {
                mHandlerMain.postDelayed(mRunnableHasFreeSpace, kHasFreeSpaceCheckInterval);
            }
		}
	};
	/**
	 * Registered in onResume and unregistered in onPause, so updates come only while resumed; each
	 * broadcast re-reads the status from RGSystem rather than from the intent.
	 */
	private BroadcastReceiver systemStatusBroadcastReciver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogDebug.i(TAG, "systemStatusBroadcastReciver, onReceive()");
			isAlarmActivated = RGSystem.getInstance().getSystemStatusCode() == RGSystem.SystemStatusCode.ALARM;
		}
	};
	private int mStatusBarHeight;
	private Menu mMenu;
	/**
	 * Type of the current camera from RGSystem; refreshed in onResume, on thumbnail taps and
	 * before live view, and used to choose the player view and how stopRiscoCamVideo stops it.
	 */
	private int mCameraType;
	/**
	 * Optional second live button that changeIcon keeps in step with liveButton.
	 */
	private Button mLiveViewButtonAlarm;
	/**
	 * Root view from onCreateView, used later for padding changes and delayed posts.
	 */
	private View view;

	/**
	 * Form used when the framework re-creates the fragment; screenType and the rest then come from
	 * savedInstanceState in onCreateView.
	 */
	public CameraFragment() {
	}

	/** Initialize the data members */
	public CameraFragment(CameraScreenType screenType, int cameraId) {
		this.screenType = screenType;
		this.cameraId = cameraId;
	}

	/**
	 * Event-log form; logRecord is dereferenced here for its LogTime, so it must not be null.
	 */
	public CameraFragment(CameraScreenType screenType, VideoEvent videoEvent, TCPLogRecord logRecord) {
		this.screenType = screenType;
		this.videoEvent = videoEvent;
		this.eventTime = logRecord.LogTime;
		this.tcpLogRecord = logRecord;
	}

    /**
     * Constructor to initialize data members
     *
     * @param screenType The screen type.
     * @param inViuid The viuid used to request the alarm's video event.
     */
    public CameraFragment(CameraScreenType screenType, String inViuid) {
        this.screenType = screenType;
        this.viuid = inViuid;
    }

	/** Create a new instance of this fragment */
	public static CameraFragment newInstance(String param1, String param2) {
		return new CameraFragment();
	}

	/**
	 * Turns on options-menu callbacks and keeps the host as the focus listener; a host that does
	 * not implement OnAlarmFragmentInteractionListener fails here with ClassCastException rather
	 * than at the first focus call.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		setHasOptionsMenu(true);
		try {
			alarmInteractionListener = (OnAlarmFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}
	}

	/**
	 * The status bar height is read once here through getStatusBarHeight.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStatusBarHeight = getStatusBarHeight();
	}

	/**
	 * Initialize some variables, set the layouts, and some other stuff.
	 * 
	 * @param inflater
	 *            The layout inflater.
	 * @param container
	 *            The view group parent.
	 * @param savedInstanceState
	 *            The retained data.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Builds the view for the mode in screenType, restoring the mode and its data first when
		// savedInstanceState is present, then starts the request whose callbacks later fill the
		// thumbnail stripe.
		view = inflater.inflate(R.layout.fragment_camera, container, false);

		designController = DesignController.getInstance(getActivity());
		
		// Portrait is forced while the view is built; onResume lifts the lock when screenType is
		// set.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Not to rotate linearLayoutThumbnailsStripe.

		if (RGSystem.getInstance().getSystemStatusCode() == RGSystem.SystemStatusCode.ALARM) {
			isAlarmActivated = true;
		}

		mHandlerMain = new Handler(Looper.getMainLooper());

		mHorizontalScrollViewThumbnails = (HorizontalScrollView) view.findViewById(R.id.horizontalScrollViewCameraFragment);
		linearLayoutThumbnailsStripe = (LinearLayout) view.findViewById(R.id.linearLayoutThumbnailsStripe);
		frameLayoutCameraView = (FrameLayout) view.findViewById(R.id.frameLayoutCameraView);
		mLinearLayoutLoadingView = (LinearLayout) frameLayoutCameraView.findViewById(R.id.linearLayoutProgressBar);
		mTextViewLoading = (TextView) frameLayoutCameraView.findViewById(R.id.textViewTakingImage);
		cameraImageView = (CameraImageView) view.findViewById(R.id.CameraImageView);
		mRelativeLayoutMissingCameraFragment = (RelativeLayout) view.findViewById(R.id.relativeLayoutMissingCameraFragment);
		mRelativeLayoutPtzArrows = (RelativeLayout) view.findViewById(R.id.relativeLayoutPtzArrowsCameraFragment);
		mImageViewPtzInfoAnim = (ImageView) view.findViewById(R.id.imageViewPtzInfoAnimCameraFragment);
		mButtonPtzPreset1 = (Button) view.findViewById(R.id.buttonPreset1CameraFragment);
		mButtonPtzPreset2 = (Button) view.findViewById(R.id.buttonPreset2CameraFragment);
		mButtonPtzPreset3 = (Button) view.findViewById(R.id.buttonPreset3CameraFragment);
		mButtonPtzPresetSet = (Button) view.findViewById(R.id.buttonPresetSetCameraFragment);
		mButtonPtzPresetCompass = (Button) view.findViewById(R.id.buttonPtzCompassCameraFragment);
		mButtonPtzRotateCamera = (Button) view.findViewById(R.id.buttonPtzRotateCameraCameraFragment);
		mButtonPtzInfo = (Button) view.findViewById(R.id.buttonPtzInfoCameraCameraFragment);
		mImageViewWifiStrength = (ImageView) view.findViewById(R.id.imageViewWifiStrengthCameraFragment);
		mediaPlayerRiscoCamView = (MediaPlayerRiscoCamView) view.findViewById(R.id.NewRiscoCamView);
		riscoCamView = (RiscoCamView) view.findViewById(R.id.RiscoCamView);
		// The surface inside riscoCamView is shown and hidden together with it in the play and
		// stop paths.
		mSurfaceViewRiscoCamView = (SurfaceView) riscoCamView.findViewById(R.id.view_PlayWindow);
		textViewThumbnailNumbers = (TextView) view.findViewById(R.id.textViewThumbnailNumbers);
		relativeLayoutCameraTitle = (RelativeLayout) view.findViewById(R.id.relativeLayoutCameraTitle);
		linearLayoutImageButtons = (LinearLayout) view.findViewById(R.id.linearLayoutImageButtons);
		TextView textViewEventAndTime = (TextView) view.findViewById(R.id.textViewEventAndTime);
		mRelativelayoutTalk = (RelativeLayout) view.findViewById(R.id.relativeLayoutTalkCameraFragment);
		mImageButtonTalk = (Button) view.findViewById(R.id.imageButtonTalkButtonCameraFragment);
		mImageViewTalk = (ImageView) view.findViewById(R.id.imageViewTalkRedCircleCameraFragment);
		mImageButtonTalkAlarm = (ImageButton) view.findViewById(R.id.imageButtonTalkAlarmCameraFragment);
		mImageViewRecordingIndicator = (ImageView) view.findViewById(R.id.imageViewRecordingCameraFragment);

        Typeface typefaceRobotoBold = ConstantsRisco.getTypefaceRobotoBold(getActivity().getAssets());

        mButtonPtzPreset1.setTypeface(typefaceRobotoBold);
		mButtonPtzPreset2.setTypeface(typefaceRobotoBold);
		mButtonPtzPreset3.setTypeface(typefaceRobotoBold);
		mButtonPtzPresetSet.setTypeface(typefaceRobotoBold);

		mScreenDensity = getActivity().getResources().getDisplayMetrics().density;

		// Saved state replaces constructor values; a missing kScreenType reads as 0, which is
		// CAMERA_TYPE's ordinal.
		if (savedInstanceState != null) {
			int type = savedInstanceState.getInt(kScreenType);
			if (type == CameraScreenType.CAMERA_TYPE.ordinal())
				screenType = CameraScreenType.CAMERA_TYPE;
			else if (type == CameraScreenType.EVENT_LOG_TYPE.ordinal()) {
				screenType = CameraScreenType.EVENT_LOG_TYPE;
			} else
				screenType = CameraScreenType.ALARM_TYPE;
			cameraId = savedInstanceState.getInt(kCameraid);
			viuid = savedInstanceState.getString(kViuid);
			eventTime = savedInstanceState.getParcelable(kEventTime);
			videoEvent = savedInstanceState.getParcelable(kVideoEvent);
		}

		// Must run before the sizing below, which reads cameraImageWidth, and after mScreenDensity
		// is set, since the alarm branch divides by it.
		calculateResolutionForCameraImageViewAndThumbnails(getResources().getConfiguration().orientation);

		// Event-log mode needs both the record time and the event; if either is missing, none of
		// these branches runs and no request is made.
		if (screenType == CameraScreenType.EVENT_LOG_TYPE && eventTime != null && videoEvent != null) {
			view.setPadding(0, getActionBarSize(), 0, 0);

			// The pattern gives the abbreviated month, two-digit day, four-digit year, two tabs
			// and 24-hour time in the device locale.
			SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy\t\tHH:mm", Locale.getDefault());
			textViewEventAndTime.setText(dateFormat.format(eventTime));
			// Placeholder frames are added before the request so the image callbacks find them by
			// index.
			showThumbnails();

			setLoadingImageViewVisibility(View.VISIBLE, getString(R.string.loading_image));
			videoManager = new VideoEventManager(getActivity(), this, CameraScreenType.EVENT_LOG_TYPE);
			videoManager.getImagesForEvent(videoEvent);
		} else if (screenType == CameraScreenType.ALARM_TYPE) {
			linearLayoutImageButtons.setVisibility(View.GONE);
			relativeLayoutCameraTitle.setVisibility(View.GONE);

			if (designController != null) {
				designController.setMenuBackground(view);
			}
			
			setLoadingImageViewVisibility(View.VISIBLE, getString(R.string.loading_image));
			showThumbnails();

			videoManager = new VideoEventManager(getActivity(), this, CameraScreenType.ALARM_TYPE);
			videoManager.getVideoEventForAlarm(viuid);
		} else if (screenType == CameraScreenType.CAMERA_TYPE) {
			view.setPadding(0, getActionBarSize(), 0, 0);
			textViewEventAndTime.setVisibility(View.INVISIBLE);
		}

		// Create the screen according to the screen (pixel) width of the cell
		// phone.
		cameraImageView.getLayoutParams().width = (int) cameraImageWidth;
		// Every view in the camera area gets the same 4:3 box: a width of 1080 pixels gives a
		// height of 1080 * 3 / 4 = 810.
		cameraImageView.getLayoutParams().height = ((cameraImageView.getLayoutParams().width * 3) / 4);
		mRelativeLayoutMissingCameraFragment.getLayoutParams().width = (int) cameraImageWidth;
		mRelativeLayoutMissingCameraFragment.getLayoutParams().height = ((cameraImageView.getLayoutParams().width * 3) / 4);
		frameLayoutCameraView.getLayoutParams().width = (int) cameraImageWidth;
		frameLayoutCameraView.getLayoutParams().height = ((cameraImageView.getLayoutParams().width * 3) / 4);
		mediaPlayerRiscoCamView.getLayoutParams().width = (int) cameraImageWidth;
		mediaPlayerRiscoCamView.getLayoutParams().height = ((cameraImageView.getLayoutParams().width * 3) / 4);
		riscoCamView.getLayoutParams().width = (int) cameraImageWidth;
		riscoCamView.getLayoutParams().height = ((cameraImageView.getLayoutParams().width * 3) / 4);
		mRelativeLayoutPtzArrows.getLayoutParams().width = (int) cameraImageWidth;
		mRelativeLayoutPtzArrows.getLayoutParams().height = ((cameraImageView.getLayoutParams().width * 3) / 4);
		mImageViewPtzInfoAnim.getLayoutParams().width = (int) cameraImageWidth;
		mImageViewPtzInfoAnim.getLayoutParams().height = ((cameraImageView.getLayoutParams().width * 3) / 4);

		// These are the same objects the views hold, so the margins set just below also apply to
		// the views at once.
		paramsOfFrameLayoutCameraView = (LinearLayout.LayoutParams) frameLayoutCameraView.getLayoutParams();
		paramsOfCameraImageView = (FrameLayout.LayoutParams) cameraImageView.getLayoutParams();
		paramsOfNewRiscoCamView = (FrameLayout.LayoutParams) mediaPlayerRiscoCamView.getLayoutParams();
		paramsOfRiscoCamView = (FrameLayout.LayoutParams) riscoCamView.getLayoutParams();
		paramsOfImageButtonTalkAlarm = (ViewGroup.MarginLayoutParams) mImageButtonTalkAlarm.getLayoutParams();
		paramsOfImageViewRecordingIndicator = (FrameLayout.LayoutParams) mImageViewRecordingIndicator.getLayoutParams();
		// Framed look for event and alarm modes: 4 dp padding and margins of 4 dp across and 3 dp
		// down; at density 3 that is 12 pixels of padding and margins of 12 and 9 pixels.
		if (screenType != CameraScreenType.CAMERA_TYPE) {
			cameraImageView.setBackground(getResources().getDrawable(R.drawable.camera_image_background_portrait));
			mediaPlayerRiscoCamView.setBackground(getResources().getDrawable(R.drawable.camera_image_background_portrait));
			riscoCamView.setBackground(getResources().getDrawable(R.drawable.camera_image_background_portrait));
			mRelativeLayoutMissingCameraFragment.setBackground(getResources().getDrawable(R.drawable.camera_image_background_portrait));
			int padding = (int) (4.0F * mScreenDensity);
			cameraImageView.setPadding(padding, padding, padding, padding);
			mRelativeLayoutMissingCameraFragment.setPadding(padding, padding, padding, padding);
			
			int marginWidth = (int) (4.0F * mScreenDensity);
			int marginHeight = (int) (3.0F * mScreenDensity);
			paramsOfCameraImageView.setMargins(marginWidth, marginHeight, marginWidth, marginHeight);
			paramsOfNewRiscoCamView.setMargins(marginWidth, marginHeight, marginWidth, marginHeight);
			paramsOfRiscoCamView.setMargins(marginWidth, marginHeight, marginWidth, marginHeight);
		}
		
		// Alarm mode moves the frame to the outer layout and clears the inner backgrounds the
		// previous branch set.
		if(screenType == CameraScreenType.ALARM_TYPE) {
			frameLayoutCameraView.setBackground(getResources().getDrawable(R.drawable.camera_image_background_portrait));
			mediaPlayerRiscoCamView.setBackground(null);
			riscoCamView.setBackground(null);
			cameraImageView.setBackground(null);
			mRelativeLayoutMissingCameraFragment.setBackground(null);
			TextView textViewCunsumingBatteryMessage = (TextView) frameLayoutCameraView.findViewById(R.id.textViewCunsumingBatteryMessage);
			// The battery message is kept 10 pixels narrower than the image box, and double line
			// breaks in its text are collapsed to single ones.
			textViewCunsumingBatteryMessage.getLayoutParams().width = (int) cameraImageWidth - 10;
			String text = textViewCunsumingBatteryMessage.getText().toString().replace("\n\n", "\n");
			textViewCunsumingBatteryMessage.setText(text);
			// An alarm fragment opened while the device is already in landscape gets the landscape
			// layout at once, since no configuration change arrives for it.
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setLandscapeView();
			}
		}

		// Buttons are wired after screenType is final because their visibility and enabled state
		// depend on it.
		arrangeButtonsInView(view);

		// Let's handle the back of the device.
		view.setFocusableInTouchMode(true);
		// Focus lets the root view receive the back key through the listener below.
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						// The alarm screen lets the activity handle the back key.
						if (screenType == CameraScreenType.ALARM_TYPE) {
							return false;
						} else {
							backButtonWasPressed();
						}
					}
					else {
						// In landscape, go back only while the walkthrough is shown.
						WalkthroughFragment walkthroughFragment = (WalkthroughFragment) getActivity().getSupportFragmentManager()
								.findFragmentByTag("WalkthroughFragment");
						if (walkthroughFragment != null) {
							backButtonWasPressed();
						}
					}
					// Landscape presses are consumed even when no walkthrough is showing, so back
					// does nothing in landscape then.
					return true;
				} else
					return false;
			}
		});

        // Sets the static flag so the coming onResume opens live view for an IP camera.
        if (screenType == CameraScreenType.CAMERA_TYPE && VideoEventManager.isCameraIP(cameraId)) {
            mShouldStartLive = true;
        }

		// Alarm mode gets a screen background from the design controller or the menu colour; the
		// other modes change backgrounds only under a non-default design.
		if (screenType == CameraScreenType.ALARM_TYPE) {
			if (!(designController instanceof DefaultDesignController)) {
				designController.setScreenBackground(view.findViewById(R.id.linearLayoutRootCameraFragment));
			} else {
				view.findViewById(R.id.linearLayoutRootCameraFragment).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.menu_background));
			}
		} else if (designController != null && !(designController instanceof DefaultDesignController)) {
			designController.setScreenBackground(view.findViewById(R.id.linearLayoutRootCameraFragment));
			designController.setScreenBackground(view.findViewById(R.id.linearLayoutAddQuickButtonsBgCameraFragment));
			designController.setScreenBackground(view.findViewById(R.id.viewPagerQuickButtonsFragmentCamera));
			DesignController.setStateListDrawable(view.findViewById(R.id.textViewAddQuickButtonsCameraFragment), "mainButtonHighlightedColor",
					"mainButtonColor", "mainButtonColor");
		}
		
		// Setup quick buttons view.
		if (screenType == CameraScreenType.CAMERA_TYPE) {
			// The quick-buttons controller exists only in camera mode; setPortraitView's camera
			// branch uses it, and onDestroyView releases it along with the global edit listener.
			mQuickButtonsController = new QuickButtonsController();
			mQuickButtonsController.setupQuickButtonsView(getActivity(), this, view, cameraId);
			ConstantsRisco.setQuickButtonsEditListener(mQuickButtonsController);
		}
		
		return view;
	}

	/**
	 * onResume() is invoked when the fragment becomes visible. It register a
	 * BroadcastReceiver, and update the fragment view.
	 */
	@Override
	public void onResume() {
		// Unlocks rotation, registers for status broadcasts, refreshes the quick buttons and the
		// camera type, and starts live view once if onCreateView asked for it.
		super.onResume();
		
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		
		// screenType is null for a fragment made with the no-argument constructor and no saved
		// state, which keeps the portrait lock.
		if (this.screenType != null) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		
		Configuration configuration = activity.getResources().getConfiguration();
		// Resuming in landscape hides the action bar; the host is cast to MainScreen for this.
		if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			((MainScreen)activity).actionBarHide();
		}
		
		IntentFilter filter = new IntentFilter("risco.system.status.broadcast");
		activity.registerReceiver(systemStatusBroadcastReciver, filter);
		
		if (mQuickButtonsController != null) {
			mQuickButtonsController.updateFragments(getChildFragmentManager());
		}
		
		// Leaves the loading view up while a live stream is still connecting.
		if (!isLoadingVideo) {
			setLoadingImageViewVisibility(View.GONE, null);
		}

		TCPCamera camera = RGSystem.getInstance().getIPCamera(cameraId);
		if (camera != null) {
			mCameraType = camera.Type;
		}

		// Cleared before the call so a later resume does not start live view again.
		if (mShouldStartLive) {
			mShouldStartLive = false;
			liveWasPressed();
		}
	}

	/**
	 * Update fragment view.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rotation is handled here without re-creating the view: open dialogs and any walkthrough
		// are dismissed, the thumbnail scroll is kept across the change, and the layout is rebuilt
		// for the new orientation.
		super.onConfigurationChanged(newConfig);
		
		DialogManager.getInstance().dismissDialog();
		
		if (screenType == CameraScreenType.CAMERA_TYPE) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			WalkthroughFragment walkthroughFragment = (WalkthroughFragment) fm.findFragmentByTag("WalkthroughFragment");
			if (walkthroughFragment != null) {
				fm.popBackStack();
			}
		}

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mScrollPositionThumbnails = mHorizontalScrollViewThumbnails.getScrollX();
			setLandscapeView();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setPortraitView();
			// Delayed 100 ms so the scroll applies after the stripe has been laid out again.
			mHorizontalScrollViewThumbnails.postDelayed(new Runnable() {
				@Override
				public void run() {
					mHorizontalScrollViewThumbnails.scrollTo(mScrollPositionThumbnails, 0);
				}
			}, 100);
		}
		
		// Re-tints the action bar title 96 ms later, after it has been shown or hidden; skipped
		// once the fragment has left its activity.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				FragmentActivity fragmentActivity = getActivity();
				if(designController == null || fragmentActivity == null) {
					return;
				}
				designController.setActionBarTitleTextColor(fragmentActivity.getActionBar(), fragmentActivity);
			}
		}, 96);
	}

	/** Unregister the BroadcastReceiver and initialize some variables */
	@Override
	public void onPause() {
		// Camera mode hands focus back as ALARM_TYPE when it pauses.
		if (screenType == CameraScreenType.CAMERA_TYPE) {
			alarmInteractionListener.setNewCameraFragmentFocus(CameraScreenType.ALARM_TYPE);
		}
		
		Activity activity = getActivity();
		// Pairs with the registration in onResume.
		activity.unregisterReceiver(systemStatusBroadcastReciver);

		// Outside an alarm, or under one design flag, the action bar is shown again; if neither
		// the tagged camera fragment nor the tagged event fragment is visible, the activity is
		// also locked back to portrait.
		if (RGSystem.getInstance().getSystemStatusCode() != RGSystem.SystemStatusCode.ALARM || RGSystem.getInstance().isFeenstraDesign()) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			CameraFragment fragmentCamera = (CameraFragment) fm.findFragmentByTag(CameraScreenType.CAMERA_TYPE.name());
			CameraFragment fragmentEvent = (CameraFragment) fm.findFragmentByTag(CameraScreenType.EVENT_LOG_TYPE.name());
			if ((fragmentCamera != null && fragmentCamera.isVisible()) || (fragmentEvent != null && fragmentEvent.isVisible())) {
				activity = getActivity();
				if (activity != null) {
					MainScreen fragmentActivity = (MainScreen)activity;
					fragmentActivity.actionBarShow();
				}
			} else {
				activity = getActivity();
				if (activity != null) {
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					MainScreen fragmentActivity = (MainScreen)activity;
					fragmentActivity.actionBarShow();
				}
			}
		}

		// A walkthrough on the back stack is popped whenever this fragment pauses.
		FragmentManager fm = getActivity().getSupportFragmentManager();
		WalkthroughFragment walkthroughFragment = (WalkthroughFragment) fm.findFragmentByTag("WalkthroughFragment");
		if (walkthroughFragment != null) {
			fm.popBackStack();
		}
		
		super.onPause();
	}

	/**
	 * Stops clip playback, closes the report dialog and stops VideoEventManager refreshing; the
	 * manager itself is released in onDetach.
	 */
	@Override
	public void onStop() {
		super.onStop();
		playFileVideoStop();
		dismissReportToMSDDialog();

		if (videoManager != null) {
			videoManager.setShouldRefresh(false);
		}
	}

	/**
	 * Clears the global quick-buttons edit listener set in onCreateView together with the
	 * controller.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mQuickButtonsController != null) {
			mQuickButtonsController.onDestroyView();
			mQuickButtonsController = null;
			ConstantsRisco.setQuickButtonsEditListener(null);
		}
	}

	/**
	 * Removes the pending free-space check so it cannot run after detach, releases the manager and
	 * closes the PIN dialog.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		
		mHandlerMain.removeCallbacks(mRunnableHasFreeSpace);

		if (videoManager != null) {
			videoManager.releaseResources();
			videoManager = null;
		}

		dismissPinCodeDialog();
	}
	
	/**
	 * Keeps a reference to the actionBar menu.
	 * 
	 * @param menu
	 *            The actionBar menu.
	 * @param inflater
	 *            The activity's menu inflater.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is only stored for getMenu; nothing is inflated here.
		mMenu = menu;
	}

	/**
	 * The home item acts as back except in alarm mode, where it falls through to false and the
	 * activity handles it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			if (screenType != CameraScreenType.ALARM_TYPE) {
				backButtonWasPressed();
				return true;
			}
		}
		return false;
	}

	/**
	 * End of a VideoEventManager request. On the UI thread it re-enables snapshots, hides the
	 * loading and battery messages and, if the first thumbnail still shows its loading label,
	 * marks it as missing for the current camera.
	 */
	@Override
	public void didFinishOperation() {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		
		// The weak reference lets the queued runnable return if the activity has already been
		// collected.
		final WeakReference<Activity> fWeakActivity = new WeakReference<>(activity);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Activity fActivity = fWeakActivity.get();
				
				if(fActivity == null) {
					return;
				}
				
				if (takeImageButton != null) {
					takeImageButton.setEnabled(true);
				}
				setConsumingBatteryMessageViewVisibility(View.GONE);

				setLoadingImageViewVisibility(View.GONE, null);

				if (linearLayoutThumbnailsStripe != null) {
					FrameLayout frameLayout = (FrameLayout) linearLayoutThumbnailsStripe.getChildAt(0);
					if (frameLayout != null) {
						TextView textViewLoading = (TextView) frameLayout.findViewById(R.id.textViewLoading);
						// A visible loading label means no image reached index 0, so a null bitmap
						// turns that frame into the missing-image placeholder.
						if (textViewLoading.getVisibility() == View.VISIBLE) {
							setImageOnThumbnail(0, null, cameraId, null);
						}
					}
				}

				if (listener != null) {
					listener.buttonsStatusHasChanged(null, true, null);
				}
			}
		});
	}

	/**
	 * Receives (camera id, bitmap) pairs. Alarm mode also shows the host's take-picture button,
	 * and each bitmap goes to the thumbnail at its position in the list, counting from 0 on every
	 * call.
	 */
	@Override
	public void didReceiveNewImages(ArrayList<Pair<Integer, Bitmap>> bitmaps) {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		
		if (bitmaps.size() > 0) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MainScreen mainScreen = SharedState.getInstance().getMainScreen();
					if (mainScreen != null) {
						AlarmManager manager = mainScreen.getAlarmManager();
						if (manager != null && screenType == CameraScreenType.ALARM_TYPE) {
							manager.setTakePictureButtonVisibility(View.VISIBLE);
						}
					}
				}
			});
		}
		
		final WeakReference<Activity> fWeakActivity = new WeakReference<>(activity);
		
		// Copied before posting so the UI thread works from a list the caller cannot change
		// afterwards.
		final ArrayList<Pair<Integer, Bitmap>> images = new ArrayList<>();
		images.addAll(bitmaps);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Activity fActivity = fWeakActivity.get();
				
				if(fActivity == null) {
					return;
				}
				
				int i = 0;
				if (images.size() > 0 && !isLoadingVideo) {
					setLoadingImageViewVisibility(View.GONE, null);
				}
				for (Pair<Integer, Bitmap> pair : images) {
					// This local id shadows the field; it is stored on the thumbnail, and
					// setImageOnThumbnail adopts it for index 0 when no camera is known.
					int cameraId = pair.first;
					Bitmap bitmap = pair.second;
					setImageOnThumbnail(i, bitmap, cameraId, null);
					i++;
				}
			}
		});
	}

	/**
	 * Snapshot result. A P2P camera's view is stopped first, then the bitmap replaces the main
	 * image; save is enabled only for a non-null bitmap, while a null one clears the image.
	 */
	@Override
	public void didFinishSnapshot(final int cameraId, final Bitmap bitmap) {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TCPCamera camera = RGSystem.getInstance().getIPCamera(cameraId);
				if (camera != null && camera.Type == ConstantsRisco.CAMERA_TYPE_DAHUA_P2P) {
					stopRiscoCamVideo();
				}
				if (!isLoadingVideo) {
					setLoadingImageViewVisibility(View.GONE, null);
				}
				setConsumingBatteryMessageViewVisibility(View.GONE);
				cameraImageView.setImageBitmap(bitmap);
				takeImageButton.setEnabled(true);
				if (bitmap != null) {
					saveButton.setEnabled(true);
				}
				if (listener != null) {
					listener.buttonsStatusHasChanged(null, true, null);
				}
			}
		});
	}

	/**
	 * Resets the buttons and messages on the UI thread and shows an error: the TAS error code when
	 * given, else longMessage or, when that is null, the timed-out text.
	 */
	@Override
	public void didFailOperation(int errorCode, String longMessage, TASError.TASErrorCode code) {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setLoadingImageViewVisibility(View.GONE, null);
				setConsumingBatteryMessageViewVisibility(View.GONE);
				takeImageButton.setEnabled(true);
				if (listener != null) {
					listener.buttonsStatusHasChanged(null, true, null);
				}
			}
		});
		
		if (code != null) {
            DialogManager.getInstance().showErrorDialog(getActivity(), code, getString(R.string.connection_error));
		} else {
			if (longMessage == null) {
                longMessage = getString(R.string.request_timed_out);
            }
            DialogManager.getInstance().showErrorDialog(getActivity(), longMessage, getString(R.string.connection_error));
		}
	}

	/**
	 * Camera mode adopts the reported camera only while no camera is known; in every mode the
	 * listener learns whether that camera is an IP camera.
	 */
	@Override
	public void didFindCameraInfo(int cameraId) {
		if (screenType == CameraScreenType.CAMERA_TYPE && this.cameraId == -1) {
			this.cameraId = cameraId;
			TCPCamera camera = RGSystem.getInstance().getIPCamera(this.cameraId);
			if (camera != null) {
				mCameraType = camera.Type;
			}
		}

		if (VideoEventManager.isCameraIP(cameraId)) {
			if (listener != null) {
				listener.hasIpCameraInEvent(true);
			}
		} else if (listener != null) {
			listener.hasIpCameraInEvent(false);
		}
	}

	/**
	 * Restores the portrait layout after landscape: clears full screen, re-shows headers per mode,
	 * puts back the saved layout params, recomputes the 4:3 box and re-fits any known video size.
	 */
	private void setPortraitView() {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		
		// 0 clears the SYSTEM_UI_FLAG_FULLSCREEN set by setLandscapeView.
		activity.getWindow().getDecorView().setSystemUiVisibility(0);

		if (screenType == CameraScreenType.EVENT_LOG_TYPE) {
			view.setPadding(0, getActionBarSize(), 0, 0);
			if (!isAlarmActivated) {
				ActionBar actionBar = activity.getActionBar();
				if (actionBar != null) {
					actionBar.show();
				}
			}
			relativeLayoutCameraTitle.setVisibility(View.VISIBLE);
		} else if (screenType == CameraScreenType.ALARM_TYPE) {
			// Alarm mode sizes the outer frame to the box directly: a width of 1040 pixels gives
			// 1040 * 0.75 = 780.
			calculateResolutionForCameraImageViewAndThumbnails(Configuration.ORIENTATION_PORTRAIT);
			paramsOfFrameLayoutCameraView.width = (int) cameraImageWidth;
			paramsOfFrameLayoutCameraView.height = (int) (cameraImageWidth * 0.75f);
			linearLayoutThumbnailsStripe.setVisibility(View.VISIBLE);
		} else if (screenType == CameraScreenType.CAMERA_TYPE) {
			view.setPadding(0, getActionBarSize(), 0, 0);
			if (!isAlarmActivated) {
				ActionBar actionBar = activity.getActionBar();
				if (actionBar != null) {
					actionBar.show();
				}
			}
			relativeLayoutCameraTitle.setVisibility(View.VISIBLE);
			linearLayoutImageButtons.setVisibility(View.VISIBLE);
			mQuickButtonsController.setQuickButtonsEditMode(false);
		}

		// Re-applies the params captured in onCreateView in place of the landscape MATCH_PARENT
		// ones; the missing-image view shares the image view's params object.
		frameLayoutCameraView.setLayoutParams(paramsOfFrameLayoutCameraView);
		cameraImageView.setLayoutParams(paramsOfCameraImageView);
		mRelativeLayoutMissingCameraFragment.setLayoutParams(paramsOfCameraImageView);
		riscoCamView.setLayoutParams(paramsOfRiscoCamView);
		mediaPlayerRiscoCamView.setLayoutParams(paramsOfNewRiscoCamView);
		mImageButtonTalkAlarm.setLayoutParams(paramsOfImageButtonTalkAlarm);

		calculateResolutionForCameraImageViewAndThumbnails(Configuration.ORIENTATION_PORTRAIT);

		cameraImageView.getLayoutParams().width = (int) cameraImageWidth;
		cameraImageView.getLayoutParams().height = ((cameraImageView.getLayoutParams().width * 3) / 4);
		mRelativeLayoutMissingCameraFragment.getLayoutParams().width = (int) cameraImageWidth;
		mRelativeLayoutMissingCameraFragment.getLayoutParams().height = ((cameraImageView.getLayoutParams().width * 3) / 4);
		mediaPlayerRiscoCamView.getLayoutParams().width = (int) cameraImageWidth;
		mediaPlayerRiscoCamView.getLayoutParams().height = ((cameraImageView.getLayoutParams().width) *3 / 4);
		riscoCamView.getLayoutParams().width = (int) cameraImageWidth;
		riscoCamView.getLayoutParams().height = ((cameraImageView.getLayoutParams().width) *3 / 4);
		// The PTZ overlays now share riscoCamView's params object, so later size changes to
		// riscoCamView, as in onVideoSizeChanged, reach them too.
		mRelativeLayoutPtzArrows.setLayoutParams(paramsOfRiscoCamView);
		mRelativeLayoutPtzArrows.getLayoutParams().width = riscoCamView.getLayoutParams().width;
		mRelativeLayoutPtzArrows.getLayoutParams().height = riscoCamView.getLayoutParams().height;
		mImageViewPtzInfoAnim.setLayoutParams(paramsOfRiscoCamView);
		mImageViewPtzInfoAnim.getLayoutParams().width = riscoCamView.getLayoutParams().width;
		mImageViewPtzInfoAnim.getLayoutParams().height = riscoCamView.getLayoutParams().height;

		if (screenType != CameraScreenType.CAMERA_TYPE) {
			final int padding = (int) (4.0F * getResources().getDisplayMetrics().density);
			// Padding is set on the next frame, after the layout pass the new params trigger.
			cameraImageView.post(new Runnable() {
				@Override
				public void run() {
					cameraImageView.setPadding(padding, padding, padding, padding);
				}
			});
			
			if(screenType == CameraScreenType.ALARM_TYPE) {
				frameLayoutCameraView.setBackground(getResources().getDrawable(R.drawable.camera_image_background_portrait));
				riscoCamView.setBackground(null);
				cameraImageView.setBackground(null);
				mediaPlayerRiscoCamView.setBackground(null);
			} else {
				cameraImageView.setBackground(getResources().getDrawable(R.drawable.camera_image_background_portrait));
				mediaPlayerRiscoCamView.setBackground(getResources().getDrawable(R.drawable.camera_image_background_portrait));
				riscoCamView.setBackground(getResources().getDrawable(R.drawable.camera_image_background_portrait));
			}
		}
		
		// A known stream size is re-fitted; otherwise a selected clip's paused frame is drawn
		// again.
		if (mWidthVideo > 0 && mHeightVideo > 0) {
			onVideoSizeChanged(mWidthVideo, mHeightVideo);
		} else {
			onConfigurationChangeResumeFilePlay();
		}
		if (riscoCamView != null) {
			riscoCamView.ptzArrowsShow();
		}
	}

	/**
	 * Switches to a full-screen landscape layout: hides the action bar and headers, makes the
	 * camera views fill the screen after a delay, moves the talk button to the bottom-left and
	 * redraws a paused clip.
	 */
	private void setLandscapeView() {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}

		// Hide the action bar
		ActionBar actionBar = activity.getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}

		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

		if (screenType == CameraScreenType.EVENT_LOG_TYPE) {
			view.setPadding(0, 0, 0, 0);
			relativeLayoutCameraTitle.setVisibility(View.GONE);
		} else if(screenType == CameraScreenType.ALARM_TYPE) {
			linearLayoutThumbnailsStripe.setVisibility(View.GONE);
		} else if (screenType == CameraScreenType.CAMERA_TYPE) {
			view.setPadding(0, 0, 0, 0);
			relativeLayoutCameraTitle.setVisibility(View.GONE);
			linearLayoutImageButtons.setVisibility(View.GONE);
		}

		// Needed in order to change the size of the image view.
		frameLayoutCameraView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// After 224 ms the image, missing-image and PTZ views get one shared MATCH_PARENT params
		// object and the two player views another; a shown player then re-fits the stream size one
		// frame later unless a file is playing.
		frameLayoutCameraView.postDelayed(new Runnable() {
			@Override
			public void run() {
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				cameraImageView.setLayoutParams(layoutParams);
				mRelativeLayoutMissingCameraFragment.setLayoutParams(layoutParams);
				FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				mediaPlayerRiscoCamView.setLayoutParams(layoutParams2);
				riscoCamView.setLayoutParams(layoutParams2);
				mRelativeLayoutPtzArrows.setLayoutParams(layoutParams);
				mImageViewPtzInfoAnim.setLayoutParams(layoutParams);
				if (mediaPlayerRiscoCamView.getVisibility() == View.VISIBLE) {
					// Time for the views to be resized.
					mediaPlayerRiscoCamView.post(new Runnable() {
						@Override
						public void run() {
							if (!isFilePlaying && mWidthVideo > 0 && mHeightVideo > 0) {
								onVideoSizeChanged(mWidthVideo, mHeightVideo);
							}
						}
					});
				} else if (riscoCamView.getVisibility() == View.VISIBLE) {
					// Time for the views to be resized.
					riscoCamView.post(new Runnable() {
						@Override
						public void run() {
							if (!isFilePlaying && mWidthVideo > 0 && mHeightVideo > 0) {
								onVideoSizeChanged(mWidthVideo, mHeightVideo);
							}
						}
					});
				}
				if (riscoCamView != null) {
					riscoCamView.ptzArrowsShow();
				}
			}
		}, 224);
		
		// The talk button keeps its size and left margin but sits 16 dp higher from the bottom; at
		// density 2 that adds 32 pixels.
		FrameLayout.LayoutParams paramsOfImageButtonTalkAlarmLand =
				new FrameLayout.LayoutParams(paramsOfImageButtonTalkAlarm.width, paramsOfImageButtonTalkAlarm.height);
		paramsOfImageButtonTalkAlarmLand.setMargins(paramsOfImageButtonTalkAlarm.leftMargin, 0, 0,
                paramsOfImageButtonTalkAlarm.bottomMargin + (int) (16.0f * mScreenDensity));
        paramsOfImageButtonTalkAlarmLand.gravity = Gravity.START | Gravity.BOTTOM;
        mImageButtonTalkAlarm.setLayoutParams(paramsOfImageButtonTalkAlarmLand);
		
		// Non-camera modes swap to the landscape frame drawable over a black background.
		if (screenType != CameraScreenType.CAMERA_TYPE) {
			cameraImageView.setBackground(getResources().getDrawable(R.drawable.camera_image_background_landscape));
			mediaPlayerRiscoCamView.setBackground(getResources().getDrawable(R.drawable.camera_image_background_landscape));
			riscoCamView.setBackground(getResources().getDrawable(R.drawable.camera_image_background_landscape));
			frameLayoutCameraView.setBackgroundColor(Color.BLACK);
		} 
		onConfigurationChangeResumeFilePlay();
	}

	/**
	 * Optional; each call site checks it for null before reporting button states or IP-camera
	 * news.
	 */
	public void setCameraViewListener(CameraViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets cameraImageWidth and thumbnailWidth from the display's short side. On a 1080 x 1920
	 * portrait display camera mode uses 1080, event mode 1080 - 30 = 1050, and thumbnails 1080 * 7
	 * / 24 = 315.
	 */
	private void calculateResolutionForCameraImageViewAndThumbnails(int orientation) {

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int resolutionWidthPixels = displayMetrics.widthPixels;
		// A landscape request or a wider-than-tall display takes heightPixels, the short side in
		// landscape.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE || displayMetrics.widthPixels > displayMetrics.heightPixels) {
			resolutionWidthPixels = displayMetrics.heightPixels;
		}

		if (screenType != CameraScreenType.CAMERA_TYPE) {
			cameraImageWidth = (float) resolutionWidthPixels - 30;
		} else {
			cameraImageWidth = resolutionWidthPixels;
		}

		// Alarm mode subtracts 120 divided by the whole part of the density, in integer steps:
		// density 3 gives 1080 - 40 = 1040, while density 1.5 counts as 1 and gives 1080 - 120 =
		// 960.
		if (screenType == CameraScreenType.ALARM_TYPE) {
			// Decrease the image a bit.
			cameraImageWidth = resolutionWidthPixels - 120 / (int)mScreenDensity;
		}

		// The thumbnail is 7/24 of the width.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE && displayMetrics.widthPixels < displayMetrics.heightPixels) {
			// Landscape requested while the display still reports portrait sizes: widthPixels is
			// the short side at that moment.
			thumbnailWidth = displayMetrics.widthPixels * 7 / 24;
		} else {
			thumbnailWidth = resolutionWidthPixels * 7 / 24;
		}
	}

	/**
	 * Action bar height in pixels from the theme's actionBarSize attribute, 0 if the theme lacks
	 * it; the typed array is recycled before returning.
	 */
	private int getActionBarSize() {
		int[] abPxAttr = new int[] { android.R.attr.actionBarSize };
		TypedArray arr = getActivity().getTheme().obtainStyledAttributes(abPxAttr);
		int actionBarSize = (int) arr.getDimension(0, 0);
		arr.recycle();
		return actionBarSize;
	}

	/**
	 * Wires the take, live and save buttons. Save starts enabled only in event mode; camera mode
	 * shows the take button and, for IP cameras, the live button; event mode with an on-demand
	 * setting and an unexpired MSD record shows the report button and hides live.
	 */
	private void arrangeButtonsInView(View view) {
		takeImageButton = (Button) view.findViewById(R.id.takePictureButton);
		takeImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogDebug.i(TAG, "takeImageButton clicked");
				takeImageWasPressed();
			}
		});

		liveButton = (Button) view.findViewById(R.id.liveViewButton);
		liveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogDebug.i(TAG, "liveButton clicked");
				liveWasPressed();
			}
		});

		saveButton = (Button) view.findViewById(R.id.saveImageButton);
		if (screenType == CameraScreenType.EVENT_LOG_TYPE) {
			saveButton.setEnabled(true);
		} else {
			saveButton.setEnabled(false);
		}
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveImageButtonWasPressed();
			}
		});

		if (screenType == CameraScreenType.CAMERA_TYPE) {
			takeImageButton.setVisibility(View.VISIBLE);
			if (VideoEventManager.isCameraIP(cameraId))
				liveButton.setVisibility(View.VISIBLE);
		} else if (screenType == CameraScreenType.EVENT_LOG_TYPE && RGUser.getInstance().getMSOnDemandSetting() != null && tcpLogRecord != null) {
			if (tcpLogRecord.MSD != null && !RGUser.getInstance().isMSDExpiered(tcpLogRecord)) {
				Button msdButton = (Button) view.findViewById(R.id.msdButton);
				msdButton.setVisibility(View.VISIBLE);
				msdButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onReportToMSDClick();
					}
				});
				liveButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Restores the screen left behind before handing back to the activity: event mode puts the
	 * action bar into tab mode on its first tab with the matching title; camera mode sets its
	 * title, or plays the PTZ info animation while a walkthrough is up. onBackPressed runs at the
	 * end.
	 */
	private void backButtonWasPressed() {
		FragmentActivity activity = getActivity();
		boolean canGoBack;
		if (activity instanceof MainScreen) {
			canGoBack = ((MainScreen) activity).canGoBack();
		} else {
			canGoBack = true;
		}
		if (screenType == CameraScreenType.EVENT_LOG_TYPE && canGoBack) {
			ActionBar actionBar = activity.getActionBar();
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			if(actionBar.getTabCount() > 0) {
				actionBar.selectTab(actionBar.getTabAt(0));
			}
			activity.setTitle(getResources().getString(R.string.nav_drawer_items_4));
			SharedState.setActionBarTitleStringResourceId(R.string.nav_drawer_items_4);
		} else if (screenType == CameraScreenType.CAMERA_TYPE && canGoBack) {
			WalkthroughFragment walkthroughFragment = (WalkthroughFragment) activity.getSupportFragmentManager()
					.findFragmentByTag("WalkthroughFragment");
			if (walkthroughFragment == null) {
				activity.setTitle(getResources().getString(R.string.nav_drawer_items_1));
				SharedState.setActionBarTitleStringResourceId(R.string.nav_drawer_items_1);
			} else {
				if (riscoCamView != null) {
					riscoCamView.ptzPlayInfoAnimation();
				}
			}
		}
		if (designController != null) {
			designController.setActionBarTitleTextColor(activity.getActionBar(), activity);
		}
		activity.onBackPressed();
	}

	/**
	 * Saves what the main view shows: an error when the missing-image view is up, a frame from the
	 * selected clip through saveImage while riscoCamView is showing, or else the still bitmap in
	 * cameraImageView.
	 */
	private void saveImageButtonWasPressed() {
		if (mRelativeLayoutMissingCameraFragment.getVisibility() == View.VISIBLE) {
            String message = getString(R.string.save_image_failed);
            DialogManager.getInstance().showErrorDialog(getActivity(), message, getString(R.string.general_error));
			return;
		}
		if (riscoCamView.getVisibility() == View.VISIBLE && camerasImageThumbnailSelected != null) {
			saveImage();
		} else {
			// The cast relies on the image view holding a BitmapDrawable, as setImageBitmap and
			// the copied thumbnail drawables give it.
			BitmapDrawable drawable = (BitmapDrawable) cameraImageView.getDrawable();
			if (drawable == null) {
                String message = getString(R.string.save_image_failed);
                DialogManager.getInstance().showErrorDialog(getActivity(), message, getString(R.string.general_error));
				return;
			}

			Bitmap bitmap = drawable.getBitmap();
			VideoEventManager.saveImageToGallery(getActivity(), bitmap, getString(R.string.name_of_app));
		}
	}

	/**
	 * Checks again that the record has an unexpired MSD, then asks for confirmation; the answer
	 * comes back through onPositiveButtonPressed.
	 */
	protected void onReportToMSDClick() {
		if (tcpLogRecord == null || tcpLogRecord.MSD == null || RGUser.getInstance().isMSDExpiered(tcpLogRecord)) {
            String message = getActivity().getString(R.string.ms_event_expired_error);
            DialogManager.getInstance().showErrorDialog(getActivity(), message, getActivity().getString(R.string.report_to_ms));
			return;
		}
		reportToMSDDialog = new RiscoAlertDialog(getActivity(), getString(R.string.report_to_ms), getString(R.string.report_to_ms_alert_text, this.tcpLogRecord.EventName),
				getString(R.string.yes), true);
		reportToMSDDialog.setButtonListener(this);
		reportToMSDDialog.show();
	}

	/**
	 * Clears the reference even when the dialog is already closed.
	 */
	private void dismissReportToMSDDialog() {
		if (reportToMSDDialog != null && reportToMSDDialog.isShowing()) {
			reportToMSDDialog.dismiss();
		}
		reportToMSDDialog = null;
	}

	/**
	 * Adds one frame per image and clip, at least one so the first result has a place to land,
	 * then selects frame 0 and shows it: 3 images and 2 clips give 5 frames labelled 1/5.
	 */
	private void showThumbnails() {
		int thumbnailCount = VideoEventManager.numberOfImagesInEvent(videoEvent) + VideoEventManager.numberOfVideosInEvent(videoEvent);
		if (thumbnailCount == 0) {
			thumbnailCount = 1;
		}
		for (int i = 0; i < thumbnailCount; i++) {
			addThumbnailsToThumbnailsStripe(i);
		}
		if (thumbnailCount > 0) {
			CameraImageThumbnails thumbnail = (CameraImageThumbnails) linearLayoutThumbnailsStripe.getChildAt(0).findViewById(R.id.cameraImageThumbnail);
			cameraImageView.setImageDrawable(thumbnail.getDrawable());
			thumbnail.setSelected(true);

			updateTextViewThumbnailText(0);
		}
	}

	/**
	 * Change the thumbnail text in the textViewThumbnailNumbers TextView.
	 * 
	 * @param thumbnailIndex
	 *            The index of current image.
	 */
	private void updateTextViewThumbnailText(int thumbnailIndex) {
		// The denominator is the stripe's child count at call time: index 2 in a stripe of 5 shows
		// 3/5.
		String text = String.valueOf(thumbnailIndex + 1) + "/" + String.valueOf(linearLayoutThumbnailsStripe.getChildCount());
		textViewThumbnailNumbers.setText(text);
	}

	/**
	 * This method add thumbnail to the linearLayoutThumbnailsStripe.
	 * 
	 * @param index
	 *            The image index.
	 */
	private void addThumbnailsToThumbnailsStripe(int index) {
		// Appends one frame at the end of the stripe, so it lands at the given index only when
		// index equals the current child count; index 0 also becomes the selected thumbnail.
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		FrameLayout frameLayout = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.thumbnail_frame_layout, null);
		setFrameLayoutThumbnailParams(frameLayout);
		linearLayoutThumbnailsStripe.addView(frameLayout);

		CameraImageThumbnails cameraImageThumbnails;
		RelativeLayout relativeLayoutMissingThumbnailSelected;
		cameraImageThumbnails = (CameraImageThumbnails) frameLayout.findViewById(R.id.cameraImageThumbnail);
		relativeLayoutMissingThumbnailSelected = (RelativeLayout) frameLayout.findViewById(R.id.relativeLayoutMissingThumbnailFrameLayout);
		cameraImageThumbnails.setImageNum(index);
		if (index == 0) {
			camerasImageThumbnailSelected = cameraImageThumbnails;
			mThumbnailSelected = (FrameLayout) camerasImageThumbnailSelected.getParent();
			mImageViewThumbnailSelected = (ImageView) mThumbnailSelected.findViewById(R.id.imageViewPlayThumbnail);
			mRelativeLayoutThumbnailMissingImageSelected = relativeLayoutMissingThumbnailSelected;
			cameraImageThumbnails.setSelected(true);
		} else {
			cameraImageThumbnails.setSelected(false);
		}
		if (cameraImageThumbnails.getDrawable() != null || mRelativeLayoutThumbnailMissingImageSelected.getVisibility() == View.VISIBLE) {
			frameLayout.findViewById(R.id.textViewLoading).setVisibility(View.GONE);
		}

		// One listener serves both the thumbnail and its missing-image placeholder; a tap on the
		// placeholder is resolved to the thumbnail in the same frame.
		View.OnClickListener thumbnailClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CameraImageThumbnails thumbnailSelected;
				FrameLayout parent;
				if (v instanceof RelativeLayout) {
					parent = (FrameLayout) v.getParent();
					thumbnailSelected = (CameraImageThumbnails) parent.findViewById(R.id.cameraImageThumbnail);
				} else {
					thumbnailSelected = (CameraImageThumbnails) v;
				}
				// The tapped thumbnail's camera becomes the current one even when it was already
				// selected.
				cameraId = thumbnailSelected.getCameraId();
				TCPCamera camera = RGSystem.getInstance().getIPCamera(cameraId);
				if (camera != null) {
					mCameraType = camera.Type;
				}
				// A new selection stops any clip, moves the selection and shows the thumbnail's
				// content: no file name means a still image or the missing view, an empty name
				// means missing, and any other name plays that clip.
				if (!thumbnailSelected.isSelected()) {
					unSelectedPreviousThumbnailImage();
					thumbnailSelected.setSelected(true);
					playFileVideoStop();

					camerasImageThumbnailSelected = thumbnailSelected;
					mThumbnailSelected = (FrameLayout) camerasImageThumbnailSelected.getParent();
					mImageViewThumbnailSelected = (ImageView) mThumbnailSelected.findViewById(R.id.imageViewPlayThumbnail);
					mRelativeLayoutThumbnailMissingImageSelected = (RelativeLayout) mThumbnailSelected
							.findViewById(R.id.relativeLayoutMissingThumbnailFrameLayout);
					mRelativeLayoutThumbnailMissingImageSelected.setSelected(true);
					String videoFileName = thumbnailSelected.getVideoFileName();
					if (videoFileName == null) {
						// A hidden thumbnail is one that setImageOnThumbnail gave a null bitmap,
						// so the missing view is shown instead.
						if (thumbnailSelected.getVisibility() == View.VISIBLE) {
							mRelativeLayoutMissingCameraFragment.setVisibility(View.GONE);
							cameraImageView.setVisibility(View.VISIBLE);
							cameraImageView.setImageDrawable(thumbnailSelected.getDrawable());
						} else {
							mRelativeLayoutMissingCameraFragment.setVisibility(View.VISIBLE);
							cameraImageView.setVisibility(View.GONE);
							cameraImageView.setImageDrawable(null);
						}
						saveButton.setText(R.string.save_image);
					} else if (videoFileName.equals("")) {
						mRelativeLayoutMissingCameraFragment.setVisibility(View.VISIBLE);
						cameraImageView.setVisibility(View.GONE);
						saveButton.setText(R.string.save_image);
					} else {
						mRelativeLayoutMissingCameraFragment.setVisibility(View.GONE);
						if (mLiveViewButtonAlarm != null) {
							mLiveViewButtonAlarm.setVisibility(View.GONE);
						}
						playFileVideoStart(videoFileName, true);
					}
					updateTextViewThumbnailText(thumbnailSelected.getImageNum());
					setLoadingImageViewVisibility(View.INVISIBLE, null);
					if (screenType != CameraScreenType.EVENT_LOG_TYPE) {
						liveButton.setEnabled(true);
					}
					if (screenType == CameraScreenType.ALARM_TYPE && listener != null) {
						listener.buttonsStatusHasChanged(true, null, false);
					}
				} else {
					if (!TextUtils.isEmpty(camerasImageThumbnailSelected.getVideoFileName())) {
						playFileVideoToggle();
					}
				}
			}

		};

		cameraImageThumbnails.setOnClickListener(thumbnailClickListener);
		relativeLayoutMissingThumbnailSelected.setOnClickListener(thumbnailClickListener);

	}

	/**
	 * This method gives the linearLayoutThumbnailsStripe all its frameLayouts
	 * childes a margin of 14 pixels at their right side.
	 */
	private void setFrameLayoutThumbnailParams(FrameLayout frameLayout) {
		// Height is 3/4 of the width with integer division: 315 gives 236.
		int width = (int) thumbnailWidth;
		int height = width * 3 / 4;
		LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(width, height);
		frameParams.setMargins(0, 0, 14, 0);
		frameLayout.setLayoutParams(frameParams);
	}

	/**
	 * Places a bitmap, camera id and optional clip file name on the frame at index, adding a frame
	 * first when the index is past the end. A null bitmap shows the missing placeholder, and a
	 * selected frame is mirrored into the main view unless a clip is playing.
	 */
	private void setImageOnThumbnail(int index, Bitmap bitmap, int aCameraId, String fileName) {
		FrameLayout frameLayout = null;
		if (linearLayoutThumbnailsStripe != null) {
			frameLayout = (FrameLayout) linearLayoutThumbnailsStripe.getChildAt(index);
		}
		// Only one frame is appended, so an index more than one past the end is dropped: with 2
		// frames and index 4, the new frame sits at 2 and getChildAt(4) stays null.
		if (frameLayout == null) {
			addThumbnailsToThumbnailsStripe(index);
			if (linearLayoutThumbnailsStripe != null) {
				frameLayout = (FrameLayout) linearLayoutThumbnailsStripe.getChildAt(index);
			}
			if (frameLayout == null) {
				return;
			}
		}
		View tv = frameLayout.findViewById(R.id.textViewLoading);
		tv.setVisibility(View.GONE);
		CameraImageThumbnails cameraImageThumbnails = (CameraImageThumbnails) frameLayout.findViewById(R.id.cameraImageThumbnail);
		RelativeLayout relativeLayoutMissingThumbnailSelected = (RelativeLayout) frameLayout.findViewById(R.id.relativeLayoutMissingThumbnailFrameLayout);
		
		if(bitmap == null) {
			relativeLayoutMissingThumbnailSelected.setVisibility(View.VISIBLE);
			cameraImageThumbnails.setVisibility(View.GONE);
		} else {
			relativeLayoutMissingThumbnailSelected.setVisibility(View.GONE);
			cameraImageThumbnails.setVisibility(View.VISIBLE);
            cameraImageThumbnails.setImageBitmap(bitmap);
        }
		
		// The tap handler reads these back to set the camera and choose between still image and
		// clip.
		cameraImageThumbnails.setCameraId(aCameraId);
        cameraImageThumbnails.setVideoFileName(fileName);
        // The first thumbnail supplies the camera when none is known yet.
        if (index == 0 && cameraId == -1) {
			cameraId = aCameraId;
			TCPCamera camera = RGSystem.getInstance().getIPCamera(cameraId);
			if (camera != null) {
				mCameraType = camera.Type;
			}
		}
		
		if (cameraImageThumbnails.isSelected() && !isFilePlaying) {

            if(bitmap != null) {
            	mRelativeLayoutMissingCameraFragment.setVisibility(View.GONE);
            	cameraImageView.setVisibility(View.VISIBLE);
                cameraImageView.setImageBitmap(bitmap);
            } else {
				mRelativeLayoutMissingCameraFragment.setVisibility(View.VISIBLE);
            	cameraImageView.setVisibility(View.GONE);
            }
		}

        // A clip thumbnail gets the play overlay.
        if (!TextUtils.isEmpty(fileName)) {
            frameLayout.findViewById(R.id.imageViewPlayThumbnail).setVisibility(View.VISIBLE);
        }

	}

	/**
	 * This method sets the loading view visibility and its text.
	 * 
	 * @param visibility
	 *            The visibility of the loading view.
	 * @param text
	 *            The text shown in the loading view.
	 */
	private void setLoadingImageViewVisibility(int visibility, String text) {
		mLinearLayoutLoadingView.setVisibility(visibility);
		mTextViewLoading.setText(text);
	}

	/**
	 * Clears the selected flag on each thumbnail and placeholder, stopping after the first
	 * placeholder found selected; the tap handler then selects the new thumbnail.
	 */
	protected void unSelectedPreviousThumbnailImage() {
		for (int i = 0; i < linearLayoutThumbnailsStripe.getChildCount(); i++) {
			View fl = linearLayoutThumbnailsStripe.getChildAt(i);
			CameraImageThumbnails cameraImageThumbnail = (CameraImageThumbnails) fl.findViewById(R.id.cameraImageThumbnail);
			RelativeLayout rl = (RelativeLayout) fl.findViewById(R.id.relativeLayoutMissingThumbnailFrameLayout);
			if (cameraImageThumbnail.isSelected()) {
				cameraImageThumbnail.setSelected(false);
			}
			if (rl.isSelected()) {
				rl.setSelected(false);
				break;
			}
		}
	}

	/**
	 * Reads the platform's status_bar_height dimension; returns 0 when the identifier is not
	 * found.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Picks the signal icon by level: 30 or less is poor, 31 to 60 good, above 60 excellent, so 45
	 * shows good; the icon is then made visible.
	 */
	@Override
	public void onWifiSignalChanged(int wifiSignalLevel) {
		if (wifiSignalLevel <= 30) {
			mImageViewWifiStrength.setBackgroundResource(R.drawable.wifi_poor);
		} else if (wifiSignalLevel <= 60) {
			mImageViewWifiStrength.setBackgroundResource(R.drawable.wifi_good);
		} else {
			mImageViewWifiStrength.setBackgroundResource(R.drawable.wifi_excellent);
       	}
       	mImageViewWifiStrength.setVisibility(View.VISIBLE);
	}

	/**
	 * Plays a stored clip from the app's video directory in riscoCamView; a null name or a missing
	 * file returns without changing any view.
	 */
	private void playFileVideoStart(String fileName, final boolean aPlaySound) {
		if (fileName == null) {
			return;
		}
		
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}

		File filesDir = VideoEventManager.getVideoFilesDir(activity);
		File videoFile = new File(filesDir, fileName);
		if (!videoFile.exists()) {
			return;
		}
		final String filePath = videoFile.getAbsolutePath();

		mediaPlayerRiscoCamView.setVisibility(View.GONE);
		cameraImageView.setVisibility(View.GONE);
		riscoCamView.setVisibility(View.VISIBLE);
		mSurfaceViewRiscoCamView.setVisibility(View.VISIBLE);
		riscoCamView.requestLayout();
		riscoCamViewBase = riscoCamView;
		// The executor task only posts back to the view, so initialize runs on the UI thread once
		// the executor reaches this task; isFilePlaying turns true at that point, not at this
		// call.
		riscoCamView.getExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				riscoCamView.post(new Runnable() {
					@Override
					public void run() {
						isFilePlaying = true;
						riscoCamView.initialize(getActivity(), CameraFragment.this, filePath, aPlaySound, cameraId);
					}
				});
			}
		});

		// Playback reports this fragment's mode as focus, and the selected thumbnail's overlay
		// becomes a pause icon.
		alarmInteractionListener.setNewCameraFragmentFocus(screenType);
		mImageViewThumbnailSelected.setImageResource(R.drawable.camera_pause_button);
		if (designController != null) {
			designController.setImageColor(mImageViewThumbnailSelected);
		}
		saveButton.setText(getString(R.string.save).toUpperCase());
	}

	/**
	 * Counts riscoCamView being shown as playing, for clips and live streams alike.
	 */
	public boolean isPlaying() {
		return (riscoCamView.getVisibility() == View.VISIBLE);
	}

	/**
	 * With aIsStopRiscoCam set, a visible riscoCamView's actions are stopped before the common
	 * stop path.
	 */
	public void playFileVideoStop(boolean aIsStopRiscoCam) {
		if (aIsStopRiscoCam && riscoCamView.getVisibility() == View.VISIBLE) {
			riscoCamView.stopAllActions();
		}
		playFileVideoStop();
	}

	/**
	 * Stops any video and hands focus back in every case; the rest runs only when a clip was
	 * playing: the main view gets the thumbnail image back and, for a clip thumbnail, the overlay
	 * returns to the play icon.
	 */
	public void playFileVideoStop() {
		stopRiscoCamVideo();
		setLoadingImageViewVisibility(View.GONE, null);
		alarmInteractionListener.setNewCameraFragmentFocus(CameraScreenType.ALARM_TYPE);
		if (!isFilePlaying) {
			return;
		}
		
		isFilePlaying = false;
		
		if (camerasImageThumbnailSelected != null) {
			cameraImageView.setImageDrawable(camerasImageThumbnailSelected.getDrawable());
		}
		
		if (camerasImageThumbnailSelected != null && !TextUtils.isEmpty(camerasImageThumbnailSelected.getVideoFileName())) {
			FragmentActivity activity = getActivity();
			if (activity == null) {
				return;
			}

            Drawable drw = DesignController.ResourcesCompatSupport(activity, R.drawable.live_view_button);
			mImageViewThumbnailSelected.setImageDrawable(drw);
			if (designController != null) {
				designController.setImageColor(mImageViewThumbnailSelected);
			}
		} 
	}

	/**
	 * Pauses a playing clip, resumes a paused one from filePlayPosition, or starts it from the
	 * beginning when the position is 0.
	 */
	private void playFileVideoToggle() {
		if (isFilePlaying) {
			playFileVideoPause();
		} else if (filePlayPosition > 0) {
			playFileVideoResume(filePlayPosition);
		} else if (!isFilePlaying && filePlayPosition == 0) {
			playFileVideoStart(camerasImageThumbnailSelected.getVideoFileName(), true);
		}
	}

	private void playFileVideoPause() {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		
		// A returned position of 0 or less leaves filePlayPosition as it was.
		float position = riscoCamView.pauseFilePlay();

		if (position > 0) {
			filePlayPosition = position;
		}
		isFilePlaying = false;
		alarmInteractionListener.setNewCameraFragmentFocus(CameraScreenType.ALARM_TYPE);

		Drawable drw = DesignController.ResourcesCompatSupport(activity, R.drawable.live_view_button);
		mImageViewThumbnailSelected.setImageDrawable(drw);
		if (designController != null) {
			designController.setImageColor(mImageViewThumbnailSelected);
		}
	}

	/**
	 * Resumes at the given position with sound, marks the clip as playing and shows the pause
	 * icon.
	 */
	private void playFileVideoResume(float position) {
		if (getActivity() == null) {
			return;
		}
		riscoCamView.resumeFilePlay(position, true);
		isFilePlaying = true;
		mImageViewThumbnailSelected.setImageResource(R.drawable.camera_pause_button);
		alarmInteractionListener.setNewCameraFragmentFocus(screenType);
		if (designController != null) {
			designController.setImageColor(mImageViewThumbnailSelected);
		}
	}

	private void onConfigurationChangeResumeFilePlay() {
		// If we are watching old image or playing file and configuration changes.
		if (camerasImageThumbnailSelected == null || TextUtils.isEmpty(camerasImageThumbnailSelected.getVideoFileName()) ||
				!camerasImageThumbnailSelected.isSelected() || riscoCamView.getRiscoCamera() == null) {
			// Nothing to redraw unless a selected clip thumbnail is shown in a riscoCamView that
			// has a camera.
			return;
		}

		// A playing clip is paused and resumed 288 ms later slightly ahead: with fileTime 30 the
		// step is 1 / 30 / 10 = 0.00333; a fileTime of 0 or less counts as 30.
		if (isFilePlaying) {
			playFileVideoPause();
			int fileTime = riscoCamView.getFileTime();
			if (fileTime <= 0) {
				fileTime = 30;
			}
			final float positionTmp = filePlayPosition + 1 / (float)fileTime / 10;
			mHandlerMain.postDelayed(new Runnable() {
				public void run() {
					playFileVideoResume(positionTmp);
				}
			}, 288);
			return;
		}
		
		// A paused clip is resumed without sound and paused again twice, with gaps of 288, 256 and
		// 256 ms, ending paused with filePlayPosition back at the saved value.
		final float position = filePlayPosition;
		riscoCamView.resumeFilePlay(position, false);
		isFilePlaying = true;
		mHandlerMain.postDelayed(new Runnable() {
			public void run() {
				playFileVideoPause();
				mHandlerMain.postDelayed(new Runnable() {
					public void run() {
						riscoCamView.resumeFilePlay(position, false);
						isFilePlaying = true;
						mHandlerMain.postDelayed(new Runnable() {
							public void run() {
								playFileVideoPause();
								filePlayPosition = position;
							}
						}, 256);
					}
				}, 256);
			}
		}, 288);
	}

	/**
	 * Stores the mode as its ordinal, skipped when null, plus cameraId, viuid, eventTime and
	 * videoEvent; onCreateView reads them back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (screenType != null)
			outState.putInt(kScreenType, screenType.ordinal());
		outState.putInt(kCameraid, cameraId);
		outState.putString(kViuid, viuid);
		outState.putParcelable(kEventTime, eventTime);
		outState.putParcelable(kVideoEvent, videoEvent);

		super.onSaveInstanceState(outState);
	}

	/**
	 * Saves a still from the selected clip into the gallery through riscoCamView.savePicture.
	 * Without storage permission it stores a retry runnable under request code 2 in SharedState
	 * and requests the permission; the retry holds only weak references and does nothing once the
	 * activity or fragment is gone.
	 */
	public void saveImage() {
		FragmentActivity activity = getActivity();
		if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {

			final WeakReference<CameraFragment> weakThis = new WeakReference<>(this);
            final WeakReference<Activity> weakActivity = new WeakReference<Activity>(activity);
			Runnable r = new Runnable() {

				@Override
				public void run() {
                    final Activity fActivity = weakActivity.get();
                    if(fActivity == null) {
                        return;
                    }

					final CameraFragment cameraFragment = weakThis.get();
					if(cameraFragment == null) {
						return;
					}

					cameraFragment.saveImage();
				}
			};
			SharedState.getInstance().setMapRunnable(2, r);
			ActivityCompat.requestPermissions(activity, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
					2);
			return;
		}

		// The gallery file is made before the source is checked; null means no destination could
		// be created.
		File dstFile = VideoEventManager.getNewFileInGallery(getString(R.string.name_of_app));
		if (dstFile == null) {
            String message = getString(R.string.save_image_failed);
			DialogManager.getInstance().showErrorDialog(getActivity(), message, getString(R.string.general_error));
			return;
		}
		
		// Needs a selected thumbnail; saveImageButtonWasPressed checks for one before calling.
		File srcFile = VideoEventManager.getVideoFilesDir(getActivity());
		srcFile = new File(srcFile, camerasImageThumbnailSelected.getVideoFileName());
		if (!srcFile.exists()) {
			String message = getString(R.string.save_image_failed);
			DialogManager.getInstance().showErrorDialog(getActivity(), message, getString(R.string.general_error));
			return;
		}

		riscoCamView.savePicture(srcFile.getAbsolutePath(), dstFile.getAbsolutePath());
	}

	/**
	 * Copies the selected thumbnail's clip file into the app's media directory under a name not
	 * yet taken, registers it with the gallery and reports the result; permission is handled as in
	 * saveImage.
	 */
	private void saveClip() {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		
		if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {

			final WeakReference<CameraFragment> weakThis = new WeakReference<>(this);
            final WeakReference<Activity> weakActivity = new WeakReference<Activity>(activity);
			Runnable r = new Runnable() {

				@Override
				public void run() {
                    final Activity fActivity = weakActivity.get();
                    if(fActivity == null) {
                        return;
                    }

					final CameraFragment cameraFragment = weakThis.get();
					if(cameraFragment == null) {
						return;
					}

                    cameraFragment.saveClip();
				}
			};
			SharedState.getInstance().setMapRunnable(2, r);
			ActivityCompat.requestPermissions(activity, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
					2);
			return;
		}

		String filename = null;
		for (int i = 0; i < linearLayoutThumbnailsStripe.getChildCount(); i++) {
			CameraImageThumbnails cameraImageThumbnail = (CameraImageThumbnails) linearLayoutThumbnailsStripe.getChildAt(i)
					.findViewById(R.id.cameraImageThumbnail);
			if (cameraImageThumbnail.isSelected()) {
				filename = cameraImageThumbnail.getVideoFileName();
				break;
			}
		}
		if (filename == null) {
			saveClipDispalyAlert(false);
			return;
		}
		
		File storageDir = VideoEventManager.getAppMediaDirectory(getString(R.string.name_of_app));
		if (storageDir == null || !storageDir.exists()) {
			saveClipDispalyAlert(false);
			return;
		}
		
		File dstFile = new File(storageDir, filename);
		// Inserts a counter before the last four characters until the name is free: name.abc
		// becomes name0.abc, then name1.abc.
		for (int index = 0; dstFile.exists(); index++) {
			dstFile = new File(storageDir, filename.substring(0, filename.length() - 4) + index + filename.substring(filename.length() - 4));
		}
		File srcFile = VideoEventManager.getVideoFilesDir(getActivity());
		srcFile = new File(srcFile, filename);

		boolean success = true;
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(new FileInputStream(srcFile));
			out = new BufferedOutputStream(new FileOutputStream(dstFile));

			// 8 KiB copy buffer; read returns -1 at end of file.
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.flush();
			
			VideoEventManager.galleryAddPic(getActivity(), dstFile);
		} catch (FileNotFoundException e) {
			if (LogDebug.isDebug()) {
				e.printStackTrace();
			}
			success = false;
		} catch (IOException e) {
			if (LogDebug.isDebug()) {
				e.printStackTrace();
			}
			success = false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
		}
		saveClipDispalyAlert(success);
	}

	/**
	 * Both outcomes use the error dialog; only the title and message differ.
	 */
	private void saveClipDispalyAlert(boolean success) {
		String message;
		if (success) {
			message = getString(R.string.save_clip_success);
			DialogManager.getInstance().showErrorDialog(getActivity(), message, getString(R.string.save));
		} else {
			message = getString(R.string.save_clip_failed);
			DialogManager.getInstance().showErrorDialog(getActivity(), message, getString(R.string.general_error));
		}
	}

	/**
	 * The live stream is up: the loading view goes, both buttons are enabled and the live button
	 * becomes the record control, so its next press starts recording.
	 */
	@Override
	public void onStartStreamingSession() {
		if (getActivity() == null) {
			return;
		}
		isLoadingVideo = false;
		setLoadingImageViewVisibility(View.GONE, null);

		liveButton.setEnabled(true);
		takeImageButton.setEnabled(true);

		if (screenType != CameraScreenType.EVENT_LOG_TYPE) {
			liveButton.setVisibility(View.VISIBLE);
		}
		
		changeIcon(R.drawable.camera_record_button, R.string.record);
		if (listener != null) {
			listener.buttonsStatusHasChanged(true, null, true);
		}
		if (screenType == CameraScreenType.EVENT_LOG_TYPE) {
			saveButton.setEnabled(true);
		} else {
			saveButton.setEnabled(false);
		}
	}

	/**
	 * Runs on the UI thread: closes the media player, resets the live button to its live-view
	 * label, hides the talk controls, hands focus back and clears the stored video size.
	 */
	@Override
	public void onEndStreamingSession() {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		
		final WeakReference<Activity> fWeakActivity = new WeakReference<>(activity);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Activity fActivity = fWeakActivity.get();
				if(fActivity == null) {
					return;
				}
				
				mediaPlayerRiscoCamView.closePlayer();

				if (screenType != CameraScreenType.EVENT_LOG_TYPE) {
					liveButton.setVisibility(View.VISIBLE);
					liveButton.setEnabled(true);
				}

				if (screenType == CameraScreenType.ALARM_TYPE) {
					mImageButtonTalkAlarm.setVisibility(View.INVISIBLE);
				} else {
					mRelativelayoutTalk.setVisibility(View.GONE);
				}
				if (screenType == CameraScreenType.EVENT_LOG_TYPE) {
					// Outside event mode, save stays enabled while a still image is on screen.
					saveButton.setEnabled(true);
				} else if (cameraImageView.getVisibility() != View.VISIBLE){
					saveButton.setEnabled(false);
				}

				changeIcon(R.drawable.live_view_button, R.string.live_view);
				if (listener != null) {
					listener.buttonsStatusHasChanged(true, null, false);
				}
				alarmInteractionListener.setNewCameraFragmentFocus(CameraScreenType.ALARM_TYPE);
				mWidthVideo = 0;
				mHeightVideo = 0;
			}
		});
	}

	/**
	 * Shows a connection error and resets the video, loading view and buttons much as
	 * onEndStreamingSession does, but without posting to the UI thread.
	 */
	@Override
	public void onStreamingError(final String errorMessage) {
		if (getActivity() == null) {
			return;
		}
		DialogManager.getInstance().showErrorDialog(getActivity(), getString(R.string.camera_connection_failed), getString(R.string.connection_error));

		stopRiscoCamVideo();
		setLoadingImageViewVisibility(View.INVISIBLE, null);
		liveButton.setEnabled(true);
		takeImageButton.setEnabled(true);

		changeIcon(R.drawable.live_view_button, R.string.live_view);
		if (screenType == CameraScreenType.ALARM_TYPE) {
			mImageButtonTalkAlarm.setVisibility(View.INVISIBLE);
		} else {
			mRelativelayoutTalk.setVisibility(View.GONE);
		}
		if (listener != null) {
			listener.buttonsStatusHasChanged(true, null, null);
		}
		mWidthVideo = 0;
		mHeightVideo = 0;
	}

	/**
	 * Stores the alarm's event on the UI thread; with no event or no images in it, the loading
	 * view is hidden since no images will follow.
	 */
	@Override
	public void didGetVideoEvent(final VideoEvent aVideoEvent) {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoEvent = aVideoEvent;
                if (videoEvent == null || VideoEventManager.numberOfImagesInEvent(videoEvent) == 0) {
                    setLoadingImageViewVisibility(View.GONE, null);
                }
            }
        });
	}

	/**
	 * Adds a thumbnail for clip aIndexVideo after the event's images: with 3 images, clip 1 goes
	 * to index 4. For a non-empty file name it blocks to grab the clip's first frame as a JPEG
	 * beside the clip and decodes it scaled toward 320 x 240; an empty name gives the missing
	 * placeholder.
	 */
	@Override
	public void didReceiveNewVideos(final int aIndexVideo, final Pair<Integer, String> pairLast) {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		if (!TextUtils.isEmpty(pairLast.second)) {
			// Blocks the calling thread until the first frame of the clip has been written out as
			// a thumbnail, or for kVideoThumbnailTimeout at most. The countdown is posted to the
			// main handler, so this must not run on the main thread: awaiting there would keep the
			// posted countdown from ever running.
			final CountDownLatch finalCountDownLatch = new CountDownLatch(1);
			File filesDir = VideoEventManager.getVideoFilesDir(activity);
			String path = new File(filesDir, pairLast.second).getAbsolutePath();
			// A port from the free pool carries this one clip; the capture step or the timeout
			// branch stops and closes it.
			final int finalPortFilePlay = IPlaySDK.PLAYGetFreePort();
			IPlaySDK.PLAYOpenFile(finalPortFilePlay, path);
			IPlaySDK.PLAYPlay(finalPortFilePlay, null);
			
			File imageFilesDir = VideoEventManager.getVideoFilesDir(activity);
			File jpgfile = new File(imageFilesDir, pairLast.second + ".jpg");
			// An older JPEG is deleted first, so when no frame is captured decodeFile finds no
			// file, returns null, and the thumbnail shows as missing.
			if (jpgfile.exists()) {
				jpgfile.delete();
			}
			
			final String strImageFilePath = jpgfile.getAbsolutePath();
			
			// Grab the first displayed frame of the clip as its thumbnail.
			IPlaySDK.PLAYSetDisplayCallBack(finalPortFilePlay, new IPlaySDKCallBack.fDisplayCBFun() {
				
				@Override
				public void invoke(int nPort, byte[] pBuf, int nSize, int nWidth, int nHeight, int nStamp, int nType, long nReserved) {
					// Unregistered on the first frame so later frames queue no more capture tasks;
					// capture and close run on the main handler.
					IPlaySDK.PLAYSetDisplayCallBack(finalPortFilePlay, null, 0);
					mHandlerMain.post(new Runnable() {
						@Override
						public void run() {
							IPlaySDK.PLAYCatchPic(finalPortFilePlay, strImageFilePath);
							IPlaySDK.PLAYStop(finalPortFilePlay);
							IPlaySDK.PLAYCloseFile(finalPortFilePlay);
							finalCountDownLatch.countDown();
						}
					});
				}
			}, 0);
			
			try {
				// A clip that can't be opened or shows no frame gets no thumbnail; its port is
				// stopped and closed here instead.
				if (!finalCountDownLatch.await(kVideoThumbnailTimeout, TimeUnit.MILLISECONDS)) {
					IPlaySDK.PLAYSetDisplayCallBack(finalPortFilePlay, null, 0);
					IPlaySDK.PLAYStop(finalPortFilePlay);
					IPlaySDK.PLAYCloseFile(finalPortFilePlay);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// The first pass reads only the JPEG's dimensions; calculateInSampleSize then picks
			// the reduction for a 320 x 240 target before the real decode.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(strImageFilePath, options);
			Bitmap bitMap;
			// Calculate inSampleSize
			options.inSampleSize = VideoEventManager.calculateInSampleSize(options, 320, 240);

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bitMap = BitmapFactory.decodeFile(strImageFilePath, options);
			
            final Bitmap bitmapVideo = bitMap;
            final WeakReference<Activity> fWeakActivity = new WeakReference<>(activity);
            mHandlerMain.post(new Runnable() {
                @Override
                public void run() {
                    Activity fActivity = fWeakActivity.get();
                    if (fActivity == null) {
                        return;
                    }

                    int numberOfImagesInEvent = VideoEventManager.numberOfImagesInEvent(videoEvent);
                    if (!isLoadingVideo) {
                        setLoadingImageViewVisibility(View.GONE, null);
                    }
                    int thumbnailIndex = numberOfImagesInEvent + aIndexVideo;
                    setImageOnThumbnail(thumbnailIndex, bitmapVideo, pairLast.first, pairLast.second);
                }
            });
		} else {
			  final WeakReference<Activity> fWeakActivity = new WeakReference<>(activity);
			  mHandlerMain.post(new Runnable() {
	                @Override
	                public void run() {
	                    Activity fActivity = fWeakActivity.get();
	                    if (fActivity == null) {
	                        return;
	                    }

	                    int numberOfImagesInEvent = VideoEventManager.numberOfImagesInEvent(videoEvent);
	                    if (!isLoadingVideo) {
	                        setLoadingImageViewVisibility(View.GONE, null);
	                    }
	                    int thumbnailIndex = numberOfImagesInEvent + aIndexVideo;
	                    setImageOnThumbnail(thumbnailIndex, null, pairLast.first, pairLast.second);
	                }
	            });
		}

	}

	/**
	 * Fits the stream into the camera box and moves the talk button, recording indicator and PTZ
	 * overlays to match. In landscape only the recording indicator moves; in portrait riscoCamView
	 * is resized to the largest size with the stream's aspect ratio inside the 4:3 box.
	 */
	@Override
	public void onVideoSizeChanged(int w, int h) {
		if (isDetached() || isRemoving() || getActivity() == null || riscoCamView == null) {
            return;
        }
		mWidthVideo = w;
		mHeightVideo = h;

		Resources rs = getResources();
		if (rs.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (mediaPlayerRiscoCamView.getVisibility() == View.VISIBLE) {
				// Zoom the image to fit the layout screen
				int heightPlayerLayout = mediaPlayerRiscoCamView.getHeight();
				// Landscape with the media player: the stream scaled to the player's height is
				// centred, and the indicator shifts by half the extra width, so 1280 x 720 in a
				// 1080-pixel-high player scales to about 1920 wide, an offset of (1920 - 1280) / 2
				// = 320.
				float ratioHeight = (float) mHeightVideo / (float) heightPlayerLayout;
				float widthDivided = mWidthVideo;
				widthDivided = widthDivided / ratioHeight;
				float offsetX = ((int) (widthDivided) - mWidthVideo) / 2.0f;

				FrameLayout.LayoutParams paramsOfImageViewRecordingIndicatorAdd = new FrameLayout.LayoutParams(paramsOfImageViewRecordingIndicator.width,
						paramsOfImageViewRecordingIndicator.height);
				paramsOfImageViewRecordingIndicatorAdd.setMargins(paramsOfImageViewRecordingIndicator.leftMargin + (int) (offsetX),
						paramsOfImageViewRecordingIndicator.topMargin, paramsOfImageViewRecordingIndicator.rightMargin,
						paramsOfImageViewRecordingIndicator.bottomMargin);

				View imageViewRecording = mediaPlayerRiscoCamView.getRecordIndicator();
				imageViewRecording.setLayoutParams(paramsOfImageViewRecordingIndicatorAdd);
			} else if (riscoCamView.getVisibility() == View.VISIBLE) {
				// riscoCamView in landscape puts the indicator back at its base margins.
				FrameLayout.LayoutParams paramsOfImageViewRecordingIndicatorAdd = new FrameLayout.LayoutParams(paramsOfImageViewRecordingIndicator.width,
						paramsOfImageViewRecordingIndicator.height);
				paramsOfImageViewRecordingIndicatorAdd.setMargins(paramsOfImageViewRecordingIndicator.leftMargin, paramsOfImageViewRecordingIndicator.topMargin,
						paramsOfImageViewRecordingIndicator.rightMargin, paramsOfImageViewRecordingIndicator.bottomMargin);
				mImageViewRecordingIndicator.setLayoutParams(paramsOfImageViewRecordingIndicatorAdd);
			}
			return;
		}
		
		// The box is cameraImageWidth by 3/4 of it, falling back to the screen width when that is
		// not yet computed.
		int width = (int) cameraImageWidth;
		int height = (int) (cameraImageWidth * 3.0f / 4.0f);
		if (width <= 0) {
			width = rs.getDisplayMetrics().widthPixels;
		}
		if (height <= 0) {
			height = rs.getDisplayMetrics().widthPixels * 3 / 4;
		}

		// Fit the stream to natural scale height<width
		float ratioHeight = (float) mHeightVideo / height;
		// Scale to the box height first and, if that is too wide, to the box width: 1280 x 720 in
		// 1200 x 900 gives 1600 wide by height, so it scales by width to 1200 x 675.
		int startW = Math.round((float) mWidthVideo / ratioHeight);
		int startH = Math.round((float) mHeightVideo / ratioHeight);
		if (startW > width) { // ratioWidth > ratioHeight
			float ratioWidth = (float) mWidthVideo / width;
			startW = Math.round((float) mWidthVideo / ratioWidth);
			startH = Math.round((float) mHeightVideo / ratioWidth);
		}
		riscoCamView.getLayoutParams().width = startW;
		riscoCamView.getLayoutParams().height = startH;

		// Half the spare room on each axis: for 1200 x 675 in 1200 x 900, offsetX is 0 and offsetY
		// is (900 - 675) / 2 = 112.
		int offsetX = (width - startW) / 2;
		int offsetY = (height - startH) / 2;
		FrameLayout.LayoutParams paramsOfImageButtonTalkAlarmAdd = new FrameLayout.LayoutParams(paramsOfImageButtonTalkAlarm.width, paramsOfImageButtonTalkAlarm.height);
		paramsOfImageButtonTalkAlarmAdd.setMargins(paramsOfImageButtonTalkAlarm.leftMargin + offsetX, 0, 0, paramsOfImageButtonTalkAlarm.bottomMargin + offsetY);
		paramsOfImageButtonTalkAlarmAdd.gravity = Gravity.LEFT | Gravity.BOTTOM;
		mImageButtonTalkAlarm.setLayoutParams(paramsOfImageButtonTalkAlarmAdd);
		
		FrameLayout.LayoutParams paramsOfImageViewRecordingIndicatorAdd = new FrameLayout.LayoutParams(paramsOfImageViewRecordingIndicator.width, paramsOfImageViewRecordingIndicator.height);
		paramsOfImageViewRecordingIndicatorAdd.setMargins(paramsOfImageViewRecordingIndicator.leftMargin + offsetX, paramsOfImageViewRecordingIndicator.topMargin + offsetY,
				paramsOfImageViewRecordingIndicator.rightMargin, paramsOfImageViewRecordingIndicator.bottomMargin);
		if (mediaPlayerRiscoCamView.getVisibility() == View.VISIBLE) {
			View imageViewRecording = mediaPlayerRiscoCamView.getRecordIndicator();
			imageViewRecording.setLayoutParams(paramsOfImageViewRecordingIndicatorAdd);
		} else {
			mImageViewRecordingIndicator.setLayoutParams(paramsOfImageViewRecordingIndicatorAdd);
		}
		mRelativeLayoutPtzArrows.getLayoutParams().width = riscoCamView.getLayoutParams().width;
		mRelativeLayoutPtzArrows.getLayoutParams().height = riscoCamView.getLayoutParams().height;
		mImageViewPtzInfoAnim.getLayoutParams().width = riscoCamView.getLayoutParams().width;
		mImageViewPtzInfoAnim.getLayoutParams().height = riscoCamView.getLayoutParams().height;
		// Below API 24 the surface buffer is also fixed to the fitted size.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			mSurfaceViewRiscoCamView.getHolder().setFixedSize(startW, startH);
		}
		// Event mode with riscoCamView showing redraws the clip; otherwise the live player is
		// paused and resumed right away.
		boolean isVisible = riscoCamView.getVisibility() == View.VISIBLE;
		if (screenType == CameraScreenType.EVENT_LOG_TYPE && isVisible) {
			onConfigurationChangeResumeFilePlay();
		} else if (mediaPlayerRiscoCamView != null) {
			mediaPlayerRiscoCamView.pauseRealPlay();
			mediaPlayerRiscoCamView.resumeRealPlay();
		}
		
	}

	/**
	 * Nothing to do at clip start; playFileVideoStart has already set the playing state.
	 */
	@Override
	public void onPlayFileVideoStart() {

	}

	/**
	 * At clip end, on the UI thread, playback is stopped and the main view shows the selected
	 * thumbnail's image again.
	 */
	@Override
	public void onPlayFileVideoEnd() {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		
		final WeakReference<Activity> weakActivity = new WeakReference<>(activity);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Activity fActivity = weakActivity.get();
				if (fActivity == null) {
					return;
				}
				playFileVideoStop();
				cameraImageView.setImageDrawable(camerasImageThumbnailSelected.getDrawable());
			}
		});
	}

	/**
	 * Implemented by whoever embeds the fragment. buttonsStatusHasChanged takes one Boolean each
	 * for the live, take-image and save buttons, and the calls here pass null for buttons whose
	 * state they are not reporting.
	 */
	public interface CameraViewListener {
		public void buttonsStatusHasChanged(Boolean liveButtonState, Boolean takeImageButtonState, Boolean saveButtonState);

		public void hasIpCameraInEvent(boolean hasIpCamera);
	}

	/**
	 * Confirmed report: rechecks the MSD, shows a loading dialog and sends MSDHandle for the
	 * record's MSDTag with the stored user, password, server URL and PIN. A reply of another type
	 * just closes the dialog, a TAS error goes through onRequestFailed, and success shows a
	 * confirmation and clears MSD so later report attempts are refused.
	 */
	@Override
	public void onPositiveButtonPressed() {
		if (tcpLogRecord.MSD == null || RGUser.getInstance().isMSDExpiered(tcpLogRecord)) {
        	String errorMSG = getActivity().getString(R.string.ms_event_expired_error);
			DialogManager.getInstance().showErrorDialog(getActivity(), errorMSG, getActivity().getString(R.string.report_to_ms));
			return;
        }

        DialogManager.getInstance().showLoadingDialog(getActivity(), null);
		WURequestClient wuClient = new WURequestClient(RGUser.getInstance().getUserName(), RGUser.getInstance().getPassword(), RGSystem.getInstance().getElasURL());
		wuClient.MSDHandle(this.tcpLogRecord.MSD.MSDTag, true, RGSystem.getInstance().getPinCode(), new WURequestClientListener() {
			@Override
			public void onRequestDone(Object response) {
				DialogManager.getInstance().dismissDialog();
				if (getActivity() == null) {
		            return;
				}
				if (!(response instanceof MSDHandleResponse)) {
					return;
				}
				MSDHandleResponse msdhandleresponse = (MSDHandleResponse) response;
				TASError.TASErrorCode error = msdhandleresponse.MSDHandleResult.code;
				if (error != TASError.TASErrorCode.ASNoError) {
					String errorMSG = GeneralMethods.stringFromTASError(getActivity(), error);
					onRequestFailed(errorMSG, null);
					return;
				}
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new RiscoAlertDialog(getActivity(), getString(R.string.alerts), getString(R.string.event_reported, tcpLogRecord.EventName), getString(R.string.ok), false).show();
						tcpLogRecord.MSD = null;
					}
				});
			}

			@Override
			public void onRequestFailed(String errorMessage, Object responce) {
				DialogManager.getInstance().dismissDialog();
				if (getActivity() == null) {
					return;
				}
                DialogManager.getInstance().showErrorDialog(getActivity(), errorMessage, getString(R.string.connection_error));
			}
		});
	}

	/**
	 * Declining the report does nothing.
	 */
	@Override
	public void onNegativeButtonPressed() {

	}

	/** Simulates a click event on the live view button. */
	public void liveWasPressed() {
		// One button, three actions chosen by its current label: Record starts recording, Stop
		// ends it, and any other label starts live view, after a PIN when RGSystem asks for one.
		// Disabled presses are ignored, and alarm mode without an IP camera shows an error
		// instead.
		if (!liveButton.isEnabled()) {
			return;
		}
		
		if (screenType == CameraScreenType.ALARM_TYPE && !VideoEventManager.isCameraIP(cameraId)) {
            stopRiscoCamVideo();
            DialogManager.getInstance().showErrorDialog(getActivity(), getString(R.string.no_camera), "");
			return;
		}
		
		// The label is the state: onStartStreamingSession sets Record, a successful record(true)
		// sets Stop, and stream end or error sets Live view.
		if (liveButton.getText().equals(getString(R.string.record))) {
			record(true);
			return;
		} else if (liveButton.getText().equals(getString(R.string.stop))) {
			record(false);
			liveButton.clearAnimation();
			return;
		} 
		
		// Any running video is stopped before a new stream starts.
		stopRiscoCamVideo();
		
		if (RGSystem.getInstance().shouldEnterPinCode()) {
			pinCodeDialog = new PinCodeDialog(getActivity());
			pinCodeDialog.setPinCodeListener(new PinCodeDialog.OnPINCodeEnterListener() {
				@Override
				public void onPINCodeCancel() {
				}

				@Override
				public void onCorrectPINCodeEntered() {
					showLiveVideo(CameraFragment.this);
				}
			});
			pinCodeDialog.show();
		} else {
            showLiveVideo(CameraFragment.this);
        }
	}

	/**
	 * Starts live view for cameraId: reports focus, disables the live button, shows loading,
	 * chooses the player view by camera type and initializes it with the screen size. An unknown
	 * camera returns after clearing isLoadingVideo.
	 */
	private void showLiveVideo(RiscoCamViewListener listener) {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}

		DisplayMetrics displayMetrics;
		int cameraId;

		alarmInteractionListener.setNewCameraFragmentFocus(screenType);

		liveButton.setEnabled(false);
		takeImageButton.setEnabled(true);

		setLoadingImageViewVisibility(View.VISIBLE, getString(R.string.loading_video));
		isLoadingVideo = true;
		if (this.listener != null) {
			this.listener.buttonsStatusHasChanged(false, null, null);
		}
		cameraId = this.cameraId;
		TCPCamera camera = RGSystem.getInstance().getIPCamera(cameraId);
		if (camera != null) {
			mCameraType = camera.Type;
		} else {
			isLoadingVideo = false;
			return;
		}
		cameraImageView.setVisibility(View.GONE);
		mSurfaceViewRiscoCamView.setVisibility(View.GONE);
		
		// Camera types 21 and 22 play in riscoCamView; 22 also streams through the player.
		boolean playerStreaming = false;
		if (mCameraType == ConstantsRisco.CAMERA_TYPE_DAHUA) {
			mediaPlayerRiscoCamView.setVisibility(View.GONE);
			riscoCamView.setVisibility(View.VISIBLE);
			mSurfaceViewRiscoCamView.setVisibility(View.VISIBLE);
			riscoCamViewBase = riscoCamView;
		} else if (mCameraType == ConstantsRisco.CAMERA_TYPE_DAHUA_P2P) {
			mediaPlayerRiscoCamView.setVisibility(View.GONE);
			riscoCamView.setVisibility(View.VISIBLE);
			mSurfaceViewRiscoCamView.setVisibility(View.VISIBLE);
			riscoCamViewBase = riscoCamView;
			playerStreaming = true;
		} else {
			// Any other camera type streams through mediaPlayerRiscoCamView.
			mediaPlayerRiscoCamView.setVisibility(View.VISIBLE);
			riscoCamView.setVisibility(View.GONE);
			mSurfaceViewRiscoCamView.setVisibility(View.GONE);
			riscoCamViewBase = mediaPlayerRiscoCamView;
		}

		displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// Alarm mode uses the single talk image button; the others pass the talk layout, button
		// and red circle. The PTZ controls go to riscoCamView whichever view was chosen.
		if (screenType == CameraScreenType.ALARM_TYPE) {
			mImageButtonTalkAlarm.setBackgroundResource(R.drawable.mic_mute_alarm);
			mImageButtonTalkAlarm.setEnabled(true);
			riscoCamView.setTalkButton(mImageButtonTalkAlarm);
		} else {
			riscoCamView.setTalkButton(mRelativelayoutTalk, mImageButtonTalk, mImageViewTalk);
		}

		riscoCamView.setRecordingIndicator(mImageViewRecordingIndicator);
		riscoCamView.setRelativeLayoutPtzArrows(mRelativeLayoutPtzArrows);
		riscoCamView.setPtzInfoView(mImageViewPtzInfoAnim);
		riscoCamView.setRelativeLayoutPtzPresets(mButtonPtzPreset1, mButtonPtzPreset2, mButtonPtzPreset3, mButtonPtzPresetSet, mButtonPtzPresetCompass, mButtonPtzRotateCamera, mButtonPtzInfo);

		riscoCamView.setScreenType(screenType);
		// The chosen view reports back through listener, which is this fragment at both call
		// sites.
		riscoCamViewBase.initialize(activity, listener, cameraId, displayMetrics.heightPixels, displayMetrics.widthPixels, playerStreaming, null);
		riscoCamViewBase.setVisibility(View.VISIBLE);
		saveButton.setEnabled(false);
	}

	/**
	 * Button that changeIcon keeps in step with liveButton and that a clip tap hides; it may stay
	 * null.
	 */
	public void setLiveViewButtonAlarm(Button liveViewButtonAlarm) {
		mLiveViewButtonAlarm = liveViewButtonAlarm;
	}

	/**
	 * Sets the live button's label and top icon, with 9 dp icon padding except 7 dp for the
	 * live-view label, 27 or 21 pixels at density 3; the icon is tinted under the design flags or
	 * for any label but Record. The same goes to mLiveViewButtonAlarm, which is also enabled.
	 */
	private void changeIcon(int drawableResourceId, int stringResourceId) {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		
		String text = getString(stringResourceId);
		liveButton.setText(text);
		liveButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, drawableResourceId, 0, 0);
		float scale = activity.getResources().getDisplayMetrics().density;

		RGSystem rs = RGSystem.getInstance();
		if (stringResourceId != R.string.live_view) {
	        liveButton.setCompoundDrawablePadding((int) (scale * 9));
		} else {
			liveButton.setCompoundDrawablePadding((int) (scale * 7));
		}
		if ((rs.isUnifiedDesign() || rs.isColoredDesign() ||  rs.isFalckDesign() || stringResourceId != R.string.record) && designController != null) {
			designController.setButtonImageColor(liveButton);
		}
		
		if (mLiveViewButtonAlarm != null) {
			mLiveViewButtonAlarm.setText(text);
			mLiveViewButtonAlarm.setCompoundDrawablesRelativeWithIntrinsicBounds(0, drawableResourceId, 0, 0);
			if (stringResourceId != R.string.live_view) {
				mLiveViewButtonAlarm.setCompoundDrawablePadding((int) (scale * 9));
			} else {
				mLiveViewButtonAlarm.setCompoundDrawablePadding((int) (scale * 7));
			}
			if ((rs.isUnifiedDesign() || rs.isColoredDesign() ||  rs.isFalckDesign() || stringResourceId != R.string.record) && designController != null) {
				designController.setButtonImageColor(mLiveViewButtonAlarm);
			}
			mLiveViewButtonAlarm.setEnabled(true);
		}
	}

	public Menu getMenu() {
		return mMenu;
	}

	/**
	 * Clears the reference even when the dialog is not showing.
	 */
	public void dismissPinCodeDialog() {
		if (pinCodeDialog != null && pinCodeDialog.isShowing()) {
			pinCodeDialog.dismiss();
		}
		pinCodeDialog = null;
	}

	/**
	 * This method stops the live or recorded video, hides its views and
	 * shows the image view again.
	 */
	private void stopRiscoCamVideo() {
		// The media player stops only when shown; riscoCamView stops when shown or whenever the
		// camera type is one of the two that play in it, and that path also resets
		// filePlayPosition.
		if (mediaPlayerRiscoCamView.getVisibility() == View.VISIBLE) {
			mediaPlayerRiscoCamView.stopAllActions();
			mediaPlayerRiscoCamView.setVisibility(View.GONE);
			cameraImageView.setVisibility(View.VISIBLE);
		}
		if (mCameraType == ConstantsRisco.CAMERA_TYPE_DAHUA_P2P || mCameraType == ConstantsRisco.CAMERA_TYPE_DAHUA ||
				riscoCamView.getVisibility() == View.VISIBLE) {
			filePlayPosition = 0;
			riscoCamView.stopAllActions();
			riscoCamView.setVisibility(View.GONE);
			mSurfaceViewRiscoCamView.setVisibility(View.GONE);
			cameraImageView.setVisibility(View.VISIBLE);
		}
		isLoadingVideo = false;
	}

	/**
	 * Starts or stops recording on riscoCamViewBase with the live button disabled meanwhile.
	 * Starting needs storage permission and free space; success switches the label to Stop and
	 * schedules the free-space check, failure calls stopRecord and restores Record. Stopping
	 * cancels the check.
	 */
	private void record(boolean start) {
		liveButton.setEnabled(false);
		if (riscoCamViewBase == null) {
			liveButton.setEnabled(true);
			return;
		}
		if (start) {
			final Activity activity = getActivity();
			if (activity == null) {
				return;
			}
			// check permissions access to files
			if (ContextCompat.checkSelfPermission(activity,
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				// Unlike saveImage, no retry runnable is stored for this request, and the button
				// is re-enabled at once.
				ActivityCompat.requestPermissions(activity,
						new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
				liveButton.setEnabled(true);
				return;
			}

			String errorMsg;
			if (!VideoEventManager.hasFreeSpace()) {
				errorMsg = getString(R.string.recording_cannot_start);
				DialogManager.getInstance().showErrorDialog(getActivity(), errorMsg, getString(R.string.not_enought_free_space));
				liveButton.setEnabled(true);
				return;
			}
			boolean success = riscoCamViewBase.startRecord();
			if (success) {
				changeIcon(R.drawable.camera_stop_button, R.string.stop);
				mHandlerMain.postDelayed(mRunnableHasFreeSpace, kHasFreeSpaceCheckInterval);
			} else {
				riscoCamViewBase.stopRecord();
				changeIcon(R.drawable.camera_record_button, R.string.record);
			}
		} else {
			mHandlerMain.removeCallbacks(mRunnableHasFreeSpace);
			riscoCamViewBase.stopRecord();
			changeIcon(R.drawable.camera_record_button, R.string.record);
		}
		liveButton.setEnabled(true);
	}

	/**
	 * Simulates a click event on the take image button.
	 */
	public void takeImageWasPressed() {
		// Ignores disabled presses and unknown cameras; camera mode hands focus back, any video is
		// stopped, and the snapshot is taken directly or after the PIN.
		if (!takeImageButton.isEnabled() || cameraId == -1) {
			return;
		}
		
		if (screenType == CameraScreenType.CAMERA_TYPE) {
			alarmInteractionListener.setNewCameraFragmentFocus(CameraScreenType.ALARM_TYPE);
		}
		stopRiscoCamVideo();
		if (RGSystem.getInstance().shouldEnterPinCode()) {
			pinCodeDialog = new PinCodeDialog(getActivity());
			pinCodeDialog.setPinCodeListener(new PinCodeDialog.OnPINCodeEnterListener() {
				@Override
				public void onPINCodeCancel() {
				}

				@Override
				public void onCorrectPINCodeEntered() {
					takeImage();
				}
			});
			pinCodeDialog.show();
		} else {
			takeImage();
		}
	}

	/**
	 * Takes a snapshot: the P2P camera type goes through riscoCamView.takeImage with the image
	 * view's measured size, relaying stream errors and session end back through weak references;
	 * other cameras go through VideoEventManager.takeImageWithCamera. The loading view, and for
	 * non-IP cameras the battery message, stay up until a result callback hides them.
	 */
	private void takeImage() {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}

        setLoadingImageViewVisibility(View.VISIBLE, getString(R.string.taking_image));
		int cameraId = this.cameraId;
		if (!VideoEventManager.isCameraIP(cameraId)) {
			setConsumingBatteryMessageViewVisibility(View.VISIBLE);
		}
		takeImageButton.setEnabled(false);
		if (listener != null) {
			listener.buttonsStatusHasChanged(null, false, null);
		}
		// Resources from an earlier request are released before the manager is reused below.
		if (videoManager != null) {
			videoManager.releaseResources();
		}
		
		TCPCamera camera = RGSystem.getInstance().getIPCamera(cameraId);
		
		if (camera != null && camera.Type == ConstantsRisco.CAMERA_TYPE_DAHUA_P2P) {
			final WeakReference<Activity> fWeakActivity = new WeakReference<>(activity);
			final WeakReference<CameraFragment> fWeakCameraFragment = new WeakReference<>(this);
			final int riscoCameraId = cameraId;
			int cameraImageWidth = cameraImageView.getWidth();
			int cameraImageHeight = cameraImageView.getHeight();
			// The live button is set to its live-view label before the snapshot starts.
			changeIcon(R.drawable.live_view_button, R.string.live_view);
			riscoCamView.takeImage(activity, riscoCameraId, cameraImageWidth, cameraImageHeight, 
					new RiscoCamViewListener() {
						@Override
						public void onWifiSignalChanged(int wifiSignalLevel) {}
						
						@Override
						public void onVideoSizeChanged(int w, int h) {}
						
						@Override
						public void onStreamingError(String errorMessage) {
							Activity fActivity = fWeakActivity.get();
							if(fActivity == null) { return; }
							
							CameraFragment cameraFragment = fWeakCameraFragment.get();
							if(cameraFragment == null) { return; }
							
							cameraFragment.onStreamingError(errorMessage);
						}
						
						@Override
						public void onStartStreamingSession() {}
						
						@Override
						public void onPlayFileVideoStart() {}
						
						@Override
						public void onPlayFileVideoEnd() {}
						
						@Override
						public void onEndStreamingSession() {
							Activity fActivity = fWeakActivity.get();
							if(fActivity == null) { return; }
							
							CameraFragment cameraFragment = fWeakCameraFragment.get();
							if(cameraFragment == null) { return; }
							
							cameraFragment.onEndStreamingSession();
						}
						
					}, this);
		} else {
			// The manager is created on first use here, or pointed back at this fragment.
			if (videoManager == null) {
                videoManager = new VideoEventManager(getActivity(), this, screenType);
            } else {
                videoManager.setVideoEventListener(this);
            }

			videoManager.takeImageWithCamera(cameraId);
		}
		liveButton.setEnabled(true);
	}

	/**
	 * Looked up inside the camera frame on each call.
	 */
	private void setConsumingBatteryMessageViewVisibility(int visaibility) {
		View textViewCunsumingBatteryMessage = frameLayoutCameraView.findViewById(R.id.textViewCunsumingBatteryMessage);
		textViewCunsumingBatteryMessage.setVisibility(visaibility);
	}
}
