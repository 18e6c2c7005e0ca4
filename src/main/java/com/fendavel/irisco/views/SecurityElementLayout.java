/*
 * A three-position slider for one alarm partition, one group or, when the partition ID is -1, the
 * whole system: a partial square (when the layout has one), a disarmed square and an armed square.
 * A drag on the part button or a tap on a square goes through checkIfCanPerformOperation and
 * fixElementPositionForStatus, which animate the slider and then check readiness, PIN entry and
 * open zones before sending an arm, partition-arm or zone-bypass request with this view as
 * listener. onRequestDone and onRequestFailed update the shared RGSystem state and call
 * arrangeElementInPositionAfterOperation, which reads the real state back and calls
 * operationForElementDone. That either snaps the slider to the state or starts an exit-delay
 * countdown that ticks once a second on the main thread.
 */
package com.fendavel.irisco.views;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltanix.wurequest.client.ArrayOfGroupStsOrCtrl;
import com.eltanix.wurequest.client.ArrayOfPartStsOrCtrl;
import com.eltanix.wurequest.client.ArrayOfTCPZone;
import com.eltanix.wurequest.client.CPArmResponse;
import com.eltanix.wurequest.client.CPPartArmResponse;
import com.eltanix.wurequest.client.CPSetZoneBypassStatusResponse;
import com.eltanix.wurequest.client.ExtendedCPStatus;
import com.eltanix.wurequest.client.GroupState;
import com.eltanix.wurequest.client.GroupStsOrCtrl;
import com.eltanix.wurequest.client.PartArmState;
import com.eltanix.wurequest.client.PartReadyState;
import com.eltanix.wurequest.client.PartStsOrCtrl;
import com.eltanix.wurequest.client.TASError;
import com.eltanix.wurequest.client.TCPZone;
import com.eltanix.wurequest.client.TSysStatus;
import com.eltanix.wurequest.client.TZStatus;
import com.eltanix.wurequest.client.WURequestClient;
import com.eltanix.wurequest.client.WURequestClientListener;
import com.fendavel.irisco.R;
import com.fendavel.irisco.dialogs.DialogManager;
import com.fendavel.irisco.dialogs.PinCodeDialog;
import com.fendavel.irisco.dialogs.RiscoAlertDialog;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.irisco.utils.ConstantsRisco;
import com.fendavel.irisco.utils.LogDebug;
import com.fendavel.iriscomodulelib.module.RGSystem;
import com.fendavel.iriscomodulelib.module.RGUser;

import java.util.ArrayList;

public class SecurityElementLayout extends LinearLayout implements View.OnTouchListener, WURequestClientListener {

    /**
     * An exit delay counts as running only while the remaining seconds are above this value, so 2
     * or more shows the counter and 1 or 0 snaps the slider straight to its final state.
     */
    public static final int EXIT_DELAY_THRESHOLD = 1;

    private static final String TAG = "SecurityElementLayout";

    /**
     * Duration in milliseconds of the slide animation toward the chosen square.
     */
    private static final int kDurationSliderAnim = 250;
    /**
     * -1 stands for the whole system: arming then goes through CPArm with a system status instead
     * of a one-partition CPPartArm list.
     */
    private int partitionID;
    private int groupID;

    /**
     * Set when a user move should be sent to the panel; checkIfCanPerformOperation also reads it
     * to decide whether a restriction dialog is shown.
     */
    private boolean actionPerformed;
    private Activity activity;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private RelativeLayout draggableButton;
    private ProgressBar progressBar;
    private ImageButton partButton;
    /**
     * Raw screen X of the finger at ACTION_DOWN and at the last handled move, used to shift the
     * slider margin by the delta and to tell a tap from a drag.
     */
    private int firstX, prevX;
    private boolean isGroup;
    /**
     * Filled when a partition is not ready and read later from the not-ready dialog callback to
     * choose between bypass, the detectors screen or a plain reset.
     */
    private ArrayList<TCPZone> openZones;
    private ProgressBar mProgressBarExitDelay;
    private ImageView mImageViewStencilExitDelay;
    private TextView mTextViewCounterExitDelay;
    /**
     * Seconds the current countdown started from, also the progress bar maximum; -1 means no
     * countdown is under way and the next exitDelayCounterShow sets it.
     */
    private int mExitDelayCountDownStart = -1; //At start it is equals to exit delay
    /**
     * Remaining exit-delay seconds; compared against EXIT_DELAY_THRESHOLD throughout to decide
     * whether a countdown is in progress.
     */
    private int mExitDelayCountDown = 0;
    /**
     * Panel selected when the view was built; onRequestDone drops successful responses once the
     * user has switched to another panel.
     */
    private String mPanelId;

    /**
     * Lets the owner mark that the element was in an exit delay, so the next exitDelayCounterHide
     * re-enables the part button.
     */
    public void setWasInExitDelay(boolean wasInExitDelay) {
        this.mWasInExitDelay = wasInExitDelay;
    }

    /**
     * True once a countdown has been shown or has run out; exitDelayCounterHide re-enables the
     * part button only in that case, because the countdown disables it when it reaches zero.
     */
    private boolean mWasInExitDelay;
    /**
     * Bound to the main looper so the countdown runnable can touch views directly.
     */
    private Handler mHandlerMain;
    private Runnable mRunnableExitDelayCountDown;

    /**
     * Status the slider currently shows; it is only committed by fixElementPositionForStatus,
     * either after the permission check passes or when forced.
     */
    private SecurityElementStatus mStatus;
    private SecurityElementStatus mStatusPrevious;

    /**
     * The three mappers at the end only return PARTIAL, DISARMED or ARMED;
     * fixElementPositionForStatus places PERIMETER on the disarmed square.
     */
    public enum SecurityElementStatus {
        PARTIAL, DISARMED, ARMED, PERIMETER
    }

    private SecurityElementListener securityElementListener;

    /**
     * Callbacks to the hosting screen: one when several open zones block arming, and one when the
     * slider is tapped on a partition that has groups.
     */
    public interface SecurityElementListener {
        void needToOpenDetectorsScreen();

        void securityElementWasPressed(int partitionID);
    }

    public void setSecurityElementListener(SecurityElementListener securityElementListener) {
        this.securityElementListener = securityElementListener;
    }

