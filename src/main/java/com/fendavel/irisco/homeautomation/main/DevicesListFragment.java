/*
 * Fragment listing the devices of one group, passed in its arguments under "GROUP", in an
 * expandable list with every section opened. When HAManager has no devices it shows an empty
 * message instead. While resumed it listens for the devices broadcast and has the adapter
 * reorganize its rows on the UI thread. onPause saves the first visible row so onResume can scroll
 * back to it, and onResume pops the whole back stack once devices are gone.
 */
package com.fendavel.irisco.homeautomation.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fendavel.irisco.R;
import com.fendavel.irisco.homeautomation.rule.RulesListFragment;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.irisco.utils.LogDebug;
import com.fendavel.irisco.utils.SharedState;
import com.fendavel.iriscomodulelib.homeautomation.HAManager;
import com.fendavel.iriscomodulelib.module.RGSystem;

public class DevicesListFragment extends Fragment {
    private static final String TAG = "DevicesListFragment";
    private ExpandableListView expandableListViewDeviceGroupElements;
    private DevicesListAdapter deviceGroupElementsListAdapter;
    private int index = 0;//last seen location in list
    /**
     * Lets onPause unregister only when onResume actually registered, since onResume skips
     * registration when there are no devices.
     */
    private boolean receiverRegistered = false;
    /**
     * The null check covers a view built in the empty branch whose devices appeared later, when no
     * adapter exists. The refresh is posted to the UI thread because it touches list views.
     */
    private BroadcastReceiver devicesHasChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogDebug.i(TAG, "detectorsHasChangedReceiver");
            if (deviceGroupElementsListAdapter != null)
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // organize the items in group
                    deviceGroupElementsListAdapter.organizeAndNotifyDataSetInvalidated();
                }
            });
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onOptionsItemSelected receives the action-bar home press.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The same devices check is repeated in onResume and onPause; since devices may appear or
        // vanish in between, those methods also check whether the list view was built and whether
        // the receiver was registered.
        HAManager haManager = RGSystem.getInstance().getHaManager();
        if (haManager != null && haManager.getDevices() != null && haManager.getDevices().size() != 0) {
            View view = inflater.inflate(R.layout.ha_devide_group_elements_list_fragment_layout, container, false);
            // Expandable list view
            expandableListViewDeviceGroupElements = (ExpandableListView) view.findViewById(R.id.expandableListViewDeviceGroupElements);

            final DesignController designController = DesignController.getInstance(getActivity());
            if (null != designController) {
                designController.setListDivider(expandableListViewDeviceGroupElements);
                designController.setGlobalGroupsToolBarBackground(view.findViewById(R.id.relativeLayoutSectionsFooter));
            }

            Bundle bundle = this.getArguments();
            // Requires arguments holding a group under "GROUP", as GroupsListAdapter supplies;
            // without arguments, bundle is null and this line throws.
            RiscoProtoBuffer.Group group = (RiscoProtoBuffer.Group) bundle.getSerializable("GROUP");
            deviceGroupElementsListAdapter = new DevicesListAdapter(inflater, null, getActivity(), group);
            // Set adapter
            expandableListViewDeviceGroupElements.setAdapter(deviceGroupElementsListAdapter);

            // Runs after setAdapter so the group count is known; every section starts expanded.
            for (int i = 0; i < deviceGroupElementsListAdapter.getGroupCount(); i++) {
                expandableListViewDeviceGroupElements.expandGroup(i);
            }
            Button button = (Button) view.findViewById(R.id.globalGroupsButtonPresets);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Replaces frame_container's content and pushes the change onto the back
                    // stack, so back returns to this list.
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    Fragment fragment = new RulesListFragment();
                    ft.replace(R.id.frame_container, fragment);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });
            return view;
        } else {
            View view = inflater.inflate(R.layout.empty_list_layout, container, false);
            TextView emptyText = (TextView) view.findViewById(R.id.emptyListViewMessage);

            emptyText.setText(R.string.empty_ha_list);
            return view;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        HAManager haManager = RGSystem.getInstance().getHaManager();
        if (haManager != null && haManager.getDevices() != null && haManager.getDevices().size() != 0) {
            // With one group the generic title is used. Otherwise the group's name becomes the
            // title and is stored in SharedState, with the resource id set to -1, as
            // GroupsListAdapter's click handler does.
            if (RGSystem.getInstance().getHaManager().getGroups().size() == 1) {
                getActivity().setTitle(getString(R.string.home_automation));
                SharedState.setActionBarTitleStringResourceId(R.string.home_automation);
            } else {
                Bundle bundle = this.getArguments();
                RiscoProtoBuffer.Group group = (RiscoProtoBuffer.Group) bundle.getSerializable("GROUP");
                getActivity().setTitle(group.getName());
                SharedState.setActionBarTitleStringResourceId(-1);
                SharedState.setActionBarTitleString(group.getName());
            }
            // Null when the view came from the empty branch; otherwise scrolls back to the row
            // saved by onPause.
            if (expandableListViewDeviceGroupElements != null)
                expandableListViewDeviceGroupElements.setSelectionFromTop(index, 0);
            IntentFilter filter = new IntentFilter("risco.homeautomation.devices.broadcast");
            // Registered only while resumed; onPause unregisters it whenever it was registered.
            getActivity().registerReceiver(devicesHasChangedReceiver, filter);
            receiverRegistered = true;
        } else {
            // With no devices left, a null name with POP_BACK_STACK_INCLUSIVE pops every
            // back-stack entry.
            FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
            mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        HAManager haManager = RGSystem.getInstance().getHaManager();
        if (haManager != null && haManager.getDevices() != null && haManager.getDevices().size() != 0
                && expandableListViewDeviceGroupElements != null) {
            // Saved only when devices exist and the list view was built; onResume reads it back.
            index = expandableListViewDeviceGroupElements.getFirstVisiblePosition();
        }
        if (receiverRegistered) {
            getActivity().unregisterReceiver(devicesHasChangedReceiver);
            receiverRegistered = false;
        }
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle presses on the actions in the action bar.
        switch (item.getItemId()) {
            // Only the home action is handled; any other item returns false and is left to other
            // handlers.
            case android.R.id.home:
                backButtonWasPressed();
                return true;
        }
        return false;
    }

    /**
     * Call when back button on action bar is pushed
     */
    private void backButtonWasPressed() {
        getActivity().onBackPressed();
    }
}
