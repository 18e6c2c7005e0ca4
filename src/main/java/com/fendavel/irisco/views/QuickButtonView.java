/*
 * A compound Android view for one quick button. It holds an image button, a delete button, a
 * loading spinner, a label and an exit-delay countdown, all inflated from one layout. A normal tap
 * runs executeQuickButton, which shows loading, sets three listener kinds on the QuickButtonItem
 * and then calls executeAction. Those listeners switch to the UI thread through the activity from
 * ConstantsRisco, record an exit-delay state in SharedState and ask the weakly held fragment to
 * redraw. In edit mode, touches go to the edit listener, a held press posts a delayed rearrange
 * callback, and delete removes the item and saves every button through WUJsonClient.
 * setQuickButtonItem must run before any tap, loading call or displayExitDelay, since those
 * methods dereference the item without checking it.
 */
package com.fendavel.irisco.views;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eltanix.wurequest.client.CPArmResponse;
import com.eltanix.wurequest.client.CPPartArmResponse;
import com.eltanix.wurequest.client.CPSetHADeviceStatusResponse;
import com.eltanix.wurequest.client.CPSetZoneBypassStatusResponse;
import com.eltanix.wurequest.client.ExtendedCPStatus;
import com.eltanix.wurequest.client.PartStsOrCtrl;
import com.eltanix.wurequest.client.TASError;
import com.eltanix.wurequest.client.WURequestClientListener;
import com.fendavel.irisco.R;
import com.fendavel.irisco.adapters.QuickButtonsEditListener;
import com.fendavel.irisco.dialogs.DialogManager;
import com.fendavel.irisco.dialogs.RiscoAlertDialog;
import com.fendavel.irisco.fregments.QuickButtonsFragment;
import com.fendavel.irisco.model.QuickButtonItem;
import com.fendavel.irisco.utils.ConstantsRisco;
import com.fendavel.irisco.utils.LogDebug;
import com.fendavel.irisco.utils.SharedState;
import com.fendavel.irisco.wuws.WUJsonClient;
import com.fendavel.irisco.wuws.response.QuickButtonResponse;
import com.fendavel.irisco.wuws.response.SetUserAppSettingsResponse;
import com.fendavel.iriscomodulelib.module.RGSystem;
import com.fendavel.iriscomodulelib.module.RGUser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class QuickButtonView extends LinearLayout {
    private static final String TAG = "QuickButtonView";
    private QuickButtonItem mQuickButtonItem;
    private Button mButtonDelete;
    private ImageButton mImageButton;
    private ProgressBar mProgressBar;
    private TextView mTextView;
    private ProgressBar mProgressBarExitDelay;
    private TextView mTextViewExitDelay;
    /**
     * Position passed to the edit listener with every forwarded touch and with the rearrange
     * request. It is set only through setButtonIndex.
     */
    private int mButtonIdx;
    private int mCameraId;
    /**
     * Bound to the main looper, so both runnables below run on the UI thread whichever thread
     * posts them.
     */
    private Handler mHandlerMain;
    /**
     * Each run takes one second off the count. While seconds remain it re-arms itself through
     * exitDelayCounterShow; at zero it hides the counter.
     */
    private Runnable mRunnableExitDelayCountDown;

    /**
     * Posted on ACTION_DOWN in edit mode and removed on ACTION_UP or through cancelLongClick. If
     * it is still pending after the long-press timeout, it asks for rearrange mode.
     */
    private Runnable mRunnableQuickButtonLongClick;
    private RelativeLayout mRelativeLayout;
    /**
     * A value of -1 means no countdown has started. The first shown value becomes both this start
     * and the progress bar maximum, and exitDelayCounterHide sets it back to -1.
     */
    private int mExitDelayCountDownStart = -1;
    private int mExitDelayCountDown;
    private boolean mIsEditMode;
    /**
     * Starts out empty, so get() returns null and redraw requests are skipped until
     * setQuickButtonsFragment is called. The weak reference keeps the view from holding the
     * fragment alive.
     */
    private WeakReference<QuickButtonsFragment> mWeakQuickButtonsFragment = new WeakReference<QuickButtonsFragment>(null);
    /**
     * Static and shared by every instance. Each initView overwrites the 400 ms default with the
     * platform long-press timeout.
     */
    private static int sLongClickTimeoutMs = 400;

    /**
     * All four constructors pass their arguments to LinearLayout and then call initView, so every
     * way of creating the view gets the same children and listeners.
     */
    public QuickButtonView(Context context) {
        super(context);
        initView(context);
    }

    public QuickButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QuickButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public QuickButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public RelativeLayout getQuickButtonRelativelayout() {
        return mRelativeLayout;
    }

    public ImageButton getQuickButton() {
        return mImageButton;
    }

    /**
     * Only the delete button's visibility changes here. The click, touch and long-click code reads
     * mIsEditMode when each event arrives, so a switch takes effect on the next touch.
     */
    public void setEditMode(boolean isEditMode) {
        mIsEditMode = isEditMode;
        if (mIsEditMode) {
            mButtonDelete.setVisibility(View.VISIBLE);
        } else {
            mButtonDelete.setVisibility(View.GONE);
        }
    }

    public ProgressBar getProgressBarView() {
        return mProgressBar;
    }

    public TextView getTextViewLabel() {
        return mTextView;
    }

    public void setQuickButtonItem(QuickButtonItem quickButtonItem) {
        mQuickButtonItem = quickButtonItem;
        // The item acts in the screen that shows it; one read at login has no activity yet.
        quickButtonItem.setActivity(ConstantsRisco.getActivity());
    }

    public void setButtonIndex(int buttonIdx) {
        mButtonIdx = buttonIdx;
    }

    public void setCameraId(int cameraId) {
        mCameraId = cameraId;
    }

    private void initView(Context context) {
        // This is the platform's layout-editor preview check, not mIsEditMode. Returning here
        // leaves every child field null, which is enough for a preview but not for running.
        if (isInEditMode()) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's children to it, so the lookups
        // below find them inside the quick button.
        View contentView = inflater.inflate(R.layout.quickbutton_layout, this);
        mRelativeLayout = (RelativeLayout) contentView.findViewById(R.id.relativeLayoutRootQuickButtonLayout);
        mImageButton = (ImageButton) contentView.findViewById(R.id.buttonQuickButtonLayout);
        mButtonDelete = (Button) contentView.findViewById(R.id.buttonDeleteQuickButtonLayout);
        mProgressBar = (ProgressBar) contentView.findViewById(R.id.progressBarQuickButtonLayout);
        mTextView = (TextView) contentView.findViewById(R.id.textViewLabelQuickButtonLayout);
        mProgressBarExitDelay = (ProgressBar) contentView.findViewById(R.id.progressBarExitDelayQuickButtonLayout);
        mTextViewExitDelay = (TextView) contentView.findViewById(R.id.textViewExitDelayQuickButtonLayout);

        mHandlerMain = new Handler(Looper.getMainLooper());
        mRunnableExitDelayCountDown = new Runnable() {
            @Override
            public void run() {
                // The count is decremented before it is checked. Starting from 3, the ticks show
                // 2, then 1, then the third tick reaches 0 and hides the counter.
                mExitDelayCountDown--;
                if (mExitDelayCountDown > 0) {
                    exitDelayCounterShow(mExitDelayCountDown);
                } else {
                    exitDelayCounterHide();

                    // This must come after exitDelayCounterHide, which sets the same spinner to
                    // GONE. The spinner then stays visible until loadingHide or another hide
                    // clears it.
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }
        };
        // Read from the platform so that the rearrange delay matches the system's own long-press
        // length.
        sLongClickTimeoutMs = ViewConfiguration.getLongPressTimeout();
        mImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In edit mode a tap does nothing here; the touch listener below handles the
                // gestures instead.
                if (!mIsEditMode) {
                    executeQuickButton();
                }
            }
        });
        mRunnableQuickButtonLongClick = new Runnable() {
            @Override
            public void run() {
                // mIsEditMode is checked again because edit mode may have been switched off during
                // the delay. With no edit listener registered, the long press is dropped.
                QuickButtonsEditListener quickButtonsEditListener = ConstantsRisco.getQuickButtonsEditListener();
                if (mIsEditMode && quickButtonsEditListener != null) {
                    quickButtonsEditListener.setQuickButtonsRearrangeMode(true, mQuickButtonItem, mButtonIdx);
                }
            }
        };

        mImageButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Outside edit mode no touches are forwarded, and returning false lets the normal
                // click run.
                if (!mIsEditMode) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        QuickButtonsEditListener quickButtonsEditListener = ConstantsRisco.getQuickButtonsEditListener();
                        if (quickButtonsEditListener != null) {
                            quickButtonsEditListener.onTouchQuickButtons(v, event, mButtonIdx);
                        }

                        // Starts the long-press timer. An ACTION_UP before the timeout removes it;
                        // a move does not, so dragging still ends in rearrange mode unless
                        // cancelLongClick is called.
                        mHandlerMain.postDelayed(mRunnableQuickButtonLongClick, sLongClickTimeoutMs);
                        break;

                    case MotionEvent.ACTION_UP:
                        mHandlerMain.removeCallbacks(mRunnableQuickButtonLongClick);
                        quickButtonsEditListener = ConstantsRisco.getQuickButtonsEditListener();
                        if (quickButtonsEditListener != null) {
                            quickButtonsEditListener.onTouchQuickButtons(v, event, mButtonIdx);
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        quickButtonsEditListener = ConstantsRisco.getQuickButtonsEditListener();
                        if (quickButtonsEditListener != null) {
                            quickButtonsEditListener.onTouchQuickButtons(v, event, mButtonIdx);
                        }
                        break;
                }
                // Always returns false, so the button keeps its own pressed state and click
                // handling even while touches are forwarded.
                return false;
            }
        });

        mButtonDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog needs the current activity; when ConstantsRisco has
                // none, the tap is ignored.
                final Activity activity = ConstantsRisco.getActivity();
                if (activity == null) {
                    return;
                }
                // The dialog callback keeps only a weak reference and does nothing if the activity
                // has since been collected.
                final WeakReference<Activity> weakActivity = new WeakReference<Activity>(activity);

                // The confirmation message is filled in with this button's label.
                RiscoAlertDialog dialog = new RiscoAlertDialog(activity, activity.getString(R.string.name_of_app), activity.getString(R.string.delete_contact_message, mQuickButtonItem.getLabel()), activity.getString(R.string.yes), true);
                dialog.setButtonListener(new RiscoAlertDialog.OnButtonPressedListener() {
                    @Override
                    public void onPositiveButtonPressed() {
                        Activity activity = weakActivity.get();
                        if (activity == null) {
                            return;
                        }

                        deleteQuickButton();
                    }

                    @Override
                    public void onNegativeButtonPressed() {
                    }
                });
                dialog.show();
            }
        });
    }

    private void executeQuickButton() {
        // Disables both buttons first, so further taps cannot start a second request until one of
        // the listeners below calls loadingHide.
        loadingShow();

        // Every callback checks this reference and does its view work inside runOnUiThread, so the
        // work lands on the UI thread whatever thread invokes the listener.
        final WeakReference<Activity> weakActivity = new WeakReference<Activity>(ConstantsRisco.getActivity());
        // Captured now because the success path uses the action type later to record which kind of
        // exit delay was started.
        final int fActionType = mQuickButtonItem.getActionType();
        // Handles typed request results. The two Volley listeners below instead cover plain string
        // responses and their errors.
        mQuickButtonItem.setWURequestClientListener(new WURequestClientListener() {
            @Override
            public void onRequestDone(Object response) {
                final Activity activity = weakActivity.get();
                if (activity == null) {
                    return;
                }

                TASError.TASErrorCode taErrorCode = null;
                ExtendedCPStatus cpStatus = null;
                String quickButtonMessage = null;
                Animation animVibrate = null;

                // Each of the four control-panel response types provides an error code and a panel
                // status. A QuickButtonResponse provides an optional message and a vibrate
                // animation and leaves both of those null. Any other type leaves all four values
                // null.
                if (response instanceof CPSetZoneBypassStatusResponse) {
                    taErrorCode = ((CPSetZoneBypassStatusResponse) response).CPSetZoneBypassStatusResult.code;
                    cpStatus = ((CPSetZoneBypassStatusResponse) response).Rep;
                } else if (response instanceof CPArmResponse) {
                    taErrorCode = ((CPArmResponse) response).CPArmResult.code;
                    cpStatus = ((CPArmResponse) response).Rep;
                } else if (response instanceof CPPartArmResponse) {
                    taErrorCode = ((CPPartArmResponse) response).CPPartArmResult.code;
                    cpStatus = ((CPPartArmResponse) response).Rep;
                } else if (response instanceof CPSetHADeviceStatusResponse) {
                    taErrorCode = ((CPSetHADeviceStatusResponse) response).CPSetHADeviceStatusResult.code;
                    cpStatus = ((CPSetHADeviceStatusResponse) response).Rep;
                } else if (response instanceof QuickButtonResponse) {
                    QuickButtonResponse quickButtonResponse = ((QuickButtonResponse) response);
                    if (quickButtonResponse.isDisplayVisualFeedback()) {
                        animVibrate = AnimationUtils.loadAnimation(getContext(), R.anim.vibrate);
                    }

                    quickButtonMessage = quickButtonResponse.getDisplayMessage();
                }

                // Final copies so that the UI-thread runnable can capture them.
                final TASError.TASErrorCode errorCode = taErrorCode;
                final ExtendedCPStatus extendedCPStatus = cpStatus;
                final String fQuickButtonMessage = quickButtonMessage;
                final Animation fAnimation = animVibrate;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final Activity activity = weakActivity.get();
                        if (activity == null) {
                            return;
                        }

                        QuickButtonsEditListener quickButtonsEditListener = ConstantsRisco.getQuickButtonsEditListener();
                        if (fQuickButtonMessage != null && quickButtonsEditListener != null) {
                            quickButtonsEditListener.displayMessage(fQuickButtonMessage);
                        }
                        if (fAnimation != null) {
                            mRelativeLayout.startAnimation(fAnimation);
                        }

                        // A null code counts as success. That covers a QuickButtonResponse and any
                        // unrecognised response type, as well as an explicit ASNoError.
                        if (errorCode == null || (errorCode != null && errorCode == TASError.TASErrorCode.ASNoError)) {

                            // Remember which exit delay the executed action started
                            switch (fActionType) {
                                // Full and partition arm store 1, the two partial arms store 2,
                                // and every other action, disarm included, stores 0.
                                // displayExitDelay reads this value: partition arm shows a
                                // countdown only at 1, partition partial arm only at 2, and both
                                // disarm types only at 0.
                                case QuickButtonItem.ACTION_TYPE_FULL_ARM:
                                case QuickButtonItem.ACTION_TYPE_PARTITION_ARM:
                                    SharedState.setExitDelayState(1);
                                    break;

                                case QuickButtonItem.ACTION_TYPE_PARTIAL_ARM:
                                case QuickButtonItem.ACTION_TYPE_PARTITION_PARTIAL_ARM:
                                    SharedState.setExitDelayState(2);
                                    break;

                                default:
                                    SharedState.setExitDelayState(0);
                                    break;
                            }

                            // Without a panel status, loading ends and the buttons are redrawn at
                            // once. With a status, RGSystem stores it first and the redraw happens
                            // in its callback, so the fragment draws from the new state.
                            if (extendedCPStatus == null) {
                                loadingHide();
                                QuickButtonsFragment quickButtonsFragment = mWeakQuickButtonsFragment.get();
                                if (quickButtonsFragment != null) {
                                    quickButtonsFragment.displayButtons("risco.system.status.broadcast");
                                }
                            } else {
                                RGSystem.getInstance().setSystemStateAfterSetRequests(extendedCPStatus, new Runnable() {
                                    @Override
                                    public void run() {
                                        // This callback can run after the screen has gone, so the
                                        // activity is checked again before touching the views.
                                        Activity activity = weakActivity.get();
                                        if (activity == null) {
                                            return;
                                        }

                                        loadingHide();
                                        QuickButtonsFragment quickButtonsFragment = mWeakQuickButtonsFragment.get();
                                        if (quickButtonsFragment != null) {
                                            quickButtonsFragment.displayButtons("risco.system.status.broadcast");
                                        }
                                    }
                                });
                            }
                        } else {
                            // Failure path: loading ends and the buttons are redrawn before the
                            // error dialog for the returned code is shown.
                            loadingHide();

                            QuickButtonsFragment quickButtonsFragment = mWeakQuickButtonsFragment.get();
                            if (quickButtonsFragment != null) {
                                quickButtonsFragment.displayButtons("risco.system.status.broadcast");
                            }

                            DialogManager.getInstance().showErrorDialog(activity, errorCode, activity.getString(R.string.connection_error));
                        }
                    }
                });
            }

            @Override
            public void onRequestFailed(String error, Object response) {
                final Activity activity = weakActivity.get();
                if (activity == null) {
                    return;
                }

                // An HTTP 500 failure text is replaced by the app's general error string. Any
                // other text is shown exactly as received.
                if (error.equalsIgnoreCase("HTTP request failed, HTTP status: 500")) {
                    error = activity.getString(R.string.general_error);
                }
                final String errorMessage = error;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = weakActivity.get();
                        if (activity == null) {
                            return;
                        }

                        loadingHide();
                        DialogManager.getInstance().showErrorDialog(activity, errorMessage, activity.getString(R.string.connection_error));
                    }
                });
            }
        });
        // A successful string response ends loading and resets the icon and background from the
        // item's current display. No exit-delay state is recorded on this path.
        mQuickButtonItem.setResponseListener(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Activity activity = weakActivity.get();
                if (activity == null) {
                    return;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (weakActivity.get() == null) {
                            return;
                        }

                        loadingHide();
                        mImageButton.setImageResource(mQuickButtonItem.getQuickButtonDisplay().getIconResourceId());
                        mImageButton.setBackground(mQuickButtonItem.getQuickButtonDisplay().getBackgroundDrawable());
                    }
                });
            }
        });
        mQuickButtonItem.setResponseErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // For the log only: the raw response body is decoded with the platform default
                // charset when present, otherwise the error's own message is used, and the text is
                // null when there is no error object.
                String errorMsg = null;
                if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                    errorMsg = new String(error.networkResponse.data);
                } else if (error != null) {
                    errorMsg = error.getMessage();
                }
                LogDebug.i("QuickButtons", "QuickButtonView, mButtonIdx=" + mButtonIdx + " onClick, Response.ErrorListener->onResponse, error=" + errorMsg);

                final Activity activity = weakActivity.get();
                if (activity == null) {
                    return;
                }

                // The user sees the general error string unless the Volley error carries a cause,
                // in which case the cause's message is shown instead.
                String dialogMessage = activity.getString(R.string.general_error);
                if (error != null && error.getCause() != null) {
                    dialogMessage =  error.getCause().getMessage();
                }
                final String fDialogMessage = dialogMessage;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = weakActivity.get();
                        if (activity == null) {
                            return;
                        }

                        loadingHide();
                        // The icon and background are restored as on success, so the button does
                        // not keep a stale look after an error.
                        mImageButton.setImageResource(mQuickButtonItem.getQuickButtonDisplay().getIconResourceId());
                        mImageButton.setBackground(mQuickButtonItem.getQuickButtonDisplay().getBackgroundDrawable());

                        DialogManager.getInstance().showErrorDialog(activity, fDialogMessage, activity.getString(R.string.connection_error));
                    }
                });
            }
        });

        // Called last, so all three listeners are in place before any of them can be called.
        mQuickButtonItem.executeAction();
    }

    private void deleteQuickButton() {
        int cameraId = mQuickButtonItem.getCameraId();
        // Uses the camera id stored on the item itself; mCameraId is not consulted.
        final ArrayList<QuickButtonItem> arrayQuickButtons = RGUser.getInstance().getQuickButtonItems(cameraId);
        // With no list or an empty list, nothing is removed and a general error dialog is shown
        // instead.
        if (arrayQuickButtons == null || arrayQuickButtons.size() == 0) {
            Activity activity = ConstantsRisco.getActivity();
            DialogManager.getInstance().showErrorDialog(activity, activity.getString(R.string.general_error), activity.getString(R.string.name_of_app));
            return;
        }
        // The index is taken before removal so that a failed save can put the item back in the
        // same place. It is -1 when the item is not in the list, and the restore below then skips
        // re-adding it.
        final int fIndex = arrayQuickButtons.indexOf(mQuickButtonItem);
        arrayQuickButtons.remove(mQuickButtonItem);

        // The adapter is refreshed right away, so the button disappears before the server has
        // answered.
        QuickButtonsEditListener quickButtonsEditListener = ConstantsRisco.getQuickButtonsEditListener();
        if (quickButtonsEditListener != null) {
            quickButtonsEditListener.notifyDataSetChanged();
        }

        final WeakReference<Activity> weakActivity = new WeakReference<Activity>(ConstantsRisco.getActivity());
        WUJsonClient.execute(new Runnable() {
            @Override
            public void run() {
                // The whole map of buttons per camera is read from RGUser and sent, together with
                // the user's credentials, to the URL held by RGSystem.
                HashMap<Integer, ArrayList<QuickButtonItem>> hashMap = RGUser.getInstance().getQuickButtonItems();
                WUJsonClient wuJsonClient = new WUJsonClient();
                RGUser rgUser = RGUser.getInstance();
                SetUserAppSettingsResponse saveResponse = wuJsonClient.setUserAppSettings(RGSystem.getInstance().getElasURL(),
                        rgUser.getUserName(), rgUser.getPassword(), hashMap);

                final Activity activity = weakActivity.get();
                if (activity == null) {
                    return;
                }

                // The numeric result is compared against the ordinal of ASNoError; any other value
                // counts as a failed save.
                if (saveResponse.getResult() != TASError.TASErrorCode.ASNoError.ordinal()) {
                    DialogManager.getInstance().showErrorDialog(activity, "Error", activity.getString(R.string.connection_error));

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (fIndex != -1) {
                                // The item is re-inserted before the activity check, so the local
                                // list is restored even if the screen has gone.
                                arrayQuickButtons.add(fIndex, mQuickButtonItem);
                            }

                            if (weakActivity.get() == null) {
                                return;
                            }
                            QuickButtonsEditListener quickButtonsEditListener = ConstantsRisco.getQuickButtonsEditListener();
                            if (quickButtonsEditListener != null) {
                                quickButtonsEditListener.notifyDataSetChanged();
                            }

                            // This also re-enables both buttons, although the delete path never
                            // called loadingShow.
                            loadingHide();
                        }
                    });
                } else {
                    // On a successful save the item stays removed; the adapter is refreshed again
                    // and the loading state is cleared.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (weakActivity.get() == null) {
                                return;
                            }

                            QuickButtonsEditListener quickButtonsEditListener = ConstantsRisco.getQuickButtonsEditListener();
                            if (quickButtonsEditListener != null) {
                                quickButtonsEditListener.notifyDataSetChanged();
                            }

                            loadingHide();
                        }
                    });
                }
            }
        });
    }

    /**
     * The loading flag is set on the item as well as on the views. Both buttons are disabled and
     * the spinner is shown.
     */
    public void loadingShow() {
        mQuickButtonItem.setIsLoadingVisible(true);
        mImageButton.setEnabled(false);
        mButtonDelete.setEnabled(false);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void loadingHide() {
        mQuickButtonItem.setIsLoadingVisible(false);
        mImageButton.setEnabled(true);
        mButtonDelete.setEnabled(true);
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Chooses where the countdown's seconds come from according to the button's action type. Full
     * and partial arm use the system-wide ExitDelayTO, while the partition types use the button's
     * partition. The state stored in SharedState can hide the counter for partition arm types and
     * for disarm types.
     */
    public void displayExitDelay() {
        int exitDelaySec;
        ExtendedCPStatus extendedCPStatus;
        int actionType = mQuickButtonItem.getActionType();
        switch (actionType) {
            case QuickButtonItem.ACTION_TYPE_FULL_ARM:
            case QuickButtonItem.ACTION_TYPE_PARTIAL_ARM:
                // Exit delay taken from the overall system status
                extendedCPStatus = RGSystem.getInstance().getSystemStatus();
                // A missing system status counts as zero seconds, which hides the counter.
                exitDelaySec = (extendedCPStatus != null ? extendedCPStatus.ECReply.ExitDelayTO : 0);

                if (exitDelaySec != 0) {
                    if (actionType == QuickButtonItem.ACTION_TYPE_FULL_ARM) {
                        mTextViewExitDelay.setTextColor(ContextCompat.getColor(getContext(), R.color.el_full_arm_red));
                    } else if (actionType == QuickButtonItem.ACTION_TYPE_PARTIAL_ARM) {
                        mTextViewExitDelay.setTextColor(ContextCompat.getColor(getContext(), R.color.el_partial_arm_yellow));
                    }
                    exitDelayCounterShow(exitDelaySec);
                } else {
                    exitDelayCounterHide();
                }
                break;

            case QuickButtonItem.ACTION_TYPE_PARTITION_ARM:
            case QuickButtonItem.ACTION_TYPE_PARTITION_PARTIAL_ARM:
                // Exit delay taken from the button's partition
                if (RGSystem.getInstance().getPartitions() != null && RGSystem.getInstance().getPartitions().size() > 0) {
                    PartStsOrCtrl partStsOrCtrl = RGSystem.getInstance().getPartition(mQuickButtonItem.getPartitionId());
                    int partitionExitDelaySec = (partStsOrCtrl != null ? partStsOrCtrl.ExitDelayTO : 0);
                    // The partition's ExitDelayTO only decides whether to show the counter, and it
                    // must be above 1 to do so. The seconds actually shown come from
                    // RGSystem.getExitDelay for the partition.
                    if (partitionExitDelaySec > 1) {
                        if (actionType == QuickButtonItem.ACTION_TYPE_PARTITION_ARM && SharedState.getExitDelayState() != 1) {
                            exitDelayCounterHide();
                            break;
                        }
                        if (actionType == QuickButtonItem.ACTION_TYPE_PARTITION_PARTIAL_ARM && SharedState.getExitDelayState() != 2) {
                            exitDelayCounterHide();
                            break;
                        }
                        if (actionType == QuickButtonItem.ACTION_TYPE_PARTITION_ARM) {
                            mTextViewExitDelay.setTextColor(ContextCompat.getColor(getContext(), R.color.el_full_arm_red));
                        } else if (actionType == QuickButtonItem.ACTION_TYPE_PARTITION_PARTIAL_ARM) {
                            mTextViewExitDelay.setTextColor(ContextCompat.getColor(getContext(), R.color.el_partial_arm_yellow));
                        }
                        exitDelayCounterShow(RGSystem.getInstance().getExitDelay(mQuickButtonItem.getPartitionId()));
                    } else {
                        exitDelayCounterHide();
                    }
                }
                break;

            case QuickButtonItem.ACTION_TYPE_FULL_DISARM:
                // A disarm button shows the system countdown only when the last successful action
                // stored state 0.
                if (SharedState.getExitDelayState() != 0) {
                    exitDelayCounterHide();
                    break;
                }

                extendedCPStatus = RGSystem.getInstance().getSystemStatus();
                exitDelaySec = (extendedCPStatus != null ? extendedCPStatus.ECReply.ExitDelayTO : 0);

                if (exitDelaySec != 0) {
                    mTextViewExitDelay.setTextColor(ContextCompat.getColor(getContext(), R.color.el_disarm_green));
                    exitDelayCounterShow(exitDelaySec);
                } else {
                    exitDelayCounterHide();
                }
                break;

            case QuickButtonItem.ACTION_TYPE_PARTITION_DISARM:
                // Same rule as full disarm, but the seconds come from the button's partition
                // instead of the whole system.
                if (SharedState.getExitDelayState() != 0) {
                    exitDelayCounterHide();
                    break;
                }

                if (RGSystem.getInstance().getPartitions() != null && RGSystem.getInstance().getPartitions().size() > 0) {
                    PartStsOrCtrl partStsOrCtrl = RGSystem.getInstance().getPartition(mQuickButtonItem.getPartitionId());
                    int partitionExitDelaySec = (partStsOrCtrl != null ? partStsOrCtrl.ExitDelayTO : 0);
                    if (partitionExitDelaySec > 1) {
                        mTextViewExitDelay.setTextColor(ContextCompat.getColor(getContext(), R.color.el_disarm_green));
                        exitDelayCounterShow(RGSystem.getInstance().getExitDelay(mQuickButtonItem.getPartitionId()));
                    } else {
                        exitDelayCounterHide();
                    }
                }
                break;

            default:
                // Action types not listed above never show a counter.
                exitDelayCounterHide();
                break;
        }
    }

    private void exitDelayCounterShow(int exitDelaySec) {
        // Any pending tick is removed first, so only one countdown loop runs even when this is
        // called from outside and from the tick itself.
        mHandlerMain.removeCallbacks(mRunnableExitDelayCountDown);

        // Only the first call after a hide sets the maximum. Starting at 30, a later call with 29
        // shows progress 1 of 30, and a re-display at 25 shows 5 of 30.
        if (mExitDelayCountDownStart < 0) {
            mExitDelayCountDownStart = exitDelaySec;
            mProgressBarExitDelay.setMax(exitDelaySec);
        }

        mExitDelayCountDown = exitDelaySec;

        mProgressBarExitDelay.setProgress(mExitDelayCountDownStart - mExitDelayCountDown);
        mProgressBarExitDelay.setVisibility(View.VISIBLE);

        mTextViewExitDelay.setText(ConstantsRisco.formatExitDelay(mExitDelayCountDown));
        mTextViewExitDelay.setVisibility(View.VISIBLE);

        // Schedules the next tick one second later. That tick calls back here until the count
        // reaches zero.
        mHandlerMain.postDelayed(mRunnableExitDelayCountDown, 1000);
    }

    /**
     * Stops the tick loop and resets the start to -1 so that the next countdown sets a fresh
     * maximum. It also hides the loading spinner.
     */
    private void exitDelayCounterHide() {
        mHandlerMain.removeCallbacks(mRunnableExitDelayCountDown);

        mProgressBarExitDelay.setVisibility(View.GONE);

        mTextViewExitDelay.setVisibility(View.GONE);
        mTextViewExitDelay.setText("");

        mExitDelayCountDown = 0;
        mExitDelayCountDownStart = -1;
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Lets a caller stop a held press from entering rearrange mode after the gesture has been
     * handled elsewhere.
     */
    public void cancelLongClick() {
        mHandlerMain.removeCallbacks(mRunnableQuickButtonLongClick);
    }

    /**
     * Kept weak, so once the fragment is gone the redraw requests in executeQuickButton are
     * skipped.
     */
    public void setQuickButtonsFragment(QuickButtonsFragment quickButtonsFragment) {
        mWeakQuickButtonsFragment = new WeakReference<QuickButtonsFragment>(quickButtonsFragment);
    }
}