    /**
     * Notifies the listener only for a real partition (not -1) whose Groups list is non-empty.
     */
    private void draggableButtonWasPressed() {
        if (partitionID == -1) return;

        PartStsOrCtrl partition = RGSystem.getInstance().getPartition(partitionID);
        if (securityElementListener != null && partition != null &&
                partition.Groups != null && partition.Groups.size() > 0) {
            securityElementListener.securityElementWasPressed(partitionID);
        }
    }


    /**
     * Builds the element for a partition or a group; groups inflate their own layout, which is why
     * the partial square lookups are null-checked. Slider placement waits for the first global
     * layout because it needs on-screen positions.
     */
    public SecurityElementLayout(Activity activity, String name, SecurityElementStatus status, int partitionID, boolean isGroup, int groupID) {
        super(activity);

        mStatus = status;
        mStatusPrevious = status;
        this.partitionID = partitionID;
        this.groupID = groupID;
        actionPerformed = false;
        this.activity = activity;
        this.isGroup = isGroup;

        View v;
        if (!isGroup) {
            v = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.security_element_layout, this);
        } else {
            v = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.security_element_group_layout, this);
        }

        // The countdown runs on this handler, so every tick happens on the UI thread.
        mHandlerMain = new Handler(Looper.getMainLooper());



        // One tick per second: decrement, then either refresh the counter and reschedule, or at
        // zero end the countdown. Example: start 30, after the first tick the counter shows 29 and
        // the progress bar 1 of 30.
        mRunnableExitDelayCountDown = new Runnable() {
            @Override
            public void run() {
                mExitDelayCountDown--;
                if (mExitDelayCountDown > 0) {
                    // While a request is running the part button is disabled, so the counter is
                    // hidden but the countdown keeps ticking underneath.
                    if (partButton.isEnabled()) {
                        mTextViewCounterExitDelay.setVisibility(View.VISIBLE);
                        mProgressBarExitDelay.setVisibility(View.VISIBLE);
                        mTextViewCounterExitDelay.setText(String.valueOf(mExitDelayCountDown));
                        mProgressBarExitDelay.setProgress(mExitDelayCountDownStart - mExitDelayCountDown);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        mTextViewCounterExitDelay.setVisibility(View.GONE);
                        mProgressBarExitDelay.setVisibility(View.GONE);
                    }

                    // Removing before posting keeps a single pending tick even if the runnable was
                    // also posted from elsewhere.
                    mHandlerMain.removeCallbacks(mRunnableExitDelayCountDown);
                    mHandlerMain.postDelayed(mRunnableExitDelayCountDown, 1000);
                } else {
                    // At zero the baseline is cleared and the element stays disabled with the
                    // spinner showing until exitDelayCounterHide, setBusy(false) or
                    // operationForElementDone re-enable it.
                    mExitDelayCountDownStart = -1;
                    mHandlerMain.removeCallbacks(mRunnableExitDelayCountDown);
                    mTextViewCounterExitDelay.setText("");
                    mProgressBarExitDelay.setVisibility(View.GONE);
                    mImageViewStencilExitDelay.setVisibility(View.GONE);
                    leftArrow.setVisibility(View.INVISIBLE);
                    rightArrow.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    mWasInExitDelay = true;
                    partButton.setEnabled(false);
                }
            }
        };

        leftArrow = (ImageView) v.findViewById(R.id.leftArrow);
        rightArrow = (ImageView) v.findViewById(R.id.rightArrow);
        ((TextView) v.findViewById(R.id.elementNameTextView)).setText("\u200E" + name);//+ "\u200e" so that in arabic string would be shown correctly
        ((TextView) v.findViewById(R.id.elementNameTextView)).setGravity(Gravity.CENTER);
        progressBar = (ProgressBar) v.findViewById(R.id.partIndicator);
        progressBar.setVisibility(View.GONE);
        partButton = (ImageButton) v.findViewById(R.id.partButton);
        draggableButton = (RelativeLayout) v.findViewById(R.id.draggableButton);
        mProgressBarExitDelay = (ProgressBar) v.findViewById(R.id.progressBarExitDelaySecurityElement);
        mImageViewStencilExitDelay = (ImageView) v.findViewById(R.id.imageViewExitDelayStencilSecurityElement);
        mTextViewCounterExitDelay = (TextView) v.findViewById(R.id.textViewCounterSecurityElement);

        // The gesture is read from the part button, but onTouch moves the draggableButton
        // container through its layout margin.
        partButton.setOnTouchListener(this);

        // The null check lets layouts without a partial square work; onTouch and setDesign check
        // for it in the same way.
        Button partialButton = (Button) v.findViewById(R.id.imageElementPartialSquere);
        if (partialButton != null) {
            partialButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first check runs with whatever actionPerformed was;
                    // fixElementPositionForStatus then checks again with it set, which lets a
                    // restriction dialog show.
                    if (checkIfCanPerformOperation(SecurityElementStatus.PARTIAL)) {
                        actionPerformed = true;
                        fixElementPositionForStatus(SecurityElementStatus.PARTIAL, false);
                    }
                }
            });
        }


        Button disarmButton = (Button) v.findViewById(R.id.imageElementDisarmedSquere);
        disarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIfCanPerformOperation(SecurityElementLayout.SecurityElementStatus.DISARMED)) {
                    actionPerformed = true;
                    fixElementPositionForStatus(SecurityElementStatus.DISARMED, false);
                }
            }
        });

        Button armedButton = (Button) v.findViewById(R.id.imageElementArmedSquere);
        armedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIfCanPerformOperation(SecurityElementLayout.SecurityElementStatus.ARMED)) {
                    actionPerformed = true;
                    fixElementPositionForStatus(SecurityElementStatus.ARMED, false);
                }
            }
        });

        // Must run after the stencil view is looked up, since setDesign tints it when present.
        setDesign(v);

        final View rootView = v;

        // Screen positions are zero until the first layout, so the slider is placed here, forced
        // so no request is sent, and a countdown preset through setExitDelay is started. The
        // listener then removes itself, using the pre-16 method name on old API levels.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressLint("NewApi")
            public void onGlobalLayout() {
                fixElementPositionForStatus(mStatus, true);
                if (mExitDelayCountDown > EXIT_DELAY_THRESHOLD) {
                    exitDelayCounterShow(mExitDelayCountDown);
                }
                // Ensure you call it only once :
                if (Build.VERSION.SDK_INT < 16) {
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

            }
        });


        // Captured once here; onRequestDone compares the current panel ID against it.
        mPanelId = RGUser.getInstance().getPanelID();

    }

    /**
     * Only passes the arguments to the superclass; no child views, listeners or handler are set up
     * on this path.
     */
    public SecurityElementLayout(Context context, AttributeSet set) {
        super(context, set);

    }

    /**
     * Applies the design colour to each square and square background that the inflated layout
     * contains; each lookup is null-checked because the partition and group layouts differ.
     */
    private void setDesign(View v) {
        DesignController dc = DesignController.getInstance(getContext());
        if (dc == null) return;

        Button partialImg = (Button) v.findViewById(R.id.imageElementPartialSquere);
        if (partialImg != null) dc.setSecuritySquareBackgroundColor(partialImg);

        View partialView = v.findViewById(R.id.viewElementPartialSquere);
        if (partialView != null) dc.setSecuritySquareBackgroundColor(partialView);

        View disarmedImg = v.findViewById(R.id.imageElementDisarmedSquere);
        if (disarmedImg != null) dc.setSecuritySquareBackgroundColor(disarmedImg);

        View armedImg = v.findViewById(R.id.imageElementArmedSquere);
        if (armedImg != null) dc.setSecuritySquareBackgroundColor(armedImg);

        View armedView = v.findViewById(R.id.viewElementArmedSquere);
        if (armedView != null) dc.setSecuritySquareBackgroundColor(armedView);

        View disarmedView2 = v.findViewById(R.id.viewElementDisarmedSquere2);
        if (disarmedView2 != null) dc.setSecuritySquareBackgroundColor(disarmedView2);

        View disarmedView1 = v.findViewById(R.id.viewElementDisarmedSquere1);
        if (disarmedView1 != null) dc.setSecuritySquareBackgroundColor(disarmedView1);

        if (mImageViewStencilExitDelay != null) {
            // The stencil over the exit-delay progress bar is tinted with the colour resolved for
            // the screenBackgroundColor key, with the resource colour also passed in.
            DesignController.setColor(mImageViewStencilExitDelay.getBackground(), "screenBackgroundColor", ContextCompat.getColor(getContext(), R.color.screen_background));
        }
    }


    public SecurityElementStatus getStatus() {
        return mStatus;
    }

    /**
     * Checks run in order: remote-disarm restriction, no disarm for groups, any other disarm
     * allowed, then for arming no same-status move, no direct ARMED to PARTIAL or back, none while
     * the button is disabled, and the remote-arm restriction. Example: ARMED to PARTIAL returns
     * false, so the user has to disarm first.
     */
    public boolean checkIfCanPerformOperation(SecurityElementStatus status) {

        if (status == SecurityElementStatus.DISARMED && RGSystem.getInstance() != null && RGSystem.getInstance().getSystemStatus() != null && RGSystem.getInstance().getSystemStatus().ECReply != null && RGSystem.getInstance().getSystemStatus().ECReply.DisarmNotAllowed) {
            // The dialog appears only for a user-initiated move; background calls made with
            // actionPerformed false fail silently.
            if (actionPerformed) {
                String title = activity.getString(R.string.restricted_operation);
                String text = activity.getString(R.string.remote_disarm_restricted_message);
                DialogManager.getInstance().showErrorDialog(activity, text, title);
            }
            return false;
        }

        if (isGroup && status == SecurityElementStatus.DISARMED) {
            return false;
        }

        // Disarming while an exit delay counts down is accepted here, as is any other disarm that
        // passed the two checks above, even when the part button is disabled.
        if (mStatus == SecurityElementStatus.DISARMED && status == SecurityElementStatus.DISARMED && mExitDelayCountDown > EXIT_DELAY_THRESHOLD) {//is disarm related to exit delay in progress
            return true;
        } else if (status == SecurityElementStatus.DISARMED) {
            return true;
        } else {
            if (mStatus == status) {
                return false;
            }
            if (mStatus == SecurityElementStatus.ARMED && status == SecurityElementStatus.PARTIAL) {
                return false;
            }
            if (mStatus == SecurityElementStatus.PARTIAL && status == SecurityElementStatus.ARMED) {
                return false;
            }

            // A disabled button means a request, PIN dialog or expired countdown is pending, so no
            // new arm target is accepted.
            if (!partButton.isEnabled())
                return false;

            if ((status == SecurityElementStatus.ARMED || status == SecurityElementStatus.PARTIAL) && RGSystem.getInstance() != null && RGSystem.getInstance().getSystemStatus() != null && RGSystem.getInstance().getSystemStatus().ECReply != null && RGSystem.getInstance().getSystemStatus().ECReply.ArmNotAllowed) {
                if (actionPerformed) {
                    String title = activity.getString(R.string.restricted_operation);
                    String text = activity.getString(R.string.remote_arm_restricted_message);
                    DialogManager.getInstance().showErrorDialog(activity, text, title);
                }
                return false;
            }
        }
        return true;
    }


    public void setActionPerformed(boolean actionPerformed) {
        this.actionPerformed = actionPerformed;
    }

    public int getPartitionID() {
        return partitionID;
    }

    public int getGroupID() {
        return groupID;
    }

    /**
     * Returns true to consume drag events; the parent is told not to intercept so a scrolling
     * container does not take the horizontal drag.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View arg0, MotionEvent event) {
        int X = (int) event.getRawX();
        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) draggableButton.getLayoutParams();
        Button partialButton = (Button) findViewById(R.id.imageElementPartialSquere);
        Button armedButton = (Button) findViewById(R.id.imageElementArmedSquere);
        draggableButton.getParent().requestDisallowInterceptTouchEvent(true);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                hideArrows();
                prevX = X;
                firstX = X;
                break;

            // The slider follows the finger only while its X lies between the left edge of the
            // partial square (when present) and the left edge of the armed square; outside that
            // band the move is ignored and prevX is not updated.
            case MotionEvent.ACTION_MOVE:
                int[] locations = new int[2];
                if (partialButton != null) {
                    partialButton.getLocationOnScreen(locations);
                    if (X < locations[0])
                        break;
                }
                armedButton.getLocationOnScreen(locations);
                if (X > locations[0])
                    break;
                int buttonWidth = draggableButton.getWidth();
                // Shifts by the delta since the last move and pins the width so the margin change
                // does not resize the slider.
                lParams.leftMargin += X - prevX;
                lParams.width = buttonWidth;
                prevX = X;
                draggableButton.setLayoutParams(lParams);
                break;

            // A release with no movement at all is a tap: the arrows for the allowed directions
            // appear, the listener is told, and returning false lets the button's own touch
            // handling run.
            case MotionEvent.ACTION_UP:
                if (firstX - X == 0) {
                    actionPerformed = false;
                    if (mStatus != SecurityElementStatus.PARTIAL && !(isGroup && mStatus == SecurityElementStatus.DISARMED))
                        leftArrow.setVisibility(View.VISIBLE);
                    if (mStatus != SecurityElementStatus.ARMED)
                        rightArrow.setVisibility(View.VISIBLE);
                    draggableButtonWasPressed();
                    return false;
                }
                // With no partial square this stays at the maximum, so the release can only pick
                // disarmed or armed.
                int partialWeight = Integer.MAX_VALUE;
                // A release within 5 pixels of the start also counts as a press, and the slider
                // still snaps to the nearest square below.
                if (Math.abs(firstX - X) <= 5) {
                    draggableButtonWasPressed();
                }

                lParams.leftMargin += X - prevX;
                draggableButton.setLayoutParams(lParams);
                // Each weight is the distance from the release X to a square's centre. Example:
                // centres 100, 300 and 500 with a release at 380 give 280, 80 and 120, so DISARMED
                // wins; a disarmed/armed tie goes to ARMED.
                locations = new int[2];
                if (partialButton != null) {
                    partialButton.getLocationOnScreen(locations);
                    partialWeight = Math.abs(locations[0] + partialButton.getWidth() / 2 - X);
                }
                Button disarmedButton = (Button) findViewById(R.id.imageElementDisarmedSquere);
                disarmedButton.getLocationOnScreen(locations);
                int disarmedWeight = Math.abs(locations[0] + disarmedButton.getWidth() / 2 - X);
                armedButton.getLocationOnScreen(locations);
                int armedWeight = Math.abs(locations[0] + armedButton.getWidth() / 2 - X);

                if (partialWeight < disarmedWeight && partialWeight < armedWeight) {
                    // A request is wanted only when the chosen square differs from the current
                    // status; releasing on the same square just snaps back.
                    actionPerformed = mStatus != SecurityElementStatus.PARTIAL;
                    fixElementPositionForStatus(SecurityElementStatus.PARTIAL, false);
                } else if (disarmedWeight < armedWeight) {
                    actionPerformed = mStatus != SecurityElementStatus.DISARMED;
                    fixElementPositionForStatus(SecurityElementStatus.DISARMED, false);
                } else {
                    actionPerformed = mStatus != SecurityElementStatus.ARMED;
                    fixElementPositionForStatus(SecurityElementStatus.ARMED, false);
                }
                break;
        }
        return true;
    }

    /**
     * Commits the target status when allowed, or with force takes it as already applied without
     * sending anything. Then it slides to that square and either starts the request or just
     * refreshes the images.
     */
    public void fixElementPositionForStatus(SecurityElementStatus status, boolean force) {
        // Nothing moves while a request, PIN dialog or expired countdown holds the button
        // disabled; operationForElementDone re-enables it before calling here.
        if (!partButton.isEnabled()) {
            return;
        }

        if (checkIfCanPerformOperation(status)) {
            actionPerformed = true;

            mStatusPrevious = mStatus;
            mStatus = status;
        } else {
            actionPerformed = false;
        }

        // Forced calls come from layout and from operationForElementDone, where the panel already
        // reports this status, so both fields take it and no request is made.
        if (force) {
            actionPerformed = false; //cause don't need to perform any action
            mStatus = status;
            mStatusPrevious = status;
        }

        hideArrows();
        Button elementWidget = null;

        // A refused move leaves mStatus unchanged, so the slider animates back to the square of
        // the current status.
        switch (mStatus) {
            case PARTIAL:
                elementWidget = (Button) findViewById(R.id.imageElementPartialSquere);
                break;
            case DISARMED:
                elementWidget = (Button) findViewById(R.id.imageElementDisarmedSquere);
                break;
            case ARMED:
                elementWidget = (Button) findViewById(R.id.imageElementArmedSquere);
                break;
            default:
                elementWidget = (Button) findViewById(R.id.imageElementDisarmedSquere);
                break;
        }

        int[] location = new int[2];
        elementWidget.getLocationOnScreen(location);

        // Screen X of the target square's centre; the arrows are placed to flank a slider of the
        // current width centred there.
        float coordinate = location[0] + elementWidget.getWidth() / 2;
        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) draggableButton.getLayoutParams();
        int length = draggableButton.getWidth();
        leftArrow.setX(coordinate - length / 2 - leftArrow.getWidth());
        rightArrow.setX(coordinate + length / 2);
        // The slide target is taken from the left arrow's new translation plus half an arrow and
        // half a slider, minus the drag margin so a leftover offset from onTouch cancels out.
        // Example: arrow left 0 and width 40, slider 100, centre 300, margin 20: arrow at 210,
        // target 210 + 20 + 50 - 20 = 260.
        coordinate = leftArrow.getTranslationX() + leftArrow.getWidth() / 2;
        coordinate += length / 2 - lParams.leftMargin;
        ObjectAnimator sliderAnim = ObjectAnimator.ofFloat(this.draggableButton, "translationX", coordinate);
        sliderAnim.setDuration(kDurationSliderAnim);
        sliderAnim.start();


        // The flag is cleared before sending so a later layout or forced call cannot resend the
        // same operation.
        if (actionPerformed) {
            actionPerformed = false;
            performOperationForPartitionIfReady(mStatus);
        } else {
            fixElementImages();
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the button image and shows only the arrows for moves that are allowed from the current
     * status; during a countdown both arrows stay hidden, and while disabled nothing changes.
     */
    private void fixElementImages() {
        if (mExitDelayCountDown > EXIT_DELAY_THRESHOLD) {
            rightArrow.setVisibility(View.INVISIBLE);
            leftArrow.setVisibility(View.INVISIBLE);
            return;
        } else {
            if (!partButton.isEnabled()) {
                return;
            }

            if (mStatus == SecurityElementStatus.PARTIAL) {
                partButton.setImageResource(R.drawable.security_partial_armed);
                rightArrow.setImageResource(R.drawable.security_yellow_arrow_r);
                rightArrow.setVisibility(View.VISIBLE);
            } else if (mStatus == SecurityElementStatus.DISARMED) {
                partButton.setImageResource(R.drawable.security_disarmed);
                leftArrow.setImageResource(R.drawable.security_green_arrow_l);
                rightArrow.setImageResource(R.drawable.security_green_arrow_r);
                rightArrow.setVisibility(View.VISIBLE);
                // Groups cannot be disarmed-to-partial, so their disarmed state shows only the
                // right arrow.
                if (!isGroup)
                    leftArrow.setVisibility(View.VISIBLE);
            } else if (mStatus == SecurityElementStatus.ARMED) {
                partButton.setImageResource(R.drawable.security_armed);
                leftArrow.setImageResource(R.drawable.security_red_arrow_l);
                leftArrow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Ends a pending operation: re-enables the element, then snaps to the given status or, when
     * more than one exit-delay second remains, starts the countdown instead of moving the slider.
     */
    public void operationForElementDone(SecurityElementStatus status, int exitDelay) {
        actionPerformed = false;
        partButton.setEnabled(true);
        progressBar.setVisibility(View.GONE);

        mExitDelayCountDown = exitDelay;

        if (mExitDelayCountDown <= EXIT_DELAY_THRESHOLD) {
            fixElementPositionForStatus(status, true);
        } else if (mExitDelayCountDown > EXIT_DELAY_THRESHOLD) {
            exitDelayCounterShow(mExitDelayCountDown);
        }
    }

    private void hideArrows() {
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.INVISIBLE);
    }

    /**
     * Disables the element, shows a loading dialog and sends a one-zone bypass request;
     * onRequestDone dismisses the dialog and resends the arm for mStatus.
     */
    private void bypassZone(TCPZone zone) {
        partButton.setEnabled(false);
        String caption = activity.getString(R.string.bypassing);
        DialogManager.getInstance().showLoadingDialog(activity, caption);
        TCPZone changedZone = new TCPZone();
        changedZone.Status = new TZStatus();
        changedZone.ID = zone.ID;
        changedZone.ZoneType = zone.ZoneType;
        changedZone.Trouble = zone.Trouble;
        changedZone.PartAssociationCSV = zone.PartAssociationCSV;
        changedZone.Name = zone.Name;
        changedZone.Part = zone.Part;
        if (changedZone.Status.code == TZStatus.TZStatusCode.Bypass) {
            changedZone.Status.code = TZStatus.TZStatusCode.UnBypass;
        } else {
            changedZone.Status.code = TZStatus.TZStatusCode.Bypass;
        }
        ArrayOfTCPZone zoneToChangeArray = new ArrayOfTCPZone();
        zoneToChangeArray.add(changedZone);
        // A new client is built for each request from the stored user credentials and server URL,
        // and this view receives the result.
        WURequestClient client = new WURequestClient(RGUser.getInstance().getUserName(), RGUser.getInstance().getPassword(), RGSystem.getInstance().getElasURL());
        client.CPSetZoneBypassStatus(RGSystem.getInstance().getPinCode(), zoneToChangeArray, this);
    }

    /**
     * Gatekeeper before any request. Groups must be ready; partitions skip the readiness check
     * only for disarm. A PIN is asked when RGSystem requires one, and every cancel or not-ready
     * path calls arrangeElementInPositionAfterOperation to put the slider back.
     */
    private void performOperationForPartitionIfReady(final SecurityElementStatus newStatus) {
        if (isGroup) {
            if (isGroupReady()) {
                if (RGSystem.getInstance().shouldEnterPinCode()) {
                    // Disabling while the PIN dialog is open blocks further drags; cancel restores
                    // through operationForElementDone and a correct PIN leads to setSystemStatus.
                    partButton.setEnabled(false);
                    PinCodeDialog pinCodeDialog = new PinCodeDialog(activity);
                    pinCodeDialog.setPinCodeListener(new PinCodeDialog.OnPINCodeEnterListener() {
                        @Override
                        public void onPINCodeCancel() {
                            arrangeElementInPositionAfterOperation();
                        }

                        @Override
                        public void onCorrectPINCodeEntered() {
                            performOperationForGroup(newStatus);
                        }
                    });
                    pinCodeDialog.show();
                } else {
                    performOperationForGroup(newStatus);
                }
            } else {
                DialogManager.getInstance().showSystemNotReadyDialog(activity, null, new RiscoAlertDialog.OnButtonPressedListener() {
                    @Override
                    public void onPositiveButtonPressed() {
                        arrangeElementInPositionAfterOperation();
                    }

                    @Override
                    public void onNegativeButtonPressed() {
                        arrangeElementInPositionAfterOperation();
                    }
                });
            }
        } else {
            if (newStatus == SecurityElementStatus.DISARMED) {
                if (RGSystem.getInstance().shouldEnterPinCode()) {
                    partButton.setEnabled(false);
                    PinCodeDialog pinCodeDialog = new PinCodeDialog(activity);
                    pinCodeDialog.setPinCodeListener(new PinCodeDialog.OnPINCodeEnterListener() {
                        @Override
                        public void onPINCodeCancel() {
                            arrangeElementInPositionAfterOperation();
                        }

                        @Override
                        public void onCorrectPINCodeEntered() {
                            performOperationForPartition(newStatus);
                        }
                    });
                    pinCodeDialog.show();
                } else {
                    performOperationForPartition(newStatus);
                }

            } else {
                if (isPartitionElementReady()) {
                    if (RGSystem.getInstance().shouldEnterPinCode()) {
                        partButton.setEnabled(false);
                        PinCodeDialog pinCodeDialog = new PinCodeDialog(activity);
                        pinCodeDialog.setPinCodeListener(new PinCodeDialog.OnPINCodeEnterListener() {
                            @Override
                            public void onPINCodeCancel() {
                                arrangeElementInPositionAfterOperation();
                            }

                            @Override
                            public void onCorrectPINCodeEntered() {
                                performOperationForPartition(newStatus);
                            }
                        });
                        pinCodeDialog.show();
                    } else {
                        performOperationForPartition(newStatus);
                    }

                } else {
                    // One open zone can be bypassed from the dialog, several send the user to the
                    // detectors screen, and none just resets the slider.
                    openZones = RGSystem.getInstance().getAllOpenZonesForPartition(partitionID);
                    // Only the single-zone case disables the button up front, since only that path
                    // goes on to a bypass request.
                    if (openZones.size() == 1) {
                        partButton.setEnabled(false);
                    }
                    DialogManager.getInstance().showSystemNotReadyDialog(activity, openZones, new RiscoAlertDialog.OnButtonPressedListener() {
                        @Override
                        public void onPositiveButtonPressed() {
                            if (openZones.size() > 1) {
                                arrangeElementInPositionAfterOperation();
                                if (securityElementListener != null) {
                                    securityElementListener.needToOpenDetectorsScreen();
                                }
                            } else if (openZones.size() == 1) {
                                if (RGSystem.getInstance().shouldEnterPinCode()) {
                                    PinCodeDialog pinCodeDialog = new PinCodeDialog(activity);
                                    pinCodeDialog.setPinCodeListener(new PinCodeDialog.OnPINCodeEnterListener() {
                                        @Override
                                        public void onPINCodeCancel() {
                                            arrangeElementInPositionAfterOperation();
                                        }

                                        @Override
                                        public void onCorrectPINCodeEntered() {
                                            bypassZone(openZones.get(0));
                                        }
                                    });
                                    pinCodeDialog.show();
                                } else {
                                    bypassZone(openZones.get(0));
                                }
                            } else if (openZones.size() == 0) {
                                arrangeElementInPositionAfterOperation();
                            }
                        }

                        @Override
                        public void onNegativeButtonPressed() {
                            arrangeElementInPositionAfterOperation();
                        }
                    });
                }
            }

        }
    }

    /**
     * The whole-system element uses system readiness; a missing partition or ready state counts as
     * ready, and only NotReady blocks arming.
     */
    private boolean isPartitionElementReady() {
        if (partitionID == -1) {
            return RGSystem.getInstance().isSystemReady();
        } else {
            PartStsOrCtrl partition = RGSystem.getInstance().getPartition(partitionID);
            if (partition != null && partition.ReadyState != null) {
                return (partition.ReadyState.code != PartReadyState.PartReadyStateCode.NotReady);
            }
        }
        return true;
    }

    /**
     * Maps the target to both a system code and a partition arm code, then sends only one: a
     * one-entry CPPartArm list for a real partition or CPArm for -1. PERIMETER matches none of the
     * branches and leaves both codes unset.
     */
    private void performOperationForPartition(SecurityElementStatus newStatus) {
        PartArmState armState = new PartArmState();
        TSysStatus sysStatus = new TSysStatus();
        if (newStatus == SecurityElementStatus.PARTIAL) {
            sysStatus.code = TSysStatus.TSysStatusCode.PartArm;
            armState.code = PartArmState.PartArmStateCode.PartialArm;
        } else if (newStatus == SecurityElementStatus.DISARMED) {
            sysStatus.code = TSysStatus.TSysStatusCode.Disarmed;
            armState.code = PartArmState.PartArmStateCode.Disarm;
        } else if (newStatus == SecurityElementStatus.ARMED) {
            sysStatus.code = TSysStatus.TSysStatusCode.FullArm;
            armState.code = PartArmState.PartArmStateCode.AwayArm;
        }
        if (partitionID >= 0) { //we need to make partitions operation for one partition
            PartStsOrCtrl partControl = RGSystem.getInstance().getPartition(partitionID);
            if (partControl == null) {
                // Reported through the normal failure path so the slider is restored and the
                // button re-enabled.
                onRequestFailed(getContext().getString(R.string.unexpexted_error), null);
                return;
            }
            ArrayOfPartStsOrCtrl allPartitions = new ArrayOfPartStsOrCtrl();
            PartStsOrCtrl onePart = new PartStsOrCtrl();
            // Alarm and ready states are copied from the cached partition; only the arm state
            // carries the change.
            onePart.ArmedState = armState;
            onePart.AlarmState = partControl.AlarmState;
            onePart.ReadyState = partControl.ReadyState;
            onePart.ID = partitionID;
            allPartitions.add(onePart);
            setSystemStatus(null, allPartitions);
        } else if (partitionID == -1) {
            setSystemStatus(sysStatus, null);
        }
    }

    /**
     * Only arming is sent for groups, since checkIfCanPerformOperation never lets a group disarm.
     * Each partition entry carries NotSet as its arm state and a single group entry set to Arm.
     */
    private void performOperationForGroup(SecurityElementStatus newStatus) {
        if (newStatus != SecurityElementStatus.ARMED) return;
        GroupState.GroupStateCode groupStatusCode = GroupState.GroupStateCode.Arm;
        if (partitionID >= 0) { //we need to make partitions operation for one partition
            ArrayOfPartStsOrCtrl allPartitions = new ArrayOfPartStsOrCtrl();
            PartStsOrCtrl partControl = RGSystem.getInstance().getPartition(partitionID);
            ArrayOfGroupStsOrCtrl groupsForListOfGroups = new ArrayOfGroupStsOrCtrl();
            GroupStsOrCtrl groupStatus = new GroupStsOrCtrl();
            for (int i = 0; i < partControl.Groups.size(); i++) {
                GroupStsOrCtrl group = (GroupStsOrCtrl) partControl.Groups.get(i);
                if (groupID == group.ID) {
                    groupStatus.State = new GroupState();
                    groupStatus.State.code = groupStatusCode;
                    groupStatus.ID = group.ID;
                    break;
                }
            }
            groupsForListOfGroups.add(groupStatus);
            PartStsOrCtrl onePart = new PartStsOrCtrl();
            onePart.ArmedState = new PartArmState();
            onePart.ArmedState.code = PartArmState.PartArmStateCode.NotSet;
            onePart.AlarmState = partControl.AlarmState;
            onePart.ReadyState = partControl.ReadyState;
            onePart.ID = partControl.ID;
            onePart.Groups = groupsForListOfGroups;
            allPartitions.add(onePart);
            setSystemStatus(null, allPartitions);
        } else if (partitionID == -1) {
            // For the whole system, every partition whose Groups list contains this group ID gets
            // its own entry; partitions without groups or without the group are left out.
            ArrayOfPartStsOrCtrl partitions = new ArrayOfPartStsOrCtrl();
            for (PartStsOrCtrl partControl : RGSystem.getInstance().getPartitions()) {
                if (partControl.Groups == null)
                    continue;

                boolean needToAdd = false;
                ArrayOfGroupStsOrCtrl groupsForListOfGroups = new ArrayOfGroupStsOrCtrl();
                GroupStsOrCtrl groupStatus = new GroupStsOrCtrl();
                for (int i = 0; i < partControl.Groups.size(); i++) {
                    GroupStsOrCtrl group = (GroupStsOrCtrl) partControl.Groups.get(i);
                    if (groupID == group.ID) {
                        groupStatus.State = new GroupState();
                        groupStatus.State.code = groupStatusCode;
                        groupStatus.ID = group.ID;
                        needToAdd = true;
                        break;
                    }
                }
                if (needToAdd) {
                    groupsForListOfGroups.add(groupStatus);

                    PartStsOrCtrl onePart = new PartStsOrCtrl();
                    onePart.ArmedState = new PartArmState();
                    onePart.ArmedState.code = PartArmState.PartArmStateCode.NotSet;
                    onePart.AlarmState = partControl.AlarmState;
                    onePart.ReadyState = partControl.ReadyState;
                    onePart.ID = partControl.ID;
                    onePart.Groups = groupsForListOfGroups;
                    partitions.add(onePart);
                }
            }
            setSystemStatus(null, partitions);
        }
    }

    /**
     * A null group list counts as not ready; otherwise only a matching group in NotReady blocks
     * arming, and a group that is not found counts as ready.
     */
    private boolean isGroupReady() {
        ArrayList<GroupStsOrCtrl> groups = null;
        if (partitionID == -1) {
            groups = RGSystem.getInstance().getGlobalGroups();
        } else {
            groups = RGSystem.getInstance().getGroupsForPartition(partitionID);
        }
        if (groups == null) {
            return false;
        }
        for (GroupStsOrCtrl group : groups) {
            if (group.ID == groupID) {
                if (group.State.code == GroupState.GroupStateCode.NotReady) {
                    return false;
                }
            }
        }
        return true;

    }

    /**
     * Marks the element busy and sends the partition list when given, otherwise the system status;
     * exactly one of the two is expected to be non-null.
     */
    private void setSystemStatus(TSysStatus sysStatus, ArrayOfPartStsOrCtrl partitions) {
        partButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        WURequestClient client = new WURequestClient(RGUser.getInstance().getUserName(), RGUser.getInstance().getPassword(), RGSystem.getInstance().getElasURL());
        if (partitions != null) {
            client.CPPartArm(RGSystem.getInstance().getPinCode(), partitions, this);
        } else if (sysStatus != null) {
            client.CPArm(RGSystem.getInstance().getPinCode(), sysStatus, this);
        }
    }

    /**
     * Reads the state the panel now reports and passes it, with the current countdown, to
     * operationForElementDone; used after cancels, failures and successful responses.
     */
    private void arrangeElementInPositionAfterOperation() {
        if (isGroup) {
            ArrayList<GroupStsOrCtrl> groups = null;
            if (partitionID == -1) {
                groups = RGSystem.getInstance().getGlobalGroups();
            } else {
                groups = RGSystem.getInstance().getGroupsForPartition(partitionID);
            }

            if (groups == null) {
                return;
            }
            for (GroupStsOrCtrl group : groups) {
                if (groupID == group.ID) {
                    operationForElementDone(getSecurityElementStatus(group.State.code), mExitDelayCountDown);
                }

            }

        } else {
            // When no partitions are known, the system-wide status code stands in for the
            // element's state.
            if (RGSystem.getInstance().getPartitions() != null && RGSystem.getInstance().getPartitions().size() > 0) {
                for (PartStsOrCtrl partition : RGSystem.getInstance().getPartitions()) {
                    if (partition.ID == partitionID) {
                        operationForElementDone(getSecurityElementStatus(partition.ArmedState.code), mExitDelayCountDown);
                        break;
                    }
                }
            } else {
                operationForElementDone(getSecurityElementStatus(RGSystem.getInstance().getSystemStatusCode()), mExitDelayCountDown);
            }
        }
    }

    /**
     * May be called off the UI thread, so view work is posted through runOnUiThread. A response
     * type not handled below leaves error null, which takes the error-dialog path.
     */
    @Override
    public void onRequestDone(Object obj) {
        boolean needToCheckArmState = false;
        TASError.TASErrorCode error = null;
        ExtendedCPStatus extendedStatus = null;
        int exitDelay = 0;
        if (obj instanceof CPSetZoneBypassStatusResponse) {
            DialogManager.getInstance().dismissDialog();
            CPSetZoneBypassStatusResponse response = (CPSetZoneBypassStatusResponse) obj;
            error = response.CPSetZoneBypassStatusResult.code;
            extendedStatus = response.Rep;
            needToCheckArmState = true;
        }
        if (obj instanceof CPArmResponse) {
            CPArmResponse response = (CPArmResponse) obj;
            error = response.CPArmResult.code;
            extendedStatus = response.Rep;
        }
        if (obj instanceof CPPartArmResponse) {
            CPPartArmResponse response = (CPPartArmResponse) obj;
            error = response.CPPartArmResult.code;
            extendedStatus = response.Rep;
        }

        // Any error shows a dialog and cancels the post-bypass re-arm; the slider is still
        // restored from the unchanged state below.
        if (error != TASError.TASErrorCode.ASNoError) {
            needToCheckArmState = false;
            DialogManager.getInstance().showErrorDialog(activity, error, activity.getString(R.string.connection_error));
        } else {
            String panelIdCurrent = RGUser.getInstance().getPanelID();
            // The response belongs to a panel that is no longer selected, so neither the shared
            // state nor this view is updated.
            if (panelIdCurrent != null && !panelIdCurrent.equals(mPanelId)) {
                return;
            }
            RGSystem.getInstance().setSystemStateAfterSetRequests(extendedStatus);

            PartStsOrCtrl partition = RGSystem.getInstance().getPartition(partitionID);
            if (partition != null) {
                // The exit delay to count down is taken from the refreshed partition, not from the
                // response.
                exitDelay = partition.ExitDelayTO;
            }
        }

        // After a successful bypass the partition should now be ready, so the arm for mStatus is
        // sent again.
        if (needToCheckArmState) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    performOperationForPartition(mStatus);
                }
            });
        } else {
            final int fExitDelay = exitDelay;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mExitDelayCountDown = fExitDelay;
                    arrangeElementInPositionAfterOperation();
                }
            });
        }

    }

    /**
     * Shows the mapped error, logs it and then restores the slider from the cached state on the UI
     * thread, re-enabling the button explicitly afterward.
     */
    @Override
    public void onRequestFailed(String errorCode, Object parm) {
        String error = ConstantsRisco.getPanelStatusError(getContext(), errorCode);
        DialogManager.getInstance().showErrorDialog(activity, error, activity.getString(R.string.connection_error));
        LogDebug.i(TAG, "onRequestFailed, id=" + partitionID + ", error=" + error);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                arrangeElementInPositionAfterOperation();
                partButton.setEnabled(true);
            }
        });
    }

    /**
     * An alarm is replaced by the status underneath it; perimeter arm is shown as PARTIAL and
     * anything not armed as DISARMED.
     */
    public static SecurityElementStatus getSecurityElementStatus(RGSystem.SystemStatusCode systemStatus) {
        if (systemStatus == RGSystem.SystemStatusCode.ALARM) {
            systemStatus = RGSystem.getInstance().getSystemStatusWithoutAlarm();
        }
        if (systemStatus == RGSystem.SystemStatusCode.ARMED) {
            return SecurityElementStatus.ARMED;
        } else if (systemStatus == RGSystem.SystemStatusCode.PARTIAL_ARMED || systemStatus == RGSystem.SystemStatusCode.PERIMETER_ARM) {
            return SecurityElementStatus.PARTIAL;
        } else {
            return SecurityElementStatus.DISARMED;
        }
    }

    /**
     * Only AwayArm and PartialArm count as armed states; every other code maps to DISARMED.
     */
    public static SecurityElementStatus getSecurityElementStatus(PartArmState.PartArmStateCode partitionArmState) {
        if (partitionArmState == PartArmState.PartArmStateCode.AwayArm) {
            return SecurityElementStatus.ARMED;
        } else if (partitionArmState == PartArmState.PartArmStateCode.PartialArm) {
            return SecurityElementStatus.PARTIAL;
        } else {
            return SecurityElementStatus.DISARMED;
        }
    }

    /**
     * Groups have two positions only: Arm maps to ARMED and any other code to DISARMED.
     */
    public static SecurityElementStatus getSecurityElementStatus(GroupState.GroupStateCode groupStateCode) {
        if (groupStateCode == GroupState.GroupStateCode.Arm) {
            return SecurityElementStatus.ARMED;
        } else {
            return SecurityElementStatus.DISARMED;
        }
    }

    /**
     * Only the drag is switched off; the square click listeners stay attached.
     */
    public void disableAllMovement() {
        partButton.setOnTouchListener(null);
    }

    /**
     * Starts or resumes the countdown from exitDelay seconds. The baseline is set only when none
     * exists, so a later call keeps progress relative to the first. Example: started at 30, a call
     * with 20 shows progress 10 of 30.
     */
    public void exitDelayCounterShow(int exitDelay) {
        // Skipped when the panel is offline or the element is busy; the layout listener and
        // operationForElementDone can call it again later.
        if (!RGSystem.getInstance().isPanelOnline()) {
            return;
        }

        if (!partButton.isEnabled()) {
            return;
        }

        mWasInExitDelay = true;

        // Drops any pending tick so restarting never runs two countdowns in parallel.
        mHandlerMain.removeCallbacks(mRunnableExitDelayCountDown);

        if (mExitDelayCountDownStart < 0) {
            mExitDelayCountDownStart = exitDelay;
            mProgressBarExitDelay.setMax(exitDelay);
        }

        mExitDelayCountDown = exitDelay;

        mTextViewCounterExitDelay.setText(String.valueOf(mExitDelayCountDown));
        mTextViewCounterExitDelay.setVisibility(View.VISIBLE);
        mProgressBarExitDelay.setProgress(mExitDelayCountDownStart - mExitDelayCountDown);
        mProgressBarExitDelay.setVisibility(View.VISIBLE);
        mImageViewStencilExitDelay.setVisibility(View.VISIBLE);

        progressBar.setVisibility(View.GONE);
        mHandlerMain.postDelayed(mRunnableExitDelayCountDown, 1000);

        fixElementImages();

        // Posted so the progress ring is sized to the stencil after the stencil has been measured.
        mImageViewStencilExitDelay.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mProgressBarExitDelay.getLayoutParams();
                params.width = mImageViewStencilExitDelay.getWidth();
                params.height = mImageViewStencilExitDelay.getHeight();
                mProgressBarExitDelay.setLayoutParams(params);
            }
        });

    }

    /**
     * Stops the countdown and hides its views; the button is re-enabled only when a countdown had
     * been running, because the countdown disables it at zero.
     */
    public void exitDelayCounterHide() {
        mExitDelayCountDown = 0;
        mExitDelayCountDownStart = -1;
        mHandlerMain.removeCallbacks(mRunnableExitDelayCountDown);
        mTextViewCounterExitDelay.setText("");
        mTextViewCounterExitDelay.setVisibility(View.GONE);
        mProgressBarExitDelay.setVisibility(View.GONE);
        mImageViewStencilExitDelay.setVisibility(View.GONE);

        if (mWasInExitDelay) {
            mWasInExitDelay = false;
            progressBar.setVisibility(View.GONE);
            partButton.setEnabled(true);
        }

        fixElementImages();

    }

    /**
     * Presets the remaining seconds without starting the countdown; the first global layout starts
     * it when the value is above the threshold.
     */
    public void setExitDelay(int exitDelay) {
        mExitDelayCountDown = exitDelay;
    }

    /**
     * Reflects the counter's visibility, not mExitDelayCountDown, so it is false while a countdown
     * ticks hidden under a disabled button.
     */
    public boolean isExitDelayVisible() {
        return mTextViewCounterExitDelay.getVisibility() == View.VISIBLE;
    }

    /**
     * Busy disables the slider and shows the spinner; clearing it restores the button and the
     * arrows for the current status.
     */
    public void setBusy(boolean busy) {
        if (busy) {
            partButton.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
            hideArrows();
        } else {
            partButton.setEnabled(true);
            progressBar.setVisibility(View.GONE);
            fixElementImages();
        }
    }

}
