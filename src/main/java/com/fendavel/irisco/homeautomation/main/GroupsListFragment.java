/*
 * Top home-automation screen: lists HAManager's groups through GroupsListAdapter when devices and
 * groups exist, or else shows an empty message recolored for non-default designs. A footer button
 * opens the rules list on the back stack. Each onResume resets the title and shows an error dialog
 * when the user details have ZWaveHAPresent set but getIsPanelOnLine returns false.
 */
package com.fendavel.irisco.homeautomation.main;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavel.irisco.R;
import com.fendavel.irisco.dialogs.DialogManager;
import com.fendavel.irisco.homeautomation.rule.RulesListFragment;
import com.fendavel.irisco.ui.DefaultDesignController;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.irisco.utils.SharedState;
import com.fendavel.iriscomodulelib.homeautomation.HAManager;
import com.fendavel.iriscomodulelib.module.RGSystem;
import com.fendavel.iriscomodulelib.module.RGUser;

public class GroupsListFragment extends Fragment {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the fragment receive options-menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final HAManager haManager = RGSystem.getInstance().getHaManager();
        // show list if data list is exists
        if (haManager != null && haManager.getDevices() != null && haManager.getDevices().size() != 0 && haManager.getGroups() != null) {

            // Unlike DevicesListFragment, this branch also requires a non-null groups collection,
            // since GroupsListAdapter copies it in its constructor.
            View view = inflater.inflate(R.layout.ha_areas_list_fragment_layout, container, false);
            ListView list = (ListView) view.findViewById(R.id.listViewAreas);

            // When getInstance returns null, list and toolbar styling is skipped.
            DesignController designController = DesignController.getInstance(getActivity());
            if (null != designController) {
                designController.setListDivider(list);
                designController.setGlobalGroupsToolBarBackground(view.findViewById(R.id.relativeLayoutSectionsFooter));
            }

            // The second argument is null because the adapter reads its groups from HAManager
            // itself.
            GroupsListAdapter listAdapter = new GroupsListAdapter(inflater, null, getActivity());
            list.setAdapter(listAdapter);
            Button button = (Button) view.findViewById(R.id.globalGroupsButtonPresets);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same navigation as DevicesListFragment's footer: the rules list replaces
                    // frame_container, and back returns here.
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
            // Only non-default designs recolor the empty message's background, using the
            // "screenBackgroundColor" key with white as the third argument.
            if (!(DesignController.getInstance(getActivity()) instanceof DefaultDesignController)) {
                final Drawable background = emptyText.getBackground();
                DesignController.setColor(background, "screenBackgroundColor", android.graphics.Color.WHITE);
            }
            return view;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reset on every resume because opening a group changes the title to that group's name.
        getActivity().setTitle(R.string.home_automation);
        SharedState.setActionBarTitleStringResourceId(R.string.home_automation);

        // The user-details null check guards the ZWaveHAPresent read. While the condition holds,
        // the dialog appears again on every resume.
        if (RGUser.getInstance().getUserDetails() != null && RGUser.getInstance().getUserDetails().ZWaveHAPresent && RGSystem.getInstance().getHaManager().getIsPanelOnLine() == false) {
            DialogManager.getInstance().showErrorDialog(getActivity(),
                    getString(R.string.gateway_not_responding_error),
                    getString(R.string.general_error));
        }
    }
}
