/*
 * Drives the full-screen alarm panel inside a SurfingAlarmLayout. The constructor binds the
 * panel's views once, and the other methods fill them from the last alarm event held by RGSystem
 * or tear them down again. startAlarmScreen stores that event, lays the panel out for the current
 * orientation and calls loadEventOnScreen. loadEventOnScreen picks a CameraFragment when the event
 * has a ViUID, and a radial gradient background when it does not. The single call-to-action button
 * either dials a stored number or, when the event still holds an MSD record, sends an MSDHandle
 * request after a confirmation dialog. CameraFragment callbacks choose which camera button is
 * shown, and preformAction, onRequestDone and onRequestFailed send arm and disarm requests through
 * WURequestClient.
 */
package com.fendavel.irisco;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltanix.wurequest.client.ArrayOfPartStsOrCtrl;
import com.eltanix.wurequest.client.CPArmResponse;
import com.eltanix.wurequest.client.CPPartArmResponse;
import com.eltanix.wurequest.client.ExtendedCPStatus;
import com.eltanix.wurequest.client.MSDHandleResponse;
import com.eltanix.wurequest.client.PartArmState;
import com.eltanix.wurequest.client.PartStsOrCtrl;
import com.eltanix.wurequest.client.TASError;
import com.eltanix.wurequest.client.TCPLogRecord;
import com.eltanix.wurequest.client.TSysStatus;
import com.eltanix.wurequest.client.WURequestClient;
import com.eltanix.wurequest.client.WURequestClientListener;
import com.fendavel.irisco.dialogs.DialogManager;
import com.fendavel.irisco.dialogs.RiscoAlertDialog;
import com.fendavel.irisco.fregments.CameraFragment;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.irisco.utils.SharedState;
import com.fendavel.irisco.views.SurfingAlarmLayout;
import com.fendavel.iriscomodulelib.module.GeneralMethods;
import com.fendavel.iriscomodulelib.module.RGSystem;
import com.fendavel.iriscomodulelib.module.RGUser;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * This class responsible to manage the Alarm screen's design and handling with alarm events.
 */

