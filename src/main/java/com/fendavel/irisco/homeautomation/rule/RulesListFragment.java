/*
 * Shows the rules screen. When HAManager is missing, has no rules or has no devices list, it shows
 * an empty message; otherwise it wires a RulesListAdapter over HAManager's rules into an
 * expandable list that keeps at most one group open. The options menu adds an item that opens
 * RuleFragment to create a rule, and Home resets the title before handing over to the activity's
 * back handling. On resume it clears the whole back stack when there are no devices; otherwise it
 * refreshes the rows and the title.
 */
package com.fendavel.irisco.homeautomation.rule;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fendavel.irisco.R;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.irisco.utils.SharedState;
import com.fendavel.iriscomodulelib.homeautomation.HAManager;
import com.fendavel.iriscomodulelib.module.RGSystem;

public class RulesListFragment extends Fragment {

    private ExpandableListView expandableListPresets;
    private RulesListAdapter presetsListAdapter;
    /**
     * Position of the group expanded last, or -1 before any expansion; used to collapse that group
     * when another one opens.
     */
    private int lastExpandedPosition = -1;

    public RulesListFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets onCreateOptionsMenu and onOptionsItemSelected be called for this fragment.
        setHasOptionsMenu(true);
     }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView;
        HAManager haManager = RGSystem.getInstance().getHaManager();
        // Any of these conditions shows the empty layout instead of the list. setList is then not
        // run, so presetsListAdapter stays null and onResume skips its refresh.
        if (haManager == null ||
                haManager.getRules() == null ||
                haManager.getRules().size() == 0 ||
                haManager.getDevices() == null) {
            rootView = inflater.inflate(R.layout.empty_list_layout, container, false);

            TextView textViewEmptyMessage = (TextView)rootView.findViewById(R.id.emptyListViewMessage);
            textViewEmptyMessage.setText(R.string.no_presets_message);

        } else {
            rootView = inflater.inflate(R.layout.ha_presets_list_layout, container, false);
            setList(rootView, inflater);

        }

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main_with_add_preset, menu);

        MenuItem addPresetMenuItem = menu.findItem(R.id.menuItemAddPreset);
        // Tints the add icon through DesignController.
        DesignController.getInstance(getActivity()).setActionBarMenuIconColor(addPresetMenuItem, R.drawable.multi_panel_plus);

        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home is consumed here with true. Every other item, the add item included, returns false
        // after any handling.
        if (menuItem.getItemId() == android.R.id.home) {
            backButtonWasPressed();
            return true;
        }

        if (menuItem.getItemId() == R.id.menuItemAddPreset) {
            openAddPesetScreen();
        }

        return false;
    }

    private void backButtonWasPressed() {
        Activity activity = RulesListFragment.this.getActivity();
        // Sets the title for the screen being returned to and stores the same resource id in
        // SharedState before the activity's back handling runs.
        activity.setTitle(getString(R.string.location));

        SharedState.setActionBarTitleStringResourceId(R.string.location);
        getActivity().onBackPressed();
    }

    private void setList(View view, LayoutInflater inflater) {
        expandableListPresets = (ExpandableListView) view.findViewById(R.id.expandableListPresets);

        DesignController designController = DesignController.getInstance(getActivity());
        if (designController != null) {
            designController.setListDivider(expandableListPresets);
            }

        presetsListAdapter = new RulesListAdapter(inflater, RGSystem.getInstance().getHaManager().getRules(), getActivity());
        expandableListPresets.setAdapter(presetsListAdapter);

        expandableListPresets.setOnGroupExpandListener( new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses the previous group when a different one opens, e.g. expanding 2 then 5
                // collapses 2. Expanding the same group again after a collapse leaves nothing to
                // collapse.
                if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
                    expandableListPresets.collapseGroup(lastExpandedPosition);
                }

                lastExpandedPosition = groupPosition;
            }
        });

    }

    /**
     * Opens RuleFragment in create mode, with isNewRule true and no ruleUid. The title is set on
     * the activity's action bar and recorded in SharedState.
     */
    private void openAddPesetScreen() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isNewRule", true);

        RuleFragment ruleFragment = new RuleFragment();
        ruleFragment.setArguments(bundle);

        getActivity().getActionBar().setTitle(R.string.new_preset);
        SharedState.setActionBarTitleStringResourceId(R.string.new_preset);

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame_container, ruleFragment, "RuleFragment");
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onResume() {
        super.onResume();

        HAManager haManager = RGSystem.getInstance().getHaManager();
        // With no HAManager or no devices, pops every back stack entry (a null name with
        // POP_BACK_STACK_INCLUSIVE) instead of showing the list.
        if (haManager == null || haManager.getDevices() == null || haManager.getDevices().size() == 0) {
            getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            if (presetsListAdapter != null) {
                // Rebinds all rows. This recomputes each next-schedule day from the current time
                // and each spinner from the adapter's pending set.
                presetsListAdapter.notifyDataSetChanged();
                }

            // Restores the presets title, replacing any title set when RuleFragment was opened.
            getActivity().setTitle(R.string.presets);
            SharedState.setActionBarTitleStringResourceId(R.string.presets);
            }
        }
    }
