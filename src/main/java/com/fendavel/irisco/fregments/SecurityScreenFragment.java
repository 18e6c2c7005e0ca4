/*
 * Shows an alarm panel's arming screen and sends arm, partial, perimeter, disarm and zone-bypass
 * requests through WURequestClient. onCreateView picks one of two layouts from RGSystem: a
 * four-button EL_PANEL layout with a status image and exit-delay countdown, or a RISCO_PANEL
 * layout with one SecurityElementLayout per partition. Presses pass restriction, readiness and PIN
 * checks before performOperation builds a CPPartArm or CPArm request. Replies return to
 * onRequestDone or onRequestFailed, which update RGSystem and redraw. The busy flags, openZones
 * and operationAfterBypass carry state from the press handlers to the dialog and request
 * callbacks.
 */
package com.fendavel.irisco.fregments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eltanix.wurequest.client.ArrayOfPartStsOrCtrl;
import com.eltanix.wurequest.client.ArrayOfTCPZone;
import com.eltanix.wurequest.client.CPArmResponse;
import com.eltanix.wurequest.client.CPPartArmResponse;
import com.eltanix.wurequest.client.CPSetZoneBypassStatusResponse;
import com.eltanix.wurequest.client.ExtendedCPStatus;
import com.eltanix.wurequest.client.PartArmState;
import com.eltanix.wurequest.client.PartStsOrCtrl;
import com.eltanix.wurequest.client.TASError;
import com.eltanix.wurequest.client.TCPZone;
import com.eltanix.wurequest.client.TSysStatus;
import com.eltanix.wurequest.client.TZStatus;
import com.eltanix.wurequest.client.WURequestClient;
import com.eltanix.wurequest.client.WURequestClientListener;
import com.fendavel.irisco.OnFragmentInteractionListener;
import com.fendavel.irisco.R;
import com.fendavel.irisco.dialogs.DialogManager;
import com.fendavel.irisco.dialogs.PinCodeDialog;
import com.fendavel.irisco.dialogs.RiscoAlertDialog;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.irisco.ui.views.GeneralTextView;
import com.fendavel.irisco.utils.ConstantsRisco;
import com.fendavel.irisco.utils.LogDebug;
import com.fendavel.irisco.utils.SharedState;
import com.fendavel.irisco.views.SecurityElementLayout;
import com.fendavel.iriscomodulelib.module.RGSystem;
import com.fendavel.iriscomodulelib.module.RGUser;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as listener for three sources: WURequestClient replies, the not-ready alert dialog's
 * buttons, and presses on the SecurityElementLayout views it builds. The host activity must
 * implement OnFragmentInteractionListener, and the group-opening code also casts that listener to
 * FragmentActivity.
 */
public class SecurityScreenFragment extends Fragment implements WURequestClientListener, RiscoAlertDialog.OnButtonPressedListener, SecurityElementLayout.SecurityElementListener {


    /**
     * Set once in onCreateView and switched on by almost every later method; the views of the
     * other panel type are never looked up, so those fields stay null.
     */
    public enum PANEL_TYPE {RISCO_PANEL, EL_PANEL}

    /**
     * Both constants are action strings passed to mListener.onFragmentInteraction for the activity
     * to act on.
     */
    public static final String OPEN_DETECTORS_SCREEN_INTERACTION = "open_detectors_screen";
    public static final String REMOVE_HELP_INTERACTION = "remove_help_button";
    private static final String TAG = "SecurityScreenFragment";
    private OnFragmentInteractionListener mListener;
    private DesignController designController;

    // TODO: Rename and change types and number of parameters
    public static SecurityScreenFragment newInstance(String param1, String param2) {
        SecurityScreenFragment fragment = new SecurityScreenFragment();


        return fragment;
    }
    /**
     * mExitDelayCountDownElStart is -1 while no EL countdown runs; it keeps the first ExitDelayTO
     * seen so the progress bar's maximum stays fixed while mExitDelayCountDownEl falls by one each
     * second.
     */
    private int mExitDelayCountDownElStart = -1, mExitDelayCountDownEl;

    private ScrollView scrollViewSecurityElements;
    private LinearLayout linearLayoutSecurityElements;
    private PANEL_TYPE panelType;
    private GeneralTextView lastUpdateTextView;
    /**
     * Set on an arm press and cleared on every path that does not send a request, in
     * changeSystemStatus for the RISCO_PANEL layout, and in updateScreenAfterOperation or
     * updateAllElementPosition; while true, further arm presses return at once.
     */
    private boolean mIsArmButtonBusy;
    /**
     * Same role as mIsArmButtonBusy, but for partial-arm presses only; disarm and perimeter
     * presses have no such guard.
     */
    private boolean mIsPartArmButtonBusy;
    private RelativeLayout globalGroupsToolBarLayout;
    /**
     * Set true in onResume for the RISCO_PANEL layout and cleared by the first element press, so
     * only one group screen is opened per resume.
     */
    private boolean shouldOpenGroupScreen;  //global for security groups.
    SecurityElementLayout.SecurityElementStatus operationAfterBypass;   //in case zone is opened, and we press arm, disarm or partial. we keep what the op should be after
    //the bypass is done.
    private ArrayList<TCPZone> openZones;   //keep open zones for displaying.

    private RelativeLayout relativeLayoutSystemStatusEL;    //the main holder of the status.
    private ImageView imageViewSystemStatusEL;
    private TextView textVieSystemStatusEL; //the text holder for the status.
    private ProgressBar progressBarStatusUpdateEL;
    private Button buttonDisarmEL, buttonArmEL, buttonPartialEL, buttonPerimeterEL;
    private TextView mTextViewExitDelayEl;
    private ProgressBar mProgressBarExitDelayEl;
    private View mViewRoot;
    /**
     * Created on the main looper in initViewForELPanel, so the countdown runnable always touches
     * views on the UI thread; both fields are null in the RISCO_PANEL layout.
     */
    private Handler mHandlerMain;
    private Runnable mRunnableExitDelayEl;