public class AlarmManager implements OnFragmentInteractionListener, WURequestClientListener,
        CameraFragment.CameraViewListener, RiscoAlertDialog.OnButtonPressedListener {

    private static final String TAG = "AlarmManager";

    // members
    private SurfingAlarmLayout surfingAlarmLayout;
    private MainScreen activity;
    private RelativeLayout mRelativeLayoutAlarmActivated;
    private View linearLayoutSlidingAlarmView;
    private TextView mTextViewEventDescription;
    private Button takePictureButton;
    private LinearLayout mLinearLayoutBottom;
    private RelativeLayout mRelativeLayoutAlarmTitle;
    private TextView mTextViewAlarmActivated;
    private ImageButton mImageButtonAlarmArrow;

    /**
     * When true, a successful arm or disarm response does not apply the returned status. It
     * triggers one more request for a full away arm, and the flag is cleared before that second
     * request goes out.
     */
    private boolean shouldArmAfterDisarm;

    private Button liveViewButton;
    /**
     * Created anew by setCameraAlarm for each camera event. noCameraAlarm and removeAlarmScreen
     * detach it from the fragment manager but keep this reference.
     */
    private CameraFragment alarmCameraFragment;
    private TCPLogRecord alarmEvent;
    /**
     * Kept so that removeAlarmScreen can close a confirmation dialog that is still open when the
     * panel goes away.
     */
    private RiscoAlertDialog reportToMSDDialog;

    /**
     * Set by startAlarmScreen and cleared by removeAlarmScreen; hide() only changes visibility and
     * leaves this flag as it is.
     */
    public boolean isAlarmActivated() {
        return isAlarmActivated;
    }

    public void setAlarmActivated(boolean alarmActivated) {
        isAlarmActivated = alarmActivated;
    }

    private boolean isAlarmActivated = false;

    private DesignController designController;
    /**
     * Written by hasIpCameraInEvent and read by setTakePictureButtonVisibility; volatile so that a
     * write from a non-UI callback thread is visible on the next read.
     */
    private volatile boolean mHasIpCamInEvent;

    /** constructor gets mainScreen and alarm layout, and sets views. */
    public AlarmManager(MainScreen activity, SurfingAlarmLayout surfingAlarmLayout){
        this.activity = activity;
        this.surfingAlarmLayout = surfingAlarmLayout;

        mRelativeLayoutAlarmActivated = (RelativeLayout) surfingAlarmLayout
                .findViewById(R.id.relativeLayoutAlarmActivated);

        linearLayoutSlidingAlarmView = surfingAlarmLayout
                .findViewById(R.id.linearLayoutSlidingAlarmView);

        mTextViewEventDescription = (TextView) linearLayoutSlidingAlarmView
                .findViewById(R.id.textViewEventAndTimeMain);

        takePictureButton = (Button)linearLayoutSlidingAlarmView.findViewById(R.id.takePictureButtonAlarm);

        mLinearLayoutBottom = (LinearLayout)linearLayoutSlidingAlarmView.findViewById(R.id.linearLayoutBottom);
        liveViewButton = (Button)mLinearLayoutBottom.findViewById(R.id.liveViewButtonAlarm);

        mRelativeLayoutAlarmTitle = (RelativeLayout)linearLayoutSlidingAlarmView.findViewById(R.id.relativeLayoutAlarmTitle);

        mTextViewAlarmActivated = (TextView)surfingAlarmLayout.findViewById(R.id.textViewAlarmActivated);
        mImageButtonAlarmArrow = (ImageButton) surfingAlarmLayout.findViewById(R.id.imageButtonAlarmArrow);

        // The take-picture button starts hidden; later only setButtonsForPirCam or
        // setTakePictureButtonVisibility with VISIBLE show it.
        takePictureButton.setVisibility(View.GONE);

        designController = DesignController.getInstance(activity);

        // The layout receives the activity's support fragment manager, the same manager this class
        // uses to add and remove camera fragments.
        surfingAlarmLayout.setFragmentManager(activity.getSupportFragmentManager());

    }

    /** This function launch the Alarm screen.
     * Calculate layout (portrait or landscape and sets alarm arrow animation (down in case alarm started)) */
    protected void startAlarmScreen(){

        // The flag is set first so that isAlarmActivated already reports true while the panel is
        // being built.
        isAlarmActivated = true;
        surfingAlarmLayout.setVisibility(View.VISIBLE);

        // gets the last received event to determine alarm design
        alarmEvent = RGSystem.getInstance().getLastAlarmEvent();
        // The event must be stored before loadEventOnScreen runs, because loadEventOnScreen
        // refetches only when alarmEvent is null. Without this step, an event left over from an
        // earlier alarm would be shown again.
        setAlarmEvent(alarmEvent);
        // handles landscape and portrait mode of alarm screen
        int orientation = activity.getResources().getConfiguration().orientation;
        // Only the two standard orientations are handled. With ORIENTATION_UNDEFINED neither
        // branch runs, and the title, arrow and bottom bar keep their previous visibility.
        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            showAlarmOnPortrait();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE){
            showAlarmOnLandscape();
        }

        loadEventOnScreen();

        // animate the alarm text, then place the bottom layout above it once its height is known
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.animation_alarm_text_view);
        mTextViewAlarmActivated.startAnimation(animation);
        final WeakReference<TextView> weakTextViewAlarmActivated = new WeakReference<>(mTextViewAlarmActivated);
        // The observer is captured once so the listener can remove itself from the same instance.
        // isAlive is checked because removing a listener from an observer that is no longer alive
        // throws IllegalStateException.
        final ViewTreeObserver observer = weakTextViewAlarmActivated.get().getViewTreeObserver();
        if (observer != null) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // The weak reference lets the text view be collected if the panel goes away
                    // before a layout pass happens; in that case the listener simply returns.
                    TextView view = weakTextViewAlarmActivated.get();
                    if (view == null)
                        return;
                    int height = view.getHeight();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
                    );
                    // The bottom margin equals the measured height of the alarm text, so the bar,
                    // aligned to the parent's bottom, ends just above that text. For example, a
                    // 120 px tall text puts the bar's lower edge 120 px above the parent's bottom,
                    // with a 3 px top margin.
                    params.setMargins(0,3,0,height);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    mLinearLayoutBottom.setLayoutParams(params);
                    mLinearLayoutBottom.requestLayout();

                    // Removing the listener after its first run applies the margin once per
                    // startAlarmScreen call. removeOnGlobalLayoutListener exists only from API 16;
                    // older levels have only removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT >= 16) {
                        if (observer!= null && observer.isAlive())
                            observer.removeOnGlobalLayoutListener(this);
                    } else {
                        if (observer!= null && observer.isAlive())
                            observer.removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }

        // The action bar is hidden and drawer swipes are locked so the panel has the screen to
        // itself; removeAlarmScreen unlocks the drawer again.
        activity.getActionBar().hide();
        activity.shouldLockDrawerSwipe(true);
        surfingAlarmLayout.maximize();
    }


    /**
     * Runs on every loadEventOnScreen call, so the button's label and click listener always follow
     * the current event's MSD state.
     */
    private void setPoliceButton() {

        Button policeButton = (Button) linearLayoutSlidingAlarmView.findViewById(R.id.policeButtonAlarm);

        // The dial path is taken when there is no event, when the event has no MSD record, or when
        // RGUser reports the record as expired. Only a current MSD record turns the button into a
        // report action.
        if (alarmEvent == null || alarmEvent.MSD == null || RGUser.getInstance().isMSDExpiered(alarmEvent)) {

            // in case falck button display arc, otherwise display police button
            if (activity.getPackageName().equals("com.falckalarmdk")) {
                policeButton.setText(R.string.arc_denmark);
            } else if (activity.getPackageName().equals("com.falckalarmno")) {
                policeButton.setText(R.string.arc);
            } else {
                policeButton.setText(R.string.police);
            }

            policeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    boolean isFalck = RGSystem.getInstance().isFalckDesign();
                    String number = isFalck ? RGSystem.getInstance().getArcNumber() : RGSystem.getInstance().getPoliceNumer();
                    // In a tel: URI a raw '#' would start a fragment and be cut off from the
                    // number. Each '#' is therefore replaced by its encoded form %23, and '*' is
                    // also run through Uri.encode.
                    final String finalNumber = number.replace("#", Uri.encode("#")).replace("*", Uri.encode("*"));
                    final String url = "tel:" + finalNumber;
                    // check if we are allowed to place the call, otherwise ask and call once granted
                    int permissionCheck = ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.CALL_PHONE);
                    // Without CALL_PHONE the call is deferred: a callback is stored and the system
                    // permission prompt is shown. With the permission already granted, the chooser
                    // opens at once.
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        // Weak references stop the pending callback from keeping the activity and
                        // this manager alive while the permission prompt is open.
                        final WeakReference<AlarmManager> weakThis = new WeakReference<>(AlarmManager.this);
                        final WeakReference<Activity> weakActivity = new WeakReference<>(activity);
                        Runnable callBack = new Runnable() {
                            @Override
                            public void run() {

                                Activity activity = weakActivity.get();

                                if (activity == null)
                                    return;

                                if (weakThis.get() == null)
                                    return;

                                int permissionCheck = ActivityCompat.checkSelfPermission(activity,
                                        Manifest.permission.CALL_PHONE);

                                // The permission is checked again when the callback runs, so a
                                // denial ends it quietly without firing ACTION_CALL.
                                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                                    return;

                                }

                                Intent callIntent = new Intent(android.content.Intent.ACTION_CALL, Uri.parse(url));
                                activity.startActivity(Intent.createChooser(callIntent, finalNumber));

                            }
                        };
                        // The callback is stored under key 3, the same value passed below as the
                        // request code to requestPermissions, which ties the stored action to this
                        // request.
                        SharedState.getInstance().setMapRunnable(3, callBack);
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.CALL_PHONE},
                                3);
                    }
                    else
                    {
                        Intent callIntent = new Intent(android.content.Intent.ACTION_CALL, Uri.parse(url));
                        activity.startActivity(Intent.createChooser(callIntent, finalNumber));
                    }
                }
            });
        } else {
            // A current MSD record turns the button into a report action that goes through
            // onReportToMSDClick and its confirmation dialog.
            policeButton.setText(R.string.report_to_ms);
            policeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onReportToMSDClick();
                }
            });
        }
    }

    /**
     * The guard is repeated here because the button may have been set up before the MSD record
     * expired; the user then gets an error dialog instead of a confirmation. The confirmation
     * dialog reports back to this object through onPositiveButtonPressed or
     * onNegativeButtonPressed.
     */
    protected void onReportToMSDClick() {
        if (alarmEvent == null || alarmEvent.MSD == null || RGUser.getInstance().isMSDExpiered(alarmEvent)) {
            DialogManager.getInstance().showErrorDialog(activity, activity.getString(R.string.ms_event_expired_error),
                    activity.getString(R.string.report_to_ms));
            return;
        }

        reportToMSDDialog = new RiscoAlertDialog(activity, activity.getString(R.string.report_to_ms),
                activity.getString(R.string.report_to_ms_alert_text, alarmEvent.EventName),
                activity.getString(R.string.yes), true
                );
        reportToMSDDialog.setButtonListener(this);
        reportToMSDDialog.show();
    }

    @Override
    public void onPositiveButtonPressed() {
        // handle yes button pressed
        if (alarmEvent.MSD == null || RGUser.getInstance().isMSDExpiered(alarmEvent)) {
            DialogManager.getInstance().showErrorDialog(activity, activity.getString(R.string.ms_event_expired_error),
                    activity.getString(R.string.report_to_ms));
            return;
        }

        // The loading dialog stays up until the MSDHandle request answers; both listener methods
        // below close it first.
        DialogManager.getInstance().showLoadingDialog(activity, null);
        // A separate anonymous listener receives this response, so it never reaches this class's
        // own onRequestDone, which handles only arm and disarm results.
        new WURequestClient(RGUser.getInstance().getUserName(), RGUser.getInstance().getPassword(), RGSystem.getInstance().getElasURL())
                .MSDHandle(alarmEvent.MSD.MSDTag, true, RGSystem.getInstance().getPinCode(), new WURequestClientListener() {
                            @Override
                            public void onRequestFailed(String errorText, Object additionalParam) {

                                DialogManager.getInstance().dismissDialog();

                                DialogManager.getInstance().showErrorDialog(activity, errorText,
                                        activity.getString(R.string.connection_error));

                            }

                            @Override
                            public void onRequestDone(Object additionalParam) {

                                DialogManager.getInstance().dismissDialog();

                                // Once the loading dialog is closed, a response of any other type
                                // is ignored.
                                if((activity == null) || (!(additionalParam instanceof MSDHandleResponse))) {

                                    return;

                                }

                                TASError.TASErrorCode errorCode = ((MSDHandleResponse)additionalParam).MSDHandleResult.code;

                                if(errorCode != TASError.TASErrorCode.ASNoError) {

                                    // A server-side error code is turned into readable text and
                                    // passed through this listener's own failure method, so it
                                    // produces the same error dialog as a transport failure.
                                    this.onRequestFailed(GeneralMethods.stringFromTASError(activity, errorCode), null);

                                } else {
                                    // The confirmation dialog and the state change are posted to
                                    // the UI thread instead of running in the callback.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new RiscoAlertDialog(
                                                    activity,
                                                    activity.getString(R.string.alerts),
                                                    activity.getString(R.string.event_reported, alarmEvent.EventName),
                                                    activity.getString(R.string.ok),
                                                    false
                                            ).show();
                                            // Clearing MSD marks the event as reported. Any later
                                            // report attempt hits the expired-error path, and the
                                            // next loadEventOnScreen turns the button back into a
                                            // dial button.
                                            alarmEvent.MSD = null;
                                        }
                                    });
                                }
                            }
                        }
                );
    }

    /**
     * Declining sends no request and leaves alarmEvent and its MSD record unchanged.
     */
    @Override
    public void onNegativeButtonPressed() {
        // handle no button pressed
    }

    private void dismissReportToMSDDialog() {

        // When no dialog was created, or it has already closed, this only clears the reference.
        if ((reportToMSDDialog != null) && reportToMSDDialog.isShowing()) {
            reportToMSDDialog.dismiss();
        }

        reportToMSDDialog = null;

    }

    /** This function responsible for setting alarm screen view's by last received event.
     * If event has camera images:
     * 1- Loads alarm images according to the ViUID received at the event.
     * 2- Prepares the camera buttons (live-view, take-picture).
     * In case of no camera Load following alarm background gradient and image,
     * as well as sets name of alarm event. */
    public void loadEventOnScreen(){

        // The event is refetched only when none is held. If RGSystem has none either, the panel
        // shows the loading text together with the no-camera design.
        if (alarmEvent == null) {
            alarmEvent = RGSystem.getInstance().getLastAlarmEvent();
            setAlarmEvent(alarmEvent);
        }

        setPoliceButton();

        // An event counts as a camera alarm only when its ViUID is neither null nor an empty
        // string.
        if(alarmEvent != null && alarmEvent.ViUID!=null && !alarmEvent.ViUID.equals("")) {
            setCameraAlarm();
        } else {
            noCameraAlarm();
        }

        if(alarmEvent!=null){

            // For example, an event named "Zone alarm" logged at 14:05 is shown as "Zone alarm,"
            // followed by two tab characters and "14:05".
            SimpleDateFormat outputDateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            mTextViewEventDescription.setText(alarmEvent.EventName +",\t\t" +  outputDateFormat.format(alarmEvent.LogTime));

        } else {
            mTextViewEventDescription.setText(R.string.loading);
        }
    }


    private void noCameraAlarm(){

        GradientDrawable gradient = getAlarmGradient();
        // The gradient is rebuilt from the current screen width each time an event without a
        // camera is loaded.
        linearLayoutSlidingAlarmView.findViewById(R.id.relativeLayoutAlarm).setBackground(gradient);
        linearLayoutSlidingAlarmView.findViewById(R.id.frameLayoutForFragmentCamera).setVisibility(View.GONE);
        linearLayoutSlidingAlarmView.findViewById(R.id.imageViewAlarm).setVisibility(View.VISIBLE);

        setButtonsForNoCamera();

        FragmentManager fragmentsMangaer = activity.getSupportFragmentManager();
        // A camera fragment from an earlier event is removed with commitNow, so it is gone before
        // this method returns; its PIN dialog is closed first.
        if(alarmCameraFragment != null) {
            alarmCameraFragment.dismissPinCodeDialog();
            fragmentsMangaer.beginTransaction().remove(alarmCameraFragment).commitNow();
        }
        // Playback in the event-log camera fragment is stopped whenever the alarm panel loads an
        // event, in both the camera and the no-camera path.
        Fragment fragment = fragmentsMangaer.findFragmentByTag(CameraFragment.CameraScreenType.EVENT_LOG_TYPE.name());
        if((fragment != null) && (fragment instanceof CameraFragment)) {
            ((CameraFragment)fragment).playFileVideoStop();
        }
    }

    private void setCameraAlarm(){

        linearLayoutSlidingAlarmView.findViewById(R.id.frameLayoutForFragmentCamera).setVisibility(View.VISIBLE);
        linearLayoutSlidingAlarmView.findViewById(R.id.imageViewAlarm).setVisibility(View.GONE);
        // The cameras button is hidden in camera mode here and in no-camera mode in
        // setButtonsForNoCamera.
        linearLayoutSlidingAlarmView.findViewById(R.id.camerasButtonAlarm).setVisibility(View.GONE);

        liveViewButton.setEnabled(true);
        changeIcon(R.drawable.live_view_button, R.string.live_view);

        takePictureButton.setEnabled(true);
        // Each call builds a new fragment. replace with commitNow swaps out whatever fragment the
        // container held and registers the new one under the ALARM_TYPE tag.
        alarmCameraFragment = new CameraFragment(CameraFragment.CameraScreenType.ALARM_TYPE, alarmEvent.ViUID);
        alarmCameraFragment.setCameraViewListener(this);
        // Through the listener, the fragment reports button state back via buttonsStatusHasChanged
        // and hasIpCameraInEvent.
        alarmCameraFragment.setLiveViewButtonAlarm(liveViewButton);

        FragmentManager fragmentsMangaer = activity.getSupportFragmentManager();
        fragmentsMangaer.beginTransaction().replace(R.id.frameLayoutForFragmentCamera, alarmCameraFragment, CameraFragment.CameraScreenType.ALARM_TYPE.name()).commitNow();
        Fragment fragment = fragmentsMangaer.findFragmentByTag(CameraFragment.CameraScreenType.EVENT_LOG_TYPE.name());
        if((fragment != null) && (fragment instanceof CameraFragment)) {
            ((CameraFragment)fragment).playFileVideoStop();
        }

        // Both camera buttons start hidden; hasIpCameraInEvent later shows exactly one of them.
        takePictureButton.setVisibility(View.GONE);
        liveViewButton.setVisibility(View.GONE);

        takePictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listeners read the field at click time, so they act on whichever fragment
                // setCameraAlarm created last.
                alarmCameraFragment.takeImageWasPressed();
            }
        });

        liveViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                liveWasPressed();
            }
        });
    }


    private GradientDrawable getAlarmGradient(){
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The multiplication and division are done in int before the result becomes a float. On a
        // 1080 px wide screen the radius is 1080*57/100 = 61560/100 = 615 px, with the fraction
        // dropped.
        float radius = displaymetrics.widthPixels*57/100;

        int[] colors = { activity.getResources().getColor(R.color.alarm_red),
                activity.getResources().getColor(R.color.menu_background)};

        // The first colour, alarm red, sits at the gradient centre and blends outward into the
        // menu background colour up to the radius.
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
        gradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        gradient.setGradientRadius(radius);
        // The centre is given as fractions of the drawable's bounds: half the width and three
        // eighths of the height, for example (540, 720) on a 1080 by 1920 area.
        gradient.setGradientCenter((float)1/2, (float)3/8);
        return gradient;
    }

    private void setButtonsForNoCamera(){
        // Every camera button is hidden for an event without a camera; invalidate then redraws the
        // button row.
        Button camerasButton = (Button) linearLayoutSlidingAlarmView.findViewById(R.id.camerasButtonAlarm);
        camerasButton.setVisibility(View.GONE);
        if(takePictureButton != null) { takePictureButton.setVisibility(View.GONE); }
        if(liveViewButton != null) { liveViewButton.setVisibility(View.GONE); }
        linearLayoutSlidingAlarmView.findViewById(R.id.linearLayoutImageButtons).invalidate();
    }

    private void setButtonsForPirCam(){
        // With a PIR camera only take-picture is offered, since a live view is shown only for an
        // IP camera.
        if(takePictureButton != null) { takePictureButton.setVisibility(View.VISIBLE); }
        if(liveViewButton != null) { liveViewButton.setVisibility(View.GONE); }
        linearLayoutSlidingAlarmView.findViewById(R.id.linearLayoutImageButtons).invalidate();
    }

    private void setButtonsForIpCam(){
        // With an IP camera, live view is the only camera button; setTakePictureButtonVisibility
        // also refuses to show take-picture in this state.
        if(liveViewButton != null) { liveViewButton.setVisibility(View.VISIBLE); }
        if(takePictureButton != null) { takePictureButton.setVisibility(View.GONE); }
        linearLayoutSlidingAlarmView.findViewById(R.id.linearLayoutImageButtons).invalidate();
    }

    /** Hide Alarm fragment and its objects, and return to regular main screen. */
    public void removeAlarmScreen(){

        isAlarmActivated = false;
        // Both the general dialog and the report confirmation are closed before the panel is
        // hidden, so neither outlives it.
        DialogManager.getInstance().dismissDialog();
        dismissReportToMSDDialog();
        surfingAlarmLayout.setVisibility(View.GONE);

        // The camera fragment is removed synchronously after its PIN dialog closes. This method
        // calls actionBarShow only when no fragment reference exists.
        if(alarmCameraFragment!=null){
            alarmCameraFragment.dismissPinCodeDialog();
            activity.getSupportFragmentManager().beginTransaction().remove(alarmCameraFragment).commitNow();
        }
        else {
            activity.actionBarShow();
        }

        // This undoes the drawer lock set by startAlarmScreen.
        activity.shouldLockDrawerSwipe(false);
    }

    private void changeIcon(int icon, int textId) {
        final String text = activity.getString(textId);
        liveViewButton.setText(text);
        liveViewButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, icon, 0, 0);

        final float SCALE = activity.getResources().getDisplayMetrics().density;
        // Padding is given in dp and scaled by density: the record label gets 8 dp and live view
        // gets 5 dp. At density 2.0 that is 16 px versus 10 px.
        final float padding = textId != R.string.live_view ? (8 * SCALE) : (5 * SCALE);
        liveViewButton.setCompoundDrawablePadding((int) padding);

        RGSystem rgSystem = RGSystem.getInstance();
        // The tint is applied to the live-view label in every design, but to the record label only
        // when one of the three design flags is set.
        if (rgSystem.isUnifiedDesign() || rgSystem.isColoredDesign() || rgSystem.isFalckDesign() || textId != R.string.record) {
            if (designController != null) {
                designController.setButtonImageColor(liveViewButton);
            }
        }
    }

    /**
     * A null Boolean means "leave unchanged". isLiveMode is considered only when liveEnabled is
     * non-null; true shows the record icon and false the live-view icon.
     */
    @Override
    public void buttonsStatusHasChanged(Boolean liveEnabled, Boolean takePictureEnabled, Boolean isLiveMode) {
        if (liveViewButton != null && liveEnabled != null) {
            liveViewButton.setEnabled(liveEnabled);
            if (isLiveMode != null) {
                if (isLiveMode) {
                    changeIcon(R.drawable.camera_record_button, R.string.record);
                }
                else {
                    changeIcon(R.drawable.live_view_button, R.string.live_view);
                }
            }
        }
        if (takePictureButton != null && takePictureEnabled != null) {
            takePictureButton.setEnabled(takePictureEnabled);
        }
    }

    @Override
    public void hasIpCameraInEvent(final boolean hasIpCam) {
        // The flag is stored right away, while the button swap is posted to the UI thread; an IP
        // camera shows live view, otherwise take-picture is shown.
        mHasIpCamInEvent = hasIpCam;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hasIpCam) {
                    setButtonsForIpCam();
                }
                else {
                    setButtonsForPirCam();
                }
            }
        });
    }

    @Override
    public void onFragmentInteraction(String actionName) {
    }


    /** Display live view on last received event*/
    private void liveWasPressed(){
        // This is reachable only through the live-view button's listener, which setCameraAlarm
        // registers after creating alarmCameraFragment.
        alarmCameraFragment.liveWasPressed();
    }


    /** Responsible of handling arm and disarm requests.
     * This function receive event type according to user selection and sends request to server.*/
    private void preformAction(TSysStatus.TSysStatusCode state, PartArmState.PartArmStateCode partState){

        // A new client is built for each request from the stored user credentials and server URL;
        // both request types report to this object's onRequestDone and onRequestFailed.
        WURequestClient wuRequestClient = new WURequestClient(RGUser.getInstance().getUserName(),
                RGUser.getInstance().getPassword(), RGSystem.getInstance().getElasURL());

        ArrayList<PartStsOrCtrl> partitions = RGSystem.getInstance().getPartitions();

        // With a non-empty partition list, each partition is sent with the same target state while
        // its alarm state, ready state and ID are copied. For example, two partitions produce two
        // entries, both set to partState.
        if ((partitions != null) && (partitions.size() > 0)) {

            ArrayOfPartStsOrCtrl arrayOfPartStsOrCtrl = new ArrayOfPartStsOrCtrl();

            for (PartStsOrCtrl part : partitions) {

                PartStsOrCtrl partStsOrCtrl = new PartStsOrCtrl();
                partStsOrCtrl.ArmedState = new PartArmState();
                partStsOrCtrl.ArmedState.code = partState;
                partStsOrCtrl.AlarmState = part.AlarmState;
                partStsOrCtrl.ReadyState = part.ReadyState;
                partStsOrCtrl.ID = part.ID;
                arrayOfPartStsOrCtrl.add(partStsOrCtrl);

            }

            wuRequestClient.CPPartArm(RGSystem.getInstance().getPinCode(), arrayOfPartStsOrCtrl, AlarmManager.this);

        } else {

            // With no partition list, or an empty one, the whole system receives the single state
            // code instead.
            TSysStatus tsys = new TSysStatus();
            tsys.code = state;
            wuRequestClient.CPArm(RGSystem.getInstance().getPinCode(), tsys, AlarmManager.this);

        }
    }

    /** Arm and Disarm request response.*/
    @Override
    public void onRequestDone(Object additionalParam) {

        ExtendedCPStatus extendedCPStatus = null;
        TASError.TASErrorCode errorCode = null;

        // find if we got CPArmResponse
        if(additionalParam instanceof CPArmResponse){

            CPArmResponse response = (CPArmResponse)additionalParam;
            errorCode = response.CPArmResult.code;
            extendedCPStatus = response.Rep;

        }

        // find if we got CPPartArmResponse
        if(additionalParam instanceof CPPartArmResponse){

            CPPartArmResponse response = (CPPartArmResponse)additionalParam;
            errorCode = response.CPPartArmResult.code;
            extendedCPStatus = response.Rep;
        }

        // show the error, otherwise apply the new system state
        if(errorCode != TASError.TASErrorCode.ASNoError) {

            DialogManager.getInstance().showErrorDialog(
                    activity
                    , errorCode
                    , activity.getString(R.string.connection_error)
            );

        } else {

            // In a chained request the loading dialog stays open and the returned status is not
            // applied; the follow-up response decides both.
            if (shouldArmAfterDisarm) {

                shouldArmAfterDisarm = false;
                preformAction(TSysStatus.TSysStatusCode.FullArm, PartArmState.PartArmStateCode.AwayArm);

            } else {

                // Only the final response closes the loading dialog and passes the returned status
                // to RGSystem.
                DialogManager.getInstance().dismissDialog();
                RGSystem.getInstance().setSystemStateAfterSetRequests(extendedCPStatus);

            }
        }
    }

    @Override
    public void onRequestFailed(String errorText, Object additionalParam) {
        // Transport failures from both arm request types end here with a connection error dialog.
        DialogManager.getInstance().showErrorDialog(activity, errorText, activity.getString(R.string.connection_error));
    }

    public void setAlarmEvent(TCPLogRecord alarmEvent) {
        this.alarmEvent = alarmEvent;
    }

    public TCPLogRecord getAlarmEvent() {
        return alarmEvent;
    }

    public CameraFragment getAlarmFragment(){
        return alarmCameraFragment;
    }


    /** hide alarm screen */
    public void hide(){
        // Only visibility changes. isAlarmActivated and the camera fragment are left alone, so
        // startAlarmScreen or showAlarmOnPortrait or showAlarmOnLandscape can show the panel
        // again.
        surfingAlarmLayout.setVisibility(View.GONE);
    }

    public SurfingAlarmLayout getSurfingAlarmLayout() {
        return surfingAlarmLayout;
    }

    public boolean isAlarmMinimized() {
        return surfingAlarmLayout.isMinimized();
    }

    public void showAlarmOnLandscape() {
        surfingAlarmLayout.setVisibility(View.VISIBLE);
        surfingAlarmLayout.maximize();
        // Landscape hides the arrow, the alarm text, the title and the bottom bar, leaving the
        // rest of the sliding view on screen.
        mImageButtonAlarmArrow.setVisibility(View.GONE);
        mTextViewAlarmActivated.setVisibility(View.GONE);
        mRelativeLayoutAlarmTitle.setVisibility(View.GONE);
        mLinearLayoutBottom.setVisibility(View.GONE);
    }

    /** function shows alarm screen elements for portrait mode. */
    public void showAlarmOnPortrait() {
        surfingAlarmLayout.setVisibility(View.VISIBLE);
        surfingAlarmLayout.maximize();
        mRelativeLayoutAlarmTitle.setVisibility(View.VISIBLE);
        mLinearLayoutBottom.setVisibility(View.VISIBLE);
        mTextViewAlarmActivated.setVisibility(View.VISIBLE);

        // show the arrow turned upside down
        mImageButtonAlarmArrow.setVisibility(View.VISIBLE);
        // A 180 degree turn about the arrow's centre, with zero duration and fillAfter, makes the
        // arrow appear flipped at once and stay flipped.
        RotateAnimation animation = new RotateAnimation(0,180, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);

        animation.setDuration(0);
        animation.setFillAfter(true);

        mImageButtonAlarmArrow.startAnimation(animation);
    }

    /** Sets the take picture button visibility; it is not shown when the event has an IP camera. */
    public void setTakePictureButtonVisibility(int visibility) {
        if (takePictureButton == null)
            return;

        // A VISIBLE request is ignored while the event has an IP camera, so live view stays the
        // only camera button; values other than the three visibility constants change nothing.
        if ((visibility == View.VISIBLE) && mHasIpCamInEvent)
            return;

        if (visibility == View.GONE) {
            takePictureButton.setVisibility(View.GONE);
        }

        else if (visibility == View.VISIBLE) {
            takePictureButton.setVisibility(View.VISIBLE);
        }

        else if (visibility == View.INVISIBLE) {
            takePictureButton.setVisibility(View.INVISIBLE);
        }
    }
}
