/*
 * Lists security groups, either the global ones (partitionId -1) or those of one partition, with
 * one SecurityElementLayout per group in a vertical layout. onCreateView builds the rows from
 * RGSystem. A receiver for the status broadcast, registered in onAttach and unregistered in
 * onDetach, moves each row to its current status. When the partition is away armed, every row
 * shows the away-arm status instead of its group's own state. The arm button checks the remote-arm
 * restriction, group readiness and an optional PIN before moving rows to ARMED. The scroll
 * position is saved per partition in SharedState on detach and restored when the view is rebuilt.
 */
package com.fendavel.irisco.fregments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.eltanix.wurequest.client.GroupState;
import com.eltanix.wurequest.client.GroupStsOrCtrl;
import com.eltanix.wurequest.client.PartArmState;
import com.fendavel.irisco.OnFragmentInteractionListener;
import com.fendavel.irisco.R;
import com.fendavel.irisco.dialogs.DialogManager;
import com.fendavel.irisco.dialogs.PinCodeDialog;
import com.fendavel.irisco.dialogs.RiscoAlertDialog;
import com.fendavel.irisco.utils.SharedState;
import com.fendavel.irisco.views.SecurityElementLayout;
import com.fendavel.iriscomodulelib.module.RGSystem;

import java.util.ArrayList;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 * Use the {@link SecurityGroupsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SecurityGroupsFragment extends Fragment {
    public static final String ARG_SCROLL_POSITION = "scrollposition";
    private static final String ARG_PARTITION_ID = "partitionid";
    private static final String TAG = "SecurityGroupsFragment";
    /**
     * Kept so onDetach can dismiss a dialog that is still showing.
     */
    RiscoAlertDialog alertDialofg;
    private LinearLayout linearLayoutSecurityElements;
    private OnFragmentInteractionListener mListener;
    private ScrollView scrollView;
    /**
     * onCreate replaces this with the value stored in the arguments, when there is one.
     */
    private int partitionId = -1; //-1 for global groups, partition id otherwise
    /**
     * An activityBroadcastReceiver receiving system status notification.
     */
    private BroadcastReceiver systemStatusHasChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            ArrayList<GroupStsOrCtrl> groups;
            // Chooses the group source the same way as onCreateView and isGroupsReady do.
            if (partitionId == -1){
                groups = RGSystem.getInstance().getGlobalGroups();
            }
            else{
                groups = RGSystem.getInstance().getGroupsForPartition(partitionId);
            }
            if (groups == null)
                return;


            // Every child is cast to SecurityElementLayout and matched to the groups by ID. Each
            // child is compared with every group.
            for(int i = 0 ; i < linearLayoutSecurityElements.getChildCount(); i++) {
                SecurityElementLayout elementLayout = (SecurityElementLayout) linearLayoutSecurityElements.getChildAt(i);
                for (GroupStsOrCtrl groupStsOrCtrl : groups) {
                    if (elementLayout.getGroupID() == groupStsOrCtrl.ID) {

                        SecurityElementLayout.SecurityElementStatus statusToBePositionedAt;

                        // For a partition in AwayArm, each row takes the partition's status; any
                        // other partition state uses the group's own state. Global groups always
                        // use their own state.
                        if(partitionId != -1) {

                            // getPartition must return a partition for this id, since its
                            // ArmedState is read directly.
                            PartArmState.PartArmStateCode partitionState = RGSystem.getInstance().getPartition(partitionId).ArmedState.code;

                            switch (partitionState) {
                                case AwayArm:
                                    statusToBePositionedAt = SecurityElementLayout.getSecurityElementStatus(partitionState);
                                    break;

                                default:
                                    statusToBePositionedAt = SecurityElementLayout.getSecurityElementStatus(groupStsOrCtrl.State.code);
                                    break;

                            }
                        }
                        else {
                            statusToBePositionedAt = SecurityElementLayout.getSecurityElementStatus(groupStsOrCtrl.State.code);
                        }
                        //position the view if the status is different from its current status
                        if (statusToBePositionedAt != elementLayout.getStatus()) {
                            elementLayout.fixElementPositionForStatus(statusToBePositionedAt, true);
                        }
                    }
                }
            }
        }
    };


    /**
     * The framework uses this constructor on recreation; onCreate then takes the partition id back
     * from the arguments that the other constructor writes.
     */
    public SecurityGroupsFragment() {
        // -1 selects the global groups.
        this.partitionId = -1;
    }

    /**
     * Writing the id into the arguments lets onCreate read it back after the framework recreates
     * the fragment through the no-argument constructor.
     */
    public SecurityGroupsFragment(int partitionId) {
        this.partitionId = partitionId;
        Bundle args = new Bundle();
        args.putInt(ARG_PARTITION_ID, partitionId);
        setArguments(args);
    }

    /**
     * Both parameters are ignored; the result shows the global groups.
     */
    public static SecurityGroupsFragment newInstance(String param1, String param2) {
        SecurityGroupsFragment fragment = new SecurityGroupsFragment();
        return fragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up/Home item is handled here; any other item returns false.
        switch (item.getItemId()) {
            // respond to the action bar's Up/Home button
            case android.R.id.home:
                backButtonWasPressed();
                return true;
        }
        return false;
    }

    /**
     * Needs mListener, which is set in onAttach. Resets the title on the activity and in
     * SharedState, then hands over to the activity's back handling.
     */
    private void backButtonWasPressed() {
        mListener.onFragmentInteraction("");
        getActivity().setTitle(getResources().getString(R.string.nav_drawer_items));
        SharedState.setActionBarTitleStringResourceId(R.string.nav_drawer_items);
        getActivity().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key yields -1, the global groups.
        if (getArguments() != null) {
            partitionId = getArguments().getInt(ARG_PARTITION_ID, -1);
        }
        // Needed for onOptionsItemSelected to receive the Up/Home item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_groups_screen, container, false);
        // Without RGSystem the bare layout is returned, with no click or key listeners and no
        // rows. scrollView then stays null, so onDetach skips saving the scroll position.
        if (RGSystem.getInstance() == null) {
            return view;
        }

        ImageView imageDisarmed = (ImageView) view.findViewById(R.id.imageDisarmed);
        imageDisarmed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disarmButtonWasPressed(v);
            }
        });


        ImageView imageArmed = (ImageView) view.findViewById(R.id.imageArmed);
        imageArmed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                armButtonWasPressed(v);
            }
        });

        linearLayoutSecurityElements = (LinearLayout) view.findViewById(R.id.linearLayoutSecurityElements);

        ArrayList<GroupStsOrCtrl> groups;
        if (partitionId == -1){
            groups = RGSystem.getInstance().getGlobalGroups();
        }
        else{
            groups = RGSystem.getInstance().getGroupsForPartition(partitionId);
        }
        if (groups != null) {
            if (groups.size() > 0) {
                // The away-arm check is done once for all rows here, whereas the receiver repeats
                // it for each matched group.
                boolean shouldPlaceItemsInAwayArm = false;
                if (partitionId != -1) {

                    PartArmState.PartArmStateCode partitionState = RGSystem.getInstance().getPartition(partitionId).ArmedState.code;

                    if (partitionState == PartArmState.PartArmStateCode.AwayArm) {
                        shouldPlaceItemsInAwayArm = true;
                    }
                }

                for (GroupStsOrCtrl groupStsOrCtrl : groups) {
                    String groupName = RGSystem.getInstance().getGroupName(groupStsOrCtrl.ID);
                    SecurityElementLayout.SecurityElementStatus securityElementStatusForDisplay;

                    if (shouldPlaceItemsInAwayArm){
                        securityElementStatusForDisplay = SecurityElementLayout.getSecurityElementStatus(PartArmState.PartArmStateCode.AwayArm);
                    }
                    else{
                        securityElementStatusForDisplay = SecurityElementLayout.getSecurityElementStatus(groupStsOrCtrl.State.code);
                    }
                    // The group ID given to the row is what the receiver later matches against.
                    SecurityElementLayout elementLayout = new SecurityElementLayout(getActivity(), groupName, securityElementStatusForDisplay, partitionId, true, groupStsOrCtrl.ID);
                    linearLayoutSecurityElements.addView(elementLayout);
                }
            }
        }

        // The view must hold focus for its key listener to receive the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both the down and up events of BACK are consumed, but only the up event acts, so
                // one press goes back once.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        backButtonWasPressed();
                    }
                    return true;
                }
                return false;
            }
        });
        scrollView = (ScrollView) view.findViewById(R.id.scrollViewSecurityElements);
        //restore the last scroll position kept in SharedState
        Integer wasScrolledTo = SharedState.getInstance().getSecurityGroupsFragmentScrollPosition(partitionId);
        if (wasScrolledTo != null){
            final int scrollPosition = wasScrolledTo.intValue();
            // Posting defers the scroll until after layout, when the rows have their heights.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, scrollPosition);
                }
            });
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is rethrown with a message naming the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // Registered on attach and unregistered in onDetach, so the receiver is tied to the
        // activity it was registered on.
        IntentFilter systemhasChangedFilter = new IntentFilter(
                "risco.system.status.broadcast");
        activity.registerReceiver(systemStatusHasChangedReceiver, systemhasChangedFilter);
    }

    @Override
    public void onDetach() {
        if (alertDialofg != null) {
            alertDialofg.dismiss();
        }
        // Runs before super.onDetach, while getActivity still returns the activity the receiver
        // was registered on.
        getActivity().unregisterReceiver(systemStatusHasChangedReceiver);
        //mantain last scroll state of scroll view in SharedState, if the view was built
        if (scrollView != null) {
            int scrollPosition = scrollView.getScrollY();
            SharedState.getInstance().setSecurityGroupsFragmentScrollPosition(partitionId, scrollPosition);
        }

        super.onDetach();

        // Cleared last, after the saving and unregistering above.
        mListener = null;
    }


    /**
     * Shows only a notice dialog; the rows are not changed.
     */
    public void disarmButtonWasPressed(View v) {

        String title = getString(R.string.please_note);
        String message = getString(R.string.disarm_groups_message);
        String okTitle = getString(R.string.ok);

        alertDialofg = new RiscoAlertDialog(getActivity(), title, message, okTitle, false);
        alertDialofg.show();
    }

    public void armButtonWasPressed(View v) {

        // Checked in order: the remote-arm restriction, then readiness, then the PIN requirement.
        if (RGSystem.getInstance().getSystemStatus().ECReply.ArmNotAllowed) {
            String title = getString(R.string.restricted_operation);
            String message = getString(R.string.remote_arm_restricted_message);
            DialogManager.getInstance().showErrorDialog(getActivity(), message, title);
        } else if (isGroupsReady()) {

            if (RGSystem.getInstance().shouldEnterPinCode()) {
                PinCodeDialog pinCodeDialog = new PinCodeDialog(getActivity());
                pinCodeDialog.setPinCodeListener(new PinCodeDialog.OnPINCodeEnterListener() {
                    @Override
                    public void onCorrectPINCodeEntered() {
                        // Rows move only after a correct PIN; cancelling leaves them unchanged.
                        moveAllElementsToPosition(SecurityElementLayout.SecurityElementStatus.ARMED);
                    }


                    public void onPINCodeCancel() {
                    }
                });

                pinCodeDialog.show();

            } else {
                moveAllElementsToPosition(SecurityElementLayout.SecurityElementStatus.ARMED);
            }

        } else {
            DialogManager.getInstance().showSystemNotReadyDialog(getActivity(), null, null);
        }
    }

    /**
     * Returns true when no group is NotReady, which includes an empty list. A null list returns
     * false.
     */
    private boolean isGroupsReady() {
        ArrayList<GroupStsOrCtrl> groups;
        if (partitionId == -1){
            groups = RGSystem.getInstance().getGlobalGroups();
        }
        else{
            groups = RGSystem.getInstance().getGroupsForPartition(partitionId);
        }
        if (groups == null) return false;

        for (GroupStsOrCtrl groupStsOrCtrl: groups){
            if (groupStsOrCtrl.State.code == GroupState.GroupStateCode.NotReady) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only rows whose checkIfCanPerformOperation passes are marked as acted on and moved. This
     * call passes false where the receiver passes true.
     */
    private void moveAllElementsToPosition(SecurityElementLayout.SecurityElementStatus securityElementStatus) {
        for (int i = 0; i < linearLayoutSecurityElements.getChildCount(); i++) {
            SecurityElementLayout element = (SecurityElementLayout) linearLayoutSecurityElements.getChildAt(i);
            if (element.checkIfCanPerformOperation(securityElementStatus)) {
                element.setActionPerformed(true);
                element.fixElementPositionForStatus(securityElementStatus, false);
            }
        }
    }
}