    /**
     * Registered in onAttach, so it can fire before onCreateView has built the views; the RISCO
     * branch therefore checks the element list before using it.
     */
    private BroadcastReceiver systemStatusHasChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // For EL_PANEL the whole status block, buttons and exit delay are redrawn from
            // RGSystem; for RISCO_PANEL the elements are moved to their partitions' current
            // states.
            if(panelType == PANEL_TYPE.EL_PANEL) {
                updateScreenViewsForEL();
            } else if(panelType == PANEL_TYPE.RISCO_PANEL) {
                if(linearLayoutSecurityElements == null) {
                    return;
                }
                updateAllElementPosition();
            }
        }
    };

    /**
     * Reads ExitDelayTO from the current extended status, using 0 when the status or its reply is
     * missing. Example: a first call with 30 sets the bar's max to 30 and progress 0; a later call
     * with 25 sets progress 30 - 25 = 5.
     */
    private void exitDelayElPanel() {
        ExtendedCPStatus extendedCPStatus = RGSystem.getInstance().getSystemStatus();
        int exitDelay = 0;
        if (extendedCPStatus != null && extendedCPStatus.ECReply != null) {
            exitDelay = extendedCPStatus.ECReply.ExitDelayTO;
        }
        // A nonzero delay leaves only disarm usable and shows the spinner in place of the status
        // image; zero hides the counter and restores the image.
        if (exitDelay != 0) {
            // Only the first nonzero value fixes the start and the bar maximum; the countdown
            // runnable resets the start to -1 once the count passes zero.
            if (mExitDelayCountDownElStart < 0) {
                mExitDelayCountDownElStart = exitDelay;
                mProgressBarExitDelayEl.setMax(exitDelay);
            }
            mExitDelayCountDownEl = exitDelay;
            mTextViewExitDelayEl.setVisibility(View.VISIBLE);
            mProgressBarExitDelayEl.setVisibility(View.VISIBLE);
            mTextViewExitDelayEl.setText(String.valueOf(exitDelay));
            mProgressBarExitDelayEl.setProgress(mExitDelayCountDownElStart - mExitDelayCountDownEl);
            // Disabling everything before re-enabling disarm makes disarm the only live button
            // during exit delay, overriding whatever updateArmingButtonsEL enabled just before.
            disableAllArmingButtonsEL();
            buttonDisarmEL.setEnabled(true);
            buttonDisarmEL.setAlpha(1f);
            showProgressBarStatusUpdateEL(true);
            // The first tick runs one second later; the runnable then reposts itself each second
            // until the count drops below zero.
            mHandlerMain.postDelayed(mRunnableExitDelayEl, 1000L);
        } else {
            mTextViewExitDelayEl.setVisibility(View.GONE);
            mTextViewExitDelayEl.setText("");
            mProgressBarExitDelayEl.setVisibility(View.GONE);
            showProgressBarStatusUpdateEL(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity must implement OnFragmentInteractionListener; otherwise a
        // ClassCastException naming the activity is thrown from onAttach.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // Registered on the activity, so status broadcasts arrive only between onAttach and
        // onDetach.
        IntentFilter systemStatusBroadcastIntentFilter = new IntentFilter("risco.system.status.broadcast");
        activity.registerReceiver(systemStatusHasChangedReceiver, systemStatusBroadcastIntentFilter);
    }

    @Override
    public void onDetach() {
        // Pairs with the registration in onAttach; it runs before super.onDetach and before the
        // listener is cleared.
        getActivity().unregisterReceiver(systemStatusHasChangedReceiver);
        super.onDetach();
        mListener = null;
    }


    /**
     * Only meaningful for the RISCO_PANEL layout, where the scroll view exists.
     */
    public void scrollToTop() {
        scrollViewSecurityElements.scrollTo(0, 0);
    }

    /**
     * This method states if the fourth element is visible inside the scroll view.
     *
     * @return true - if the fourth element is visible, false if not.
     */
    public boolean isFourthSecurityElementShown() {
        // The rect first receives the scroll view's hit rect, then getLocalVisibleRect on the
        // child at index 3 overwrites it and reports whether any part of that child is on screen;
        // fewer than four elements always gives false.
        Rect scrollBounds = new Rect();
        scrollViewSecurityElements.getHitRect(scrollBounds);
        if(linearLayoutSecurityElements.getChildCount() > 3) {
            if (linearLayoutSecurityElements.getChildAt(3).getLocalVisibleRect(scrollBounds)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 until the toolbar has been measured; only the RISCO_PANEL layout sets this field.
     */
    public int getGlobalGroupsToolBarHeight() {
        return globalGroupsToolBarLayout.getMeasuredHeight();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The groups button was disabled on click to stop double opening; returning to this screen
        // makes it and the element presses usable again.
        if (panelType == PANEL_TYPE.RISCO_PANEL) {
            Button globalGroupsButton = (Button) getActivity().findViewById(R.id.globalGroupsButton);
            globalGroupsButton.setEnabled(true);    //on resume of fragment enable the groups button (it was disabled after onClick).
            shouldOpenGroupScreen = true;
        } else if(panelType == PANEL_TYPE.EL_PANEL) {
            // An EL_PANEL screen is redrawn from RGSystem on each resume, since status may have
            // changed while it was hidden.
            updateScreenViewsForEL();
        }
        // Clears the history tab title kept in SharedState each time this screen resumes.
        SharedState.getInstance().setHistoryFragmentSelectedTabTitle(null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = null;
        designController = DesignController.getInstance(getActivity());

        // Panels that can perimeter-arm get the EL_PANEL layout; all others get the
        // partition-element layout.
        if(RGSystem.getInstance().canPerformPerimeterArm()) {
            panelType = PANEL_TYPE.EL_PANEL;
        } else {
            panelType = PANEL_TYPE.RISCO_PANEL;
        }

        // mViewRoot is kept for onConfigurationChanged; the EL branch also draws status at once,
        // while the RISCO branch draws state as it builds each element.
        if(panelType == PANEL_TYPE.EL_PANEL) {
            rootView = inflater.inflate(R.layout.fragment_security_screen_el, container, false);
            mViewRoot = rootView;
            initViewForELPanel(rootView);
            updateScreenViewsForEL();
        } else if (panelType == PANEL_TYPE.RISCO_PANEL){
            rootView = inflater.inflate(R.layout.fragment_security_screen, container, false);
            mViewRoot = rootView;
            initViewForRiscoPanel(rootView);
            globalGroupsToolBarLayout = (RelativeLayout) rootView.findViewById(R.id.globalGroupsToolBar);
        }

        // Both layouts contain this view; it is hidden here, and only updateLastUpdateText writes
        // its text and color.
        lastUpdateTextView = (GeneralTextView) rootView.findViewById(R.id.lastUpdateTextView);

        lastUpdateTextView.setVisibility(View.GONE);


        // The toolbar background goes on the last-update text view in the EL_PANEL layout and on
        // the groups toolbar in the RISCO_PANEL layout.
        if (designController != null) {
            if(panelType == PANEL_TYPE.EL_PANEL) {
                designController.setGlobalGroupsToolBarBackground(lastUpdateTextView);
            } else if (panelType == PANEL_TYPE.RISCO_PANEL) {
                designController.setGlobalGroupsToolBarBackground(globalGroupsToolBarLayout);
            }
        }
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //Reposition the security elements after the screen rotates.
        if(mViewRoot == null) {
            return;
        }
        // The runnable runs on the UI thread 160 ms later and makes each element reapply its own
        // current status; in the EL_PANEL layout the element list is null, so it returns without
        // doing anything.
        mViewRoot.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(linearLayoutSecurityElements == null) {
                    return;
                }
                for(int i = 0; i < linearLayoutSecurityElements.getChildCount(); i++) {
                    SecurityElementLayout elem = (SecurityElementLayout) linearLayoutSecurityElements.getChildAt(i);
                    elem.fixElementPositionForStatus(elem.getStatus(), true);
                }
            }
        }, 160);
    }


    /**
     * Wires the three image buttons to the same press handlers the EL_PANEL buttons use, sets up
     * the groups button, then adds one element per partition, or a single system element when
     * there are no partitions.
     */
    private void initViewForRiscoPanel(View rootView) {
        //scroll view holding the security elements.
        scrollViewSecurityElements = (ScrollView) rootView.findViewById(R.id.scrollViewSecurityElements);

        //Listen to buttons (arm, disarm, partial).
        ImageView partialButton = (ImageView) rootView.findViewById(R.id.imagePartial);
        partialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                partialButtonWasPressed(view);
            }
        });

        ImageView disarmButton = (ImageView) rootView.findViewById(R.id.imageDisarmed);
        disarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disarmButtonWasPressed(view);
            }
        });

        ImageView armButton = (ImageView) rootView.findViewById(R.id.imageArmed);
        armButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                armButtonWasPressed(view);
            }
        });

        //only if implements groups show them.
        if(RGSystem.getInstance().isSystemSupportGroups()) {
            //Global group on click open groups screen where each button is a group.
            final Button globalGroupsButton = (Button) rootView.findViewById(R.id.globalGroupsButton);
            // The enabled check plus disabling on click makes this a one-shot action until
            // onResume re-enables it; -1 opens the group screen for all groups, and the
            // transaction is added to the back stack so back returns here.
            globalGroupsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (globalGroupsButton.isEnabled() == true) {
                        globalGroupsButton.setEnabled(false);
                        SecurityGroupsFragment groupFragment = new SecurityGroupsFragment(-1);
                        ((FragmentActivity) mListener).getSupportFragmentManager().beginTransaction()
                                .replace(R.id.frame_container, groupFragment).addToBackStack(null).commit();
                        getActivity().setTitle(getActivity().getString(R.string.global_groups));
                        SharedState.setActionBarTitleStringResourceId(R.string.global_groups);
                        mListener.onFragmentInteraction(REMOVE_HELP_INTERACTION);
                    }
                }
            });
        }else {//hide if system is not supporting groups
            // Without group support the button is hidden; shouldOpenGroupScreen is still set in
            // onResume, so element presses can open a group screen.
            rootView.findViewById(R.id.globalGroupsButton).setVisibility(View.GONE);
        }

        lastUpdateTextView = (GeneralTextView) rootView.findViewById(R.id.lastUpdateTextView);
        linearLayoutSecurityElements = (LinearLayout) rootView.findViewById(R.id.linearLayoutSecurityElements);

        // An empty or null partition list falls through to the single system element with
        // partition id -1.
        ArrayList<PartStsOrCtrl> tempPartition = RGSystem.getInstance().getPartitions();
        if (tempPartition != null && tempPartition.size() > 0) {    //if we have groups. see on each and crate the view.
            RGSystem systemInstance = RGSystem.getInstance();
            // Each element gets the partition's name, its armed state converted to an element
            // status, its ID, and this fragment as press listener.
            for (PartStsOrCtrl partition : systemInstance.getPartitions()) {
                String partitionName = RGSystem.getInstance().getPartitionName(partition.ID);
                //now convert the status to enum.
                SecurityElementLayout.SecurityElementStatus status = SecurityElementLayout.getSecurityElementStatus(partition.ArmedState.code);
                SecurityElementLayout elemLayout = new SecurityElementLayout(getActivity(), partitionName, status, partition.ID, false, -1);
                elemLayout.setSecurityElementListener(SecurityScreenFragment.this);

                // Exit delay comes from RGSystem per partition ID. If that is 0 while the
                // partition still reports ExitDelayTO above 1, for example 0 and 20, the element
                // starts busy and flagged as coming out of exit delay.
                int exitDelay = systemInstance.getExitDelay(partition.ID);
                elemLayout.setExitDelay(exitDelay);
                if(exitDelay == 0 && partition.ExitDelayTO > 1) {
                    elemLayout.setBusy(true);
                    elemLayout.setWasInExitDelay(true);
                }

                linearLayoutSecurityElements.addView(elemLayout);
            }
        } else {//we have only one group. (take the global status)
            // The name comes from resources and the status from the overall system code; id -1
            // matches what getNumOfSecurityElemnts and the -1 calls elsewhere treat as the whole
            // system.
            String groupName = getString(R.string.system);//use string from resources.
            final SecurityElementLayout.SecurityElementStatus status = SecurityElementLayout.getSecurityElementStatus(RGSystem.getInstance().getSystemStatusCode());
            //create the view according to the status and name.
            SecurityElementLayout elemLayout = new SecurityElementLayout(getActivity(), groupName, status, -1, false, -1);
            elemLayout.setSecurityElementListener(SecurityScreenFragment.this);
            linearLayoutSecurityElements.addView(elemLayout);
        }
    }

    /**
     * Wires four buttons, sizes three of them, finds the status and countdown views, and builds
     * the one-second countdown runnable; all of these must exist before updateScreenViewsForEL
     * runs in onCreateView.
     */
    private void initViewForELPanel(View rootView) {
        buttonDisarmEL = (Button) rootView.findViewById(R.id.buttonDisarmEL);
        buttonDisarmEL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disarmButtonWasPressed(view);
            }
        });

        buttonArmEL = (Button) rootView.findViewById(R.id.buttonArmEL);
        buttonArmEL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                armButtonWasPressed(view);
            }
        });

        buttonPartialEL = (Button) rootView.findViewById(R.id.buttonPartialEL);
        buttonPartialEL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                partialButtonWasPressed(view);
            }
        });
        buttonPerimeterEL = (Button) rootView.findViewById(R.id.buttonPerimeterEL);
        buttonPerimeterEL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                perimeterButtonWasPressed(view);
            }
        });

        //set size of buttons:
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Integer division happens first, so the side is three tenths of the screen width rounded
        // down to a multiple of 3. Example: width 1080 gives 108 * 3 = 324 px. The disarm button
        // keeps its layout size.
        int buttonHeight = ( metrics.widthPixels / 10 ) * 3;
        buttonArmEL.getLayoutParams().width =  buttonHeight;
        buttonArmEL.getLayoutParams().height = buttonHeight;
        designController.setMainPageButtonColors(buttonArmEL, buttonHeight);

        buttonPartialEL.getLayoutParams().width =  buttonHeight;
        buttonPartialEL.getLayoutParams().height = buttonHeight;
        designController.setMainPageButtonColors(buttonPartialEL, buttonHeight);

        buttonPerimeterEL.getLayoutParams().width =  buttonHeight;
        buttonPerimeterEL.getLayoutParams().height = buttonHeight;
        designController.setMainPageButtonColors(buttonPerimeterEL, buttonHeight);

        relativeLayoutSystemStatusEL = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutSystemStatusEL);
        imageViewSystemStatusEL = (ImageView) rootView.findViewById(R.id.imageViewSystemStatusEL);
        textVieSystemStatusEL = (TextView) rootView.findViewById(R.id.textVieSystemStatusEL);
        progressBarStatusUpdateEL = (ProgressBar) rootView.findViewById(R.id.progressBarStatusUpdateEL);
        mTextViewExitDelayEl = (TextView) rootView.findViewById(R.id.textViewExitDelaySecurityScreenEl);
        mProgressBarExitDelayEl = (ProgressBar) rootView.findViewById(R.id.progressBarExitDelaySecurityScreenEl);

        mHandlerMain = new Handler(Looper.getMainLooper());
        // Each tick removes any pending copy of itself, counts down, then reposts while the count
        // is still 0 or more. Example: from 3 the ticks show 2, 1, 0; the next tick reaches -1,
        // resets the start to -1 and hides the counter and bar.
        mRunnableExitDelayEl = new Runnable() {
            @Override
            public void run() {
                mHandlerMain.removeCallbacks(mRunnableExitDelayEl);
                mExitDelayCountDownEl--;
                if(mExitDelayCountDownEl >= 0) {
                    mTextViewExitDelayEl.setText(String.valueOf(mExitDelayCountDownEl));
                    mProgressBarExitDelayEl.setProgress(mExitDelayCountDownElStart - mExitDelayCountDownEl);
                    mHandlerMain.postDelayed(mRunnableExitDelayEl, 1000);
                }else {
                    mExitDelayCountDownElStart = -1;
                    mTextViewExitDelayEl.setVisibility(View.GONE);
                    mProgressBarExitDelayEl.setVisibility(View.GONE);
                    mTextViewExitDelayEl.setText("");
                    mProgressBarExitDelayEl.setProgress(0);
                }
                // Runs on every tick, including the one that ends the countdown, so the spinner
                // stays in place of the status image until something calls
                // showProgressBarStatusUpdateEL(false).
                showProgressBarStatusUpdateEL(true);
            }
        };
    }

    /**
     * Order matters: status text, image and background first, then buttons, then exit delay, whose
     * own button handling must run last to override the normal enabling.
     */
    private void updateScreenViewsForEL() {
        updateSystemStatusEL(RGSystem.getInstance().getSystemStatusWithoutAlarm());
        updateArmingButtonsEL(RGSystem.getInstance().getSystemStatusCode());
        exitDelayElPanel();
    }

    /**
     * Resetting every button first means only the buttons the status case turns on end up enabled.
     */
    private void updateArmingButtonsEL(RGSystem.SystemStatusCode systemStatusCodeEL) {
        disableAllArmingButtonsEL();
        enableArmingButtonBySystemStatusEL(systemStatusCodeEL);
    }

    /**
     * Disabled buttons are dimmed to half alpha; enabling in enableArmingButtonBySystemStatusEL
     * always pairs setEnabled(true) with alpha 1.
     */
    private void disableAllArmingButtonsEL() {
        buttonDisarmEL.setEnabled(false);
        buttonArmEL.setEnabled(false);
        buttonPartialEL.setEnabled(false);
        buttonPerimeterEL.setEnabled(false);

        buttonDisarmEL.setAlpha(0.5f);
        buttonArmEL.setAlpha(0.5f);
        buttonPartialEL.setAlpha(0.5f);
        buttonPerimeterEL.setAlpha(0.5f);
    }

    /**
     * Any armed, partially armed, perimeter-armed or alarm state enables only disarm. DISARMED,
     * NOT_READY, UNKNOWN and the default case enable arm, partial and perimeter and leave disarm
     * off.
     */
    private void enableArmingButtonBySystemStatusEL(RGSystem.SystemStatusCode systemStatusCode) {
        switch (systemStatusCode) {
            case ALARM:
                buttonDisarmEL.setEnabled(true);
                buttonDisarmEL.setAlpha(1f);
                break;
            case DISARMED:
                buttonArmEL.setEnabled(true);
                buttonPartialEL.setEnabled(true);
                buttonPerimeterEL.setEnabled(true);
                buttonArmEL.setAlpha(1f);
                buttonPartialEL.setAlpha(1f);
                buttonPerimeterEL.setAlpha(1f);

                ExtendedCPStatus extendedCPStatus = RGSystem.getInstance().getSystemStatus();
                int exitDelay = 0;
                if(extendedCPStatus != null && extendedCPStatus.ECReply != null) {
                    exitDelay = extendedCPStatus.ECReply.ExitDelayTO;
                }
                // During exit delay while the status still reads disarmed, full arm is turned back
                // off and disarm enabled; partial and perimeter stay enabled.
                if(exitDelay != 0) {
                    buttonArmEL.setEnabled(false);
                    buttonArmEL.setAlpha(0.5f);
                    buttonDisarmEL.setEnabled(true);
                    buttonDisarmEL.setAlpha(1f);
                }
                break;
            case ARMED:
                buttonDisarmEL.setEnabled(true);
                buttonDisarmEL.setAlpha(1f);
                break;
            case PARTIAL_ARMED:
                buttonDisarmEL.setEnabled(true);
                buttonDisarmEL.setAlpha(1f);
                break;
            case PERIMETER_ARM:
                buttonDisarmEL.setEnabled(true);
                buttonDisarmEL.setAlpha(1f);
                break;
            case NOT_READY:
            case UNKNOWN:
                buttonArmEL.setEnabled(true);
                buttonPartialEL.setEnabled(true);
                buttonPerimeterEL.setEnabled(true);
                buttonArmEL.setAlpha(1f);
                buttonPartialEL.setAlpha(1f);
                buttonPerimeterEL.setAlpha(1f);
                break;
            default:
                buttonArmEL.setEnabled(true);
                buttonPartialEL.setEnabled(true);
                buttonPerimeterEL.setEnabled(true);
                buttonArmEL.setAlpha(1f);
                buttonPartialEL.setAlpha(1f);
                buttonPerimeterEL.setAlpha(1f);
                break;
        }
    }

    /**
     * The status shown ignores alarm, since the caller passes the status without alarm; the label
     * is replaced only when the mapped string is non-empty, otherwise the previous text stays.
     */
    private void updateSystemStatusEL(RGSystem.SystemStatusCode systemStatusWithoutAlarm) {
        String statusText = getSystemStatusTextEL(systemStatusWithoutAlarm);
        if(!statusText.equals("")) {
            textVieSystemStatusEL.setText(statusText);
        }
        setSystemStatusImageEL(systemStatusWithoutAlarm);
        setSystemStatusBackgroundEL(systemStatusWithoutAlarm);
    }

    /**
     * NOT_READY and UNKNOWN are shown with the disarmed label, and the image method below maps
     * them the same way.
     */
    private String getSystemStatusTextEL(RGSystem.SystemStatusCode systemStatusWithoutAlarm) {
        String result;
        switch (systemStatusWithoutAlarm) {
            case DISARMED:
            case NOT_READY:
            case UNKNOWN:
                result = getString(R.string.disarmed);
                break;
            case ARMED:
                result = getString(R.string.armed);
                break;
            case PARTIAL_ARMED:
                result = getString(R.string.partial_armed);
                break;
            case PERIMETER_ARM:
                result = getString(R.string.perimeter_armed);
                break;
            default:
                result = getString(R.string.disarmed);
                break;
        }
        return result;
    }

    private void setSystemStatusImageEL(RGSystem.SystemStatusCode systemStatusWithoutAlarm) {
        switch (systemStatusWithoutAlarm) {
            case DISARMED:
            case NOT_READY:
            case UNKNOWN:
                imageViewSystemStatusEL.setImageResource(R.drawable.el_disarm);
                break;
            case ARMED:
                imageViewSystemStatusEL.setImageResource(R.drawable.el_full_arm);
                break;
            case PARTIAL_ARMED:
                imageViewSystemStatusEL.setImageResource(R.drawable.el_partial_arm);
                break;
            case PERIMETER_ARM:
                imageViewSystemStatusEL.setImageResource(R.drawable.el_perimeter_arm);
                break;
            default:
                imageViewSystemStatusEL.setImageResource(R.drawable.el_disarm);
                break;
        }
    }

    /**
     * The controller is fetched again if onCreateView got none; when it is still null the
     * background is left unchanged.
     */
    private void setSystemStatusBackgroundEL(RGSystem.SystemStatusCode systemStatusCode) {
        if (designController == null) {
            designController = DesignController.getInstance(getActivity());
        }
        if (designController != null) {
            designController.setMainPageSystemStatusBackground(relativeLayoutSystemStatusEL, systemStatusCode);
        }
    }

    /**
     * Reached from element callbacks and from onPositiveButtonPressed when more than one zone is
     * open; does nothing once the fragment has been detached.
     */
    @Override
    public void needToOpenDetectorsScreen() {
        if (mListener != null) {
            mListener.onFragmentInteraction(OPEN_DETECTORS_SCREEN_INTERACTION);
        }
    }

    /*
    * open security groups management screen.
    * */
    @Override
    public void securityElementWasPressed(int id) {
        // id is the element's partition id, or -1 for the single system element. The screen opens
        // only once per resume, and its title comes from the partition name and is stored as a
        // plain string with resource id -1.
        if(shouldOpenGroupScreen) {
            shouldOpenGroupScreen = false;
            SecurityGroupsFragment groupFragment = new SecurityGroupsFragment(id);
            ((FragmentActivity)mListener).getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, groupFragment).addToBackStack(null).commit();
            String title = RGSystem.getInstance().getPartitionName(id);
            getActivity().setTitle(title);
            SharedState.setActionBarTitleStringResourceId(-1);
            SharedState.setActionBarTitleString(title);
            mListener.onFragmentInteraction(REMOVE_HELP_INTERACTION);
        }
    }


    /**
     * Online: the age in seconds of the last status update decides the color, above 90 red, above
     * 45 orange, otherwise green; for example 60 s gives orange. A null last update counts as 0 s.
     * Offline: always red, with the last update date or "0".
     */
    private void updateLastUpdateText() {
        String lastUpdateMessage;
        int lastUpdateMessageColor = getResources().getColor(R.color.progress_bar_green_color);
        if (RGSystem.getInstance().isPanelOnline()) {
            int lastUpdateVal = 0;
            if(RGSystem.getInstance().getLastStatusUpdate() != null) {  //not first update from server.
                // Milliseconds since the last update divided by 1000 and cast to int; for example
                // 47,900 ms gives 47.
                lastUpdateVal = (int) ((new Date().getTime() - RGSystem.getInstance().getLastStatusUpdate().getTime()) / 1000);
            }

            if (lastUpdateVal > 90) {   //need to mark in red.
                lastUpdateMessageColor = getResources().getColor(R.color.progress_bar_red_color);
            } else if (lastUpdateVal > 45) {    //need to mark in orange.
                lastUpdateMessageColor = getResources().getColor(R.color.progress_bar_orange_color);
            }
            lastUpdateMessage = getString(R.string.status_last_update_message, lastUpdateVal);
        } else {    //panel is offline put message and mark in red.
            String dateAsString = "0";
            if(RGSystem.getInstance().getLastStatusUpdate() != null) {  //not first update from server.
                Date offlineDate = RGSystem.getInstance().getLastStatusUpdate();
                // When the stored time is UTC it is shifted by the user's offset in hours; an
                // offset of 2 adds 2 * 3,600,000 = 7,200,000 ms before formatting.
                int numOfHours = (int) RGUser.getInstance().getUserDetails().UTCOffset;
                if(RGSystem.getInstance().isLastStatusUpdateTimeUtc()) {
                    offlineDate = new Date(offlineDate.getTime() + numOfHours * 60 * 60 * 1000);
                }
                dateAsString = new SimpleDateFormat("MMM dd, yyyy   HH:mm", Locale.getDefault()).format(offlineDate);
            }
            lastUpdateMessage = getString(R.string.panel_is_offline_since, dateAsString);
            lastUpdateMessageColor = getResources().getColor(R.color.progress_bar_red_color);
        }

        //copy strings into final for passing them into ui thread.
        final String textToSet = lastUpdateMessage;
        final int colorToSet = lastUpdateMessageColor;
        // Text and color are worked out on the calling thread, then applied on the UI thread
        // through the final copies.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lastUpdateTextView.setText(textToSet);
                lastUpdateTextView.setTextColor(colorToSet);

            }
        });
    }



    /**
     * Partial button was pressed, perform the call and move group to partial.
     *
     * @param v the view was pressed (not in use).
     */
    public void partialButtonWasPressed(View v) {
        // Order of checks: busy guard, missing status, remote-arm restriction, readiness, then
        // PIN. Every exit that does not reach changeSystemStatus clears the busy flag itself; a
        // correct PIN leaves clearing to changeSystemStatus or the later reply.
        if(mIsPartArmButtonBusy) {
            return;
        }
        mIsPartArmButtonBusy = true;
        // A missing status or reply is reported through onRequestFailed with a local message,
        // which also redraws the screen.
        if (RGSystem.getInstance().getSystemStatus() != null && RGSystem.getInstance().getSystemStatus().ECReply != null) {
            if (RGSystem.getInstance().getSystemStatus().ECReply.ArmNotAllowed == true) {   //user restricted to arm from distance.
                String title = getString(R.string.restricted_operation);
                String errorMessage = getString(R.string.remote_arm_restricted_message);
                DialogManager.getInstance().showErrorDialog(getActivity(), errorMessage, title);
                mIsPartArmButtonBusy = false;
            } else {
                if (RGSystem.getInstance().isSystemReady()) {
                    if (RGSystem.getInstance().shouldEnterPinCode()) {
                        PinCodeDialog pinCodeDialog = new PinCodeDialog(getActivity());
                        pinCodeDialog.setPinCodeListener(new PinCodeDialog.OnPINCodeEnterListener() {
                            @Override
                            public void onCorrectPINCodeEntered() {
                                changeSystemStatus(SecurityElementLayout.SecurityElementStatus.PARTIAL);
                            }

                            @Override
                            public void onPINCodeCancel() {
                                mIsPartArmButtonBusy = false;
                            }
                        });
                        pinCodeDialog.show();
                    } else {
                        changeSystemStatus(SecurityElementLayout.SecurityElementStatus.PARTIAL);
                    }
                } else {//system is not ready. Some zones are open. the allOpenZones is array of open zones on system.
                    // The pending operation is stored so a successful bypass reply can run it; the
                    // flag is cleared at once because the dialog's own flow takes over.
                    operationAfterBypass = SecurityElementLayout.SecurityElementStatus.PARTIAL;
                    openZones = RGSystem.getInstance().getAllOpenZonesForPartition(-1); //-1 to get them all, from all groups.
                    DialogManager.getInstance().showSystemNotReadyDialog(getActivity(), openZones, this);
                    mIsPartArmButtonBusy = false;
                }
            }
        } else {
            onRequestFailed(getString(R.string.unexpexted_error), null);
            mIsPartArmButtonBusy = false;
        }
    }

    /**
     * disarm button was pressed, so disarm all the groups if needed.
     *
     * @param v the view was pressed (not in use).
     */
    public void disarmButtonWasPressed(View v) {
        // Unlike the arm handlers there is no busy guard and no readiness check; only
        // DisarmNotAllowed and the PIN requirement are tested before disarming.
        if (RGSystem.getInstance().getSystemStatus() != null && RGSystem.getInstance().getSystemStatus().ECReply != null) {
            if (RGSystem.getInstance().getSystemStatus().ECReply.DisarmNotAllowed == true) {    //user restricted to disarm from distance.
                String title = getString(R.string.restricted_operation);
                String errorMessage = getString(R.string.remote_disarm_restricted_message);
                DialogManager.getInstance().showErrorDialog(getActivity(), errorMessage, title);
            } else if (RGSystem.getInstance().shouldEnterPinCode()) {    //pin code needed.
                PinCodeDialog pinCodeDialog = new PinCodeDialog(getActivity());
                pinCodeDialog.setPinCodeListener(new PinCodeDialog.OnPINCodeEnterListener() {
                    @Override
                    public void onCorrectPINCodeEntered() {
                        changeSystemStatus(SecurityElementLayout.SecurityElementStatus.DISARMED);
                    }

                    @Override
                    public void onPINCodeCancel() {
                        //do nothing.
                    }
                });
                pinCodeDialog.show();
            } else {
                changeSystemStatus(SecurityElementLayout.SecurityElementStatus.DISARMED);   //no pin needed, so just disarm.
            }
        } else {
            onRequestFailed(getString(R.string.unexpexted_error), null);
        }
    }

    /**
     * arm button was pressed, so arm all the groups if needed.
     *
     * @param v the view was pressed (not in use).
     */
    public void armButtonWasPressed(View v) {
        // Same flow as partialButtonWasPressed, but with ARMED and mIsArmButtonBusy.
        if(mIsArmButtonBusy) {
            return;
        }
        mIsArmButtonBusy = true;
        if (RGSystem.getInstance().getSystemStatus() != null && RGSystem.getInstance().getSystemStatus().ECReply != null) {
            if (RGSystem.getInstance().getSystemStatus().ECReply.ArmNotAllowed == true) {   //user restricted to arm from distance.
                String title = getString(R.string.restricted_operation);
                String errorMessage = getString(R.string.remote_arm_restricted_message);
                DialogManager.getInstance().showErrorDialog(getActivity(), errorMessage, title);
                mIsArmButtonBusy = false;
            } else {
                if (RGSystem.getInstance().isSystemReady()) {
                    if (RGSystem.getInstance().shouldEnterPinCode()) {
                        PinCodeDialog pinCodeDialog = new PinCodeDialog(getActivity());
                        pinCodeDialog.setPinCodeListener(new PinCodeDialog.OnPINCodeEnterListener() {
                            @Override
                            public void onCorrectPINCodeEntered() {
                                changeSystemStatus(SecurityElementLayout.SecurityElementStatus.ARMED);
                            }

                            @Override
                            public void onPINCodeCancel() {
                                mIsArmButtonBusy = false;
                            }
                        });
                        pinCodeDialog.show();
                    } else {
                        changeSystemStatus(SecurityElementLayout.SecurityElementStatus.ARMED);
                    }

                } else {//system is not ready. Some zones are open. the allOpenZones is array of open zones on system.
                    // The not-ready dialog calls back onPositiveButtonPressed, which bypasses or
                    // opens the detectors screen; ARMED is stored for after the bypass reply.
                    operationAfterBypass = SecurityElementLayout.SecurityElementStatus.ARMED;
                    openZones = RGSystem.getInstance().getAllOpenZonesForPartition(-1); //-1 to get them all, from all groups.
                    DialogManager.getInstance().showSystemNotReadyDialog(getActivity(), openZones, this);
                    mIsArmButtonBusy = false;
                }
            }
        } else {
            onRequestFailed(getString(R.string.unexpexted_error), null);
            mIsArmButtonBusy = false;
        }
    }

    /**
     * Common entry for all presses once checks and PIN pass, and for the pending operation after a
     * bypass. The RISCO_PANEL layout clears both busy flags before sending; the EL_PANEL layout
     * shows loading, disables buttons and starts the spinner until updateScreenAfterOperation
     * restores them.
     */
    private void changeSystemStatus(final SecurityElementLayout.SecurityElementStatus status) {
        if(panelType == PANEL_TYPE.RISCO_PANEL) {
            mIsArmButtonBusy = false;
            mIsPartArmButtonBusy = false;
            performOperation(status);
        } else if(panelType == PANEL_TYPE.EL_PANEL) {
            textVieSystemStatusEL.setText(R.string.loading);
            disableAllArmingButtonsEL();
            showProgressBarStatusUpdateEL(true);
            performOperation(status);
        }


    }

    /**
     * No busy guard here. With no PIN needed it disables buttons and sends directly without
     * setting the loading text; with a PIN it goes through changeSystemStatus like the other
     * buttons.
     */
    protected void perimeterButtonWasPressed(View v) {
        if (RGSystem.getInstance().getSystemStatus() != null && RGSystem.getInstance().getSystemStatus().ECReply != null) {
            if (RGSystem.getInstance().getSystemStatus().ECReply.ArmNotAllowed == true) {   //user restricted to arm from distance.
                String title = getString(R.string.restricted_operation);
                String errorMessage = getString(R.string.remote_arm_restricted_message);
                DialogManager.getInstance().showErrorDialog(getActivity(), errorMessage, title);
            } else {
                if (RGSystem.getInstance().isSystemReady()) {
                    if (RGSystem.getInstance().shouldEnterPinCode()) {
                        PinCodeDialog pinCodeDialog = new PinCodeDialog(getActivity());
                        pinCodeDialog.setPinCodeListener(new PinCodeDialog.OnPINCodeEnterListener() {
                            @Override
                            public void onCorrectPINCodeEntered() {
                                changeSystemStatus(SecurityElementLayout.SecurityElementStatus.PERIMETER);
                            }

                            @Override
                            public void onPINCodeCancel() {
                                //do nothing.
                            }
                        });
                        pinCodeDialog.show();
                    } else {
                        disableAllArmingButtonsEL();
                        showProgressBarStatusUpdateEL(true);
                        performOperation(SecurityElementLayout.SecurityElementStatus.PERIMETER);
                    }
                } else {//system is not ready. Some zones are open. the allOpenZones is array of open zones on system.
                    // Stored so a successful single-zone bypass continues with perimeter arming.
                    operationAfterBypass = SecurityElementLayout.SecurityElementStatus.PERIMETER;
                    openZones = RGSystem.getInstance().getAllOpenZonesForPartition(-1); //-1 to get them all, from all groups.
                    DialogManager.getInstance().showSystemNotReadyDialog(getActivity(), openZones, this);
                }
            }
        } else {
            onRequestFailed(getString(R.string.unexpexted_error), null);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps both views' space, so swapping the spinner and the status
     * image does not shift the layout.
     */
    protected void showProgressBarStatusUpdateEL(boolean show) {
        if(show) {
            progressBarStatusUpdateEL.setVisibility(View.VISIBLE);
            imageViewSystemStatusEL.setVisibility(View.INVISIBLE);
        } else {
            progressBarStatusUpdateEL.setVisibility(View.INVISIBLE);
            imageViewSystemStatusEL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * callback for system not ready dialog. (on CLICK OK)
     */
    @Override
    public void onPositiveButtonPressed() {
        // Uses the open zones kept by the last not-ready press: more than one opens the detectors
        // screen, exactly one is bypassed here, and an empty list does nothing.
        if (openZones.size() > 1) {
            needToOpenDetectorsScreen();
        } else if (openZones.size() == 1) {    //if only one zone open, bypass it here.
            // A cancelled PIN leaves the zone untouched, and the pending operation is then not
            // run.
            if (RGSystem.getInstance().shouldEnterPinCode() == true) {    //pin code is needed, so get pin and show progress dialog.
                PinCodeDialog pinCodeDialog = new PinCodeDialog(getActivity());
                pinCodeDialog.setPinCodeListener(new PinCodeDialog.OnPINCodeEnterListener() {
                    @Override
                    public void onCorrectPINCodeEntered() {
                        bypassZone(openZones.get(0));
                    }

                    @Override
                    public void onPINCodeCancel() {
                        //do nothing.
                    }
                });
                pinCodeDialog.show();
            } else {
                bypassZone(openZones.get(0));
            }
        }
    }

    @Override
    public void onNegativeButtonPressed() {
        //NOT USED
    }

    /**
     * Send a bypass status request for the zone selected.
     *
     * @param zone new zone to update its status.
     */
    private void bypassZone(TCPZone zone) {

        // The loading dialog shown here is dismissed in onRequestDone when the bypass response
        // arrives; onRequestFailed does not dismiss it.
        String updatingMessage = getString(R.string.updating);
        DialogManager.getInstance().showLoadingDialog(getActivity(), updatingMessage);

        // A new TCPZone carries the zone's identifying fields and a fresh TZStatus rather than the
        // passed zone object.
        TCPZone modifiedZone = new TCPZone();
        modifiedZone.Status = new TZStatus();
        modifiedZone.ID = zone.ID;
        modifiedZone.ZoneType = zone.ZoneType;
        modifiedZone.Trouble = zone.Trouble;
        modifiedZone.PartAssociationCSV = zone.PartAssociationCSV;
        modifiedZone.Name = zone.Name;
        modifiedZone.Part = zone.Part;

        // The code is chosen from modifiedZone.Status, the fresh TZStatus just created, not from
        // zone.Status.
        if(modifiedZone.Status.code == TZStatus.TZStatusCode.Bypass) {
            modifiedZone.Status.code = TZStatus.TZStatusCode.UnBypass;
        } else {
            modifiedZone.Status.code = TZStatus.TZStatusCode.Bypass;
        }

        ArrayOfTCPZone list = new ArrayOfTCPZone();
        list.add(modifiedZone);
        // A new client is built for each request from the stored user name, password and service
        // URL; the reply is delivered to this fragment's onRequestDone or onRequestFailed.
        WURequestClient wuRequestClient = new WURequestClient(RGUser.getInstance().getUserName(), RGUser.getInstance().getPassword(), RGSystem.getInstance().getElasURL());
        wuRequestClient.CPSetZoneBypassStatus(RGSystem.getInstance().getPinCode(), list, this);
    }


    /**
     * Maps the element status to a system-wide TSysStatus for CPArm and a per-partition
     * PartArmState for CPPartArm. With partitions present it sends only the partitions that need
     * changing; without partitions it always sends CPArm.
     */
    private void performOperation(final SecurityElementLayout.SecurityElementStatus state) {
        //first copy status to enum for sending to elas.
        PartArmState partArmState = new PartArmState();
        TSysStatus armState = new TSysStatus();
        if (state == SecurityElementLayout.SecurityElementStatus.PARTIAL) {
            armState.code = TSysStatus.TSysStatusCode.PartArm;
            partArmState.code = PartArmState.PartArmStateCode.PartialArm;
        } else if (state == SecurityElementLayout.SecurityElementStatus.PERIMETER) {
            armState.code = TSysStatus.TSysStatusCode.PrmArm;
            partArmState.code = PartArmState.PartArmStateCode.NotSet;
        } else if (state == SecurityElementLayout.SecurityElementStatus.DISARMED) {
            armState.code = TSysStatus.TSysStatusCode.Disarmed;
            partArmState.code = PartArmState.PartArmStateCode.Disarm;
        } else if (state == SecurityElementLayout.SecurityElementStatus.ARMED) {
            armState.code = TSysStatus.TSysStatusCode.FullArm;
            partArmState.code = PartArmState.PartArmStateCode.AwayArm;
        }
        ArrayList<PartStsOrCtrl> systemPartitions = RGSystem.getInstance().getPartitions();
        if (systemPartitions != null && systemPartitions.size() > 0) {
            ArrayOfPartStsOrCtrl newPartList = new ArrayOfPartStsOrCtrl();
            for (int i = 0; i < systemPartitions.size(); i++) {
                // Worked example: partitions A disarmed and B away with ExitDelayTO 0, request
                // away: A is sent, B skipped as already in that state. A partial request skips B
                // as an away-to-partial switch. In ALARM, an away request would send B again.
                PartStsOrCtrl partition = systemPartitions.get(i);
                //skip partial/away switches, and partitions already in the requested state
                //unless they are in exit delay or the system is in alarm.
                if ((partition.ArmedState.code == PartArmState.PartArmStateCode.PartialArm
                        && partArmState.code == PartArmState.PartArmStateCode.AwayArm)
                        || (partition.ArmedState.code == PartArmState.PartArmStateCode.AwayArm
                        && partArmState.code == PartArmState.PartArmStateCode.PartialArm)
                        || (partition.ArmedState.code == partArmState.code && partition.ExitDelayTO == 0
                        && RGSystem.getInstance().getSystemStatusCode() != RGSystem.SystemStatusCode.ALARM)) {
                    continue;
                }
                PartStsOrCtrl newPartition = new PartStsOrCtrl();
                // Every entry shares the same partArmState object, while alarm state, ready state
                // and ID are copied from the partition.
                newPartition.ArmedState = partArmState;//in case the state did not changed (p-p,a-a), inorder to arm in this state we need to send it
                newPartition.AlarmState = partition.AlarmState;
                newPartition.ReadyState = partition.ReadyState;
                newPartition.ID = partition.ID;
                newPartList.add(newPartition);
            }
            // A non-empty list moves only the matching elements and sends CPPartArm. An empty list
            // sends nothing unless this is a disarm while the system is in alarm.
            if (newPartList.size() > 0) {
                moveElementsToPosition(state, false, newPartList);
                setSystemStatus(null, newPartList);
            } else {
                mIsArmButtonBusy = false;
                mIsPartArmButtonBusy = false;
                // Every partition is already disarmed but the system alarm is active, so a
                // system-wide CPArm Disarmed is sent and all elements are forced to move.
                if (state == SecurityElementLayout.SecurityElementStatus.DISARMED
                        && RGSystem.getInstance().getSystemStatusCode() == RGSystem.SystemStatusCode.ALARM) {
                    // All partitions are already D, but system is ALARM -
                    // we must send the CPArm
                    moveAllElementsToPosition(state, true);
                    setSystemStatus(armState, null);
                } else if (panelType == PANEL_TYPE.EL_PANEL) {
                    // The EL_PANEL screen is redrawn at once since no reply will come; the
                    // RISCO_PANEL elements are left as they are.
                    updateScreenAfterOperation();
                }
            }
        } else {
            // Without partitions there is only the single system element, so it is forced to move
            // and CPArm carries the system-wide code.
            moveAllElementsToPosition(state, true);
            setSystemStatus(armState, null);
        }
    }

    /**
     * Only for the RISCO_PANEL layout; position must be between 0 and the element count minus one,
     * since getChildAt returns null outside that range.
     */
    public SecurityElementLayout.SecurityElementStatus getSecurityElementStatus(int position) {
        SecurityElementLayout elementLayout = (SecurityElementLayout) linearLayoutSecurityElements.getChildAt(position);
        return elementLayout.getStatus();
    }

    /**
     * Matches how initViewForRiscoPanel builds elements: one per partition, or one system element
     * when the list is null or empty.
     */
    public int getNumOfSecurityElemnts() {
        if (RGSystem.getInstance().getPartitions() != null && RGSystem.getInstance().getPartitions().size() > 0) {
            return RGSystem.getInstance().getPartitions().size();
        } else {
            return 1;
        }
    }

    /**
     * A partition list takes precedence over a system status; with both null no request is sent
     * and no callback follows.
     */
    private void setSystemStatus(TSysStatus status, ArrayOfPartStsOrCtrl partitionList) {
        WURequestClient wuRequestClient = new WURequestClient(RGUser.getInstance().getUserName(),
                RGUser.getInstance().getPassword(), RGSystem.getInstance().getElasURL());
        if (partitionList != null) {
            wuRequestClient.CPPartArm(RGSystem.getInstance().getPinCode(), partitionList, this);

        } else if (status != null) {
            wuRequestClient.CPArm(RGSystem.getInstance().getPinCode(), status, this);
        }
    }



    /**
     * this method will be called when the request will finish.
     *
     * @param result CPArmResponse, CPPartArmResponse or CPSetZoneBypassStatusResponse.
     */
    @Override
    public void onRequestDone(Object result) {
        // Replies that arrive after the fragment has left its activity are dropped. The reply type
        // is found by instanceof; any other object leaves error null, which fails the ASNoError
        // check and is treated as a failed request.
        if(getActivity() == null) {
            return;
        }

        TASError.TASErrorCode error = null;
        boolean isBypassResponse = false;
        ExtendedCPStatus returnedSystemState = null;
        // Only bypass replies dismiss the loading dialog shown in bypassZone and mark the rest of
        // the method as the bypass path.
        if (result instanceof CPSetZoneBypassStatusResponse) {
            DialogManager.getInstance().dismissDialog();
            isBypassResponse = true;
            CPSetZoneBypassStatusResponse resultData = (CPSetZoneBypassStatusResponse) result;
            error = resultData.CPSetZoneBypassStatusResult.code;
            returnedSystemState = resultData.Rep;
        }
        if (result instanceof CPArmResponse) {
            CPArmResponse resultData = (CPArmResponse) result;
            error = resultData.CPArmResult.code;
            returnedSystemState = resultData.Rep;
        }
        if (result instanceof CPPartArmResponse) {
            CPPartArmResponse resultData = (CPPartArmResponse) result;
            error = resultData.CPPartArmResult.code;
            returnedSystemState = resultData.Rep;
        }

        if (error == TASError.TASErrorCode.ASNoError) {//operation was performed ok.
            if(!isBypassResponse) {
                // The update runnable holds the activity weakly and redraws only if it still
                // exists when RGSystem runs it after storing the returned state.
                final WeakReference<Activity> weakActivity = new WeakReference<>(getActivity());

                RGSystem.getInstance().setSystemStateAfterSetRequests(returnedSystemState, new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = weakActivity.get();
                        if(activity == null) {
                            return;
                        }
                        updateScreenAfterOperation();
                    }
                });
            } else {
                // A successful bypass only stores the returned state; the redraw comes from the
                // pending operation started below.
                RGSystem.getInstance().setSystemStateAfterSetRequests(returnedSystemState);
            }
        } else {//operation was not performed.
            // A failed bypass stops after the error dialog, so operationAfterBypass is never run;
            // failed arm requests redraw to the panel's unchanged state.
            DialogManager.getInstance().showErrorDialog(getActivity(), error, getString(R.string.connection_error));
            if (isBypassResponse) {
                return;
            }
            final Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateScreenAfterOperation();
                    }
                });
            }
        }

        // Only a successful bypass reaches this, since a failed one returned above; the stored
        // operation then runs through changeSystemStatus on the UI thread.
        if (isBypassResponse && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    changeSystemStatus(operationAfterBypass);
                }
            });
        }
    }


    @Override
    public void onRequestFailed(String error, Object result) {
        // Also called directly by the press handlers with a local message and null result. Maps
        // the error text, logs it, shows a dialog and redraws on the UI thread, which clears both
        // busy flags.
        if(getActivity() == null) {
            return;
        }

        String errorStr = ConstantsRisco.getPanelStatusError(getContext(), error);
        LogDebug.i(TAG, "onRequestFailed, error=" + errorStr);
        DialogManager.getInstance().showErrorDialog(getActivity(), errorStr, getString(R.string.connection_error));
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateScreenAfterOperation();
            }
        });
    }

    /*
    * Update the position of all the elements according to the current status.
    * */
    private void updateAllElementPosition() {
        // Run on each status broadcast for the RISCO_PANEL layout; it clears both busy flags, then
        // syncs every element's exit-delay counter and position with RGSystem.
        mIsArmButtonBusy = false;
        mIsPartArmButtonBusy = false;
        for (int i = 0; i < linearLayoutSecurityElements.getChildCount(); i++) {
            SecurityElementLayout elem = (SecurityElementLayout) linearLayoutSecurityElements.getChildAt(i);
            // Partitions are matched by the element's partition id, not by index; the index test
            // only decides whether this element belongs to a partition or is the single system
            // element.
            if (RGSystem.getInstance().getPartitions() != null && RGSystem.getInstance().getPartitions().size() > i) {    //more than one group.
                PartStsOrCtrl secElem = RGSystem.getInstance().getPartition(elem.getPartitionID()); //take the correct group by partition id.
                if(secElem == null) {
                    continue;
                }   //take the current status from the group.
                SecurityElementLayout.SecurityElementStatus status = SecurityElementLayout.getSecurityElementStatus(secElem.ArmedState.code);
                exitDelayRiscoPanel(elem, secElem.ExitDelayTO, secElem.ID);

                // && binds tighter than ||, so an element moves when its status differs and
                // ExitDelayTO is 0, or is 1 with no counter shown. Example: ExitDelayTO 1 with the
                // counter visible leaves the element where it is.
                if (status != elem.getStatus() && (secElem.ExitDelayTO == 0 || secElem.ExitDelayTO == 1 && !elem.isExitDelayVisible())) { //need change position.
                    elem.fixElementPositionForStatus(status, true);   //move to the position according to the group, this is after success operation.
                }
                // With the panel offline no reply will come, so a mismatched element is unmarked
                // busy and moved to the reported state regardless of exit delay.
                if(!RGSystem.getInstance().isPanelOnline() && status != elem.getStatus()) { //element is not online so we can not perform anything on it...
                    elem.setBusy(false);
                    elem.fixElementPositionForStatus(status, true);
                }
            } else {   //only global group.
                ExtendedCPStatus systemStatus = RGSystem.getInstance().getSystemStatus();
                int exitDelay = 0;
                if(systemStatus != null) {
                    exitDelay = systemStatus.ECReply.ExitDelayTO;
                }
                final SecurityElementLayout.SecurityElementStatus status = SecurityElementLayout.getSecurityElementStatus(RGSystem.getInstance().getSystemStatusCode());
                // A null status means the system code has no element equivalent; the element moves
                // only when the status differs and no exit delay is running.
                if(status != null && status != elem.getStatus() && exitDelay == 0) { //if no such status currently in system, ignore. if status is the same, ignore
                    elem.fixElementPositionForStatus(status, true);
                }
                exitDelayRiscoPanel(elem, exitDelay, -1);
            }
        }
    }

    //set busy flag to false and arrange elements in new position according to the system status.
    protected void updateScreenAfterOperation() {
        // Both busy flags are cleared for either layout before the screen is redrawn from
        // RGSystem.
        mIsArmButtonBusy = false;
        mIsPartArmButtonBusy = false;
        if(panelType == PANEL_TYPE.EL_PANEL) {
            // The spinner is hidden first, but exitDelayElPanel inside updateScreenViewsForEL
            // shows it again while an exit delay is running.
            showProgressBarStatusUpdateEL(false);
            updateScreenViewsForEL();
        } else if(panelType == PANEL_TYPE.RISCO_PANEL) {
            arrangeElementsInPositionAfterOperation();
        }
    }

    /**
     * Hands each element its final status and exit delay through operationForElementDone instead
     * of moving it directly.
     */
    private void arrangeElementsInPositionAfterOperation() {
        for (int i = 0; i < linearLayoutSecurityElements.getChildCount(); i++) {
            SecurityElementLayout elem = (SecurityElementLayout) linearLayoutSecurityElements.getChildAt(i);
            if (RGSystem.getInstance().getPartitions() != null && RGSystem.getInstance().getPartitions().size() > i) {    //more than one group.
                PartStsOrCtrl secElem = RGSystem.getInstance().getPartition(elem.getPartitionID()); //take the correct group by partition id.
                // A missing partition or armed state falls back to DISARMED with no exit delay; an
                // offline panel also forces the exit delay to 0.
                int exitDelay = 0;
                SecurityElementLayout.SecurityElementStatus status = SecurityElementLayout.SecurityElementStatus.DISARMED;
                if(secElem != null && secElem.ArmedState != null) {   //take the current status from the group.
                    exitDelay = secElem.ExitDelayTO;
                    if(!RGSystem.getInstance().isPanelOnline()) {   //panel is offline.
                        exitDelay = 0;
                    }
                    status = SecurityElementLayout.getSecurityElementStatus(secElem.ArmedState.code);
                }
                elem.operationForElementDone(status, exitDelay);

            } else {   //only global group.
                ExtendedCPStatus systemStatus = RGSystem.getInstance().getSystemStatus();
                int exitDelay = 0;
                if(systemStatus != null) {
                    exitDelay = systemStatus.ECReply.ExitDelayTO;
                }
                elem.operationForElementDone(SecurityElementLayout.getSecurityElementStatus(RGSystem.getInstance().getSystemStatusCode()), exitDelay);
            }
        }
    }


    /**
     * With forceOperation true every element moves, even one already showing the target state;
     * each moved element is marked as acted on and busy until a reply redraws it.
     */
    private void moveAllElementsToPosition(final SecurityElementLayout.SecurityElementStatus state, boolean forceOperation) {
        if (linearLayoutSecurityElements == null) {
            return;
        }
        for (int i = 0; i < linearLayoutSecurityElements.getChildCount(); i++) {
            SecurityElementLayout elem = (SecurityElementLayout) linearLayoutSecurityElements.getChildAt(i);
            // Without force, elements already in the target state are left unmarked and not busy.
            if (forceOperation || elem.getStatus() != state) {
                elem.setActionPerformed(true);
                elem.fixElementPositionForStatus(state, true);
                elem.setBusy(true);
            }
        }
    }

    /**
     * move the elements to new position.
     *
     * @param state to move to.
     */
    private void moveElementsToPosition(final SecurityElementLayout.SecurityElementStatus state, boolean forceOperation, ArrayOfPartStsOrCtrl newPartList) {
        // Only elements whose partition id appears in newPartList are touched. performOperation
        // passes false, so a partition resent during exit delay or alarm is in the request but its
        // element does not move if it already shows the state.
        if (linearLayoutSecurityElements == null) {
            return;
        }
        int partCount = newPartList.size();
        for (int i = 0; i < linearLayoutSecurityElements.getChildCount(); i++) {
            SecurityElementLayout elem = (SecurityElementLayout) linearLayoutSecurityElements.getChildAt(i);
            for (int j = 0; j < partCount; j++) {
                if (newPartList.get(j).ID != elem.getPartitionID()) {
                    continue;
                }
                if (forceOperation || elem.getStatus() != state) {
                    elem.setActionPerformed(true);
                    elem.fixElementPositionForStatus(state, true);
                    elem.setBusy(true);
                }
                // Partition ids are matched one to one, so the inner search stops at the first
                // match.
                break;
            }
        }
    }


    //Methods for exit delay on panel types
    /*@param partitionId = -1 for the global element, or the partition id*/
    private void exitDelayRiscoPanel(final SecurityElementLayout elementLayout, int exitDelayTO, int partitionId) {
        // Returns early in the EL_PANEL layout. Offline with a counter showing, the counter is
        // hidden; otherwise a delay above 1 shows it and 0 or 1 hides it, so 2 shows and 1 hides.
        if (linearLayoutSecurityElements == null) {
            return;
        }
        if (!RGSystem.getInstance().isPanelOnline() && elementLayout.isExitDelayVisible()){ //In case of panel offline and exit delay is shown
            elementLayout.exitDelayCounterHide();
            return;
        }
        if (exitDelayTO > 1) {
            elementLayout.exitDelayCounterShow(exitDelayTO);
        } else {
            elementLayout.exitDelayCounterHide();
        }
    }

    //Exit delay methods end

}
