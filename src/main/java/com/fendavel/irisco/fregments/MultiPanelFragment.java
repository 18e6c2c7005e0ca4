/*
 * Shows a list of control panels where row 0 is built from the logged-in user's session singletons
 * and the remaining rows come from MultiPanelManager storage. Tapping any row other than row 0
 * asks for confirmation and then switches panels through MultiPanelSwitcher. The switcher's
 * callbacks dismiss the loading dialog and notify the host activity. Long-pressing a row records
 * its index in selectedItemPosition and opens a contextual action mode whose edit and delete items
 * later read that index. Deletion runs through MultiPanelManager, whose callbacks reload the list.
 * An optional message shows an alert banner, hides the up button and changes what a back press
 * reports to the host.
 */
package com.fendavel.irisco.fregments;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.eltanix.wurequest.client.LogoutEx;
import com.fendavel.irisco.OnFragmentInteractionListener;
import com.fendavel.irisco.R;
import com.fendavel.irisco.dialogs.DialogManager;
import com.fendavel.irisco.dialogs.RiscoAlertDialog;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.irisco.utils.ConstantsRisco;
import com.fendavel.irisco.utils.SharedState;
import com.fendavel.irisco.viewholderlisteners.IMultiPanelListItemViewHolderListener;
import com.fendavel.irisco.viewholders.MultiPanelListItemViewHolder;
import com.fendavel.iriscomodulelib.connection.MultiPanelSwitcher;
import com.fendavel.iriscomodulelib.module.GeneralMethods;
import com.fendavel.iriscomodulelib.module.MultiPanelManager;
import com.fendavel.iriscomodulelib.module.RGSystem;
import com.fendavel.iriscomodulelib.module.RGUser;
import com.fendavel.iriscomodulelib.utils.ControlPanel;

import java.util.ArrayList;

import lannetor.adapters.RecyclerViewAdapter;
import lannetor.base.IViewHolderFactory;

public class MultiPanelFragment extends Fragment implements MultiPanelSwitcher.MultiPanelSwitcherListener, MultiPanelManager.MultiPanelManagerListener, IMultiPanelListItemViewHolderListener
{
    public static final String MULTI_PANEL_INTERACTION = "multi_panel_interaction";

    private static final String TAG = "MultiPanelFragment";

    /**
     * Optional banner text. When non-null, onCreateView shows the alert banner, onResume disables
     * the home/up button, and backButtonWasPressed reports an empty string instead of
     * MULTI_PANEL_INTERACTION.
     */
    private String message = null;

    private ArrayList<ControlPanel> panels;
    private RecyclerViewAdapter<ControlPanel, MultiPanelListItemViewHolder> adapter;
    private RecyclerView recyclerView;
    /**
     * Adapter index of the long-pressed row. It is -1 after view creation until a long press sets
     * it, and editPanel, deletePanel and onMultiPanelActionFailed all read it.
     */
    private int selectedItemPosition;
    private ActionMode actionMode;
    private OnFragmentInteractionListener mOnFragmentInteractionListener;
    /**
     * Non-null only while the switch confirmation dialog is open. onClick checks it so a second
     * tap cannot stack another dialog.
     */
    private RiscoAlertDialog switchPanelDialog;

    /**
     * Drives the long-press context menu. It hides the delete item for row 0 and tints every icon,
     * and each handled action finishes the mode, which clears actionMode through
     * onDestroyActionMode.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback()
    {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu)
        {
            MenuInflater menuInflater = mode.getMenuInflater();
            menuInflater.inflate(R.menu.multi_panel_context_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu)
        {
            // The first panel is the current one and cannot be deleted; tint all menu icons
            if (selectedItemPosition == 0)
            {
                MenuItem item = menu.findItem(R.id.contextItemDeletePanel);
                item.setVisible(false);
            }

            DesignController designController = DesignController.getInstance(getActivity());

            // Loops over every item still in the menu, including a hidden delete item, so all
            // icons get the theme color.
            for (int i = 0; i < menu.size(); i++)
            {
                Drawable itemIcon = menu.getItem(i).getIcon();

                if (designController != null)
                    designController.setGlobalGroupsButtonIconColor(itemIcon);
            }

            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item)
        {
            if (item.getItemId() == R.id.contextItemEditPanel)
            {
                editPanel();
                // Finishing the mode triggers onDestroyActionMode, so actionMode is null again
                // before the user returns to this list.
                mode.finish();
            }
            else if (item.getItemId() == R.id.contextItemDeletePanel)
            {
                deletePanel();
                mode.finish();
            }
            else
            {
                return false;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode)
        {
            // A null actionMode is how the rest of the class knows no context menu is open, for
            // example in onLongClick and backButtonWasPressed.
            actionMode = null;
        }
    };

    public static MultiPanelFragment newInstance()
    {
        return new MultiPanelFragment();
    }

    public MultiPanelFragment()
    {
        super();
    }

    /**
     * Stores the banner message that switches the fragment into its alert mode; see the message
     * field.
     */
    public MultiPanelFragment(String message)
    {
        super();
        this.message = message;
    }

    @Override
    public void onAttach(Activity activity)
    {
        // The host activity must implement OnFragmentInteractionListener, otherwise attaching
        // fails with a ClassCastException. setHasOptionsMenu lets onOptionsItemSelected receive
        // the home button.
        super.onAttach(activity);
        try
        {
            mOnFragmentInteractionListener = (OnFragmentInteractionListener) activity;

        }
        catch (ClassCastException e)
        {

            throw new ClassCastException(
                    activity.toString()
                            + " must implement OnFragmentInteractionListener");
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_multi_panel, container, false);

        // padding below the action bar
        rootView.setPadding(0, ConstantsRisco.getActionBarSize(getActivity()), 0, 0);

        // Fills panels, but displayData creates the adapter with an empty list; the rows only
        // appear when onResume calls updatePanels.
        loadPanels();
        selectedItemPosition = -1;

        if (message != null)
        {
            rootView.findViewById(R.id.panelAlertTopView).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.panelAlertTitle)).setText(message);

            // Re-applies the theme to the action bar only in the banner case; DesignController may
            // return null, in which case styling is skipped.
            DesignController design = DesignController.getInstance(getActivity());
            if (design != null)
            {
                ActionBar actionBar = getActivity().getActionBar();
                design.setActionBarBackgroundDrawable(actionBar);
                design.setActionBarTitleTextColor(actionBar, getActivity());
                design.setActionBarIcon(actionBar);
            }

        }

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);


        displayData();

        Button addPanel = (Button) rootView.findViewById(R.id.addPanelButton);
        addPanel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closes any open context menu before navigating away to the add screen.
                if (actionMode != null)
                {
                    actionMode.finish();
                }
                addPanel();
            }
        });
        // The root view must hold focus for the key listener below to receive the hardware back
        // key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Reacting only to ACTION_UP means one back press fires once, not once for down
                // and once for up.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
                {
                    backButtonWasPressed();
                    return true;
                }
                return false;
            }
        });
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads on every resume so panels added or edited in AddPanelFragment show up after
        // popping back from the back stack.
        loadPanels();
        updatePanels();

        if (message != null)
        {
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
            getActivity().getActionBar().setHomeButtonEnabled(false);
        }
    }

    /**
     * Finish the action mode when the fragment stops.
     */
    @Override
    public void onStop()
    {
        if (actionMode != null)
        {
            actionMode.finish();
        }
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onDetach()
    {
        // Dismisses a pending switch dialog so it does not outlive the activity it was created
        // with.
        if (switchPanelDialog != null)
        {
            switchPanelDialog.dismiss();
            switchPanelDialog = null;
        }
        super.onDetach();
        // Cleared after detaching; the switch callback and editPanel check for null before using
        // it.
        mOnFragmentInteractionListener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                backButtonWasPressed();
                return true;
            }
            default:
            {
                break;
            }
        }

        return false;
    }

    @Override
    public void onPanelSwitchDone()
    {
        // Switch callbacks may arrive after the fragment is detached, so they are ignored when
        // getActivity() is null. UI work is posted to the main thread.
        if (getActivity() != null)
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    DialogManager.getInstance().dismissDialog();
                    if (mOnFragmentInteractionListener != null)
                    {
                        mOnFragmentInteractionListener.onFragmentInteraction(MULTI_PANEL_INTERACTION);
                    }
                }
            });
        }
    }

    @Override
    public void onPanelSwitchFailed(String errorString)
    {
        if (getActivity() != null)
        {
            // Converts the error string into a readable message before showing it in an error
            // dialog.
            String message = GeneralMethods.stringFromErrorString(getActivity(), errorString);
            DialogManager.getInstance().showErrorDialog(getActivity(), message,
                    getString(R.string.connection_error));

        }
    }

    @Override
    public void onMultiPanelActionDone()
    {
        // Runs after a successful removePanel: dismisses the loading dialog shown by deletePanel
        // and rebuilds the list with row 0 prepended again.
        if (getActivity() != null)
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    DialogManager.getInstance().dismissDialog();
                    loadPanels();
                    updatePanels();
                }
            });
        }
    }

    @Override
    public void onMultiPanelActionFailed(String error, Object response)
    {
        // A LogoutEx response deletes the selected row's stored panel locally by username and
        // reloads the list. Any other failure only shows an error dialog.
        if (response instanceof LogoutEx)
        {
            new MultiPanelManager(getActivity())
                    .deletePanelForUser(adapter.getItem(selectedItemPosition).getUsername());
            Activity activity = getActivity();
            if (activity == null)
            {
                return;
            }
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    DialogManager.getInstance().dismissDialog();
                    loadPanels();
                    updatePanels();
                }
            });
        }
        else
        {
            DialogManager.getInstance().showErrorDialog(getActivity(), error,
                    getString(R.string.connection_error));
        }
    }

    @Override
    public void onClick(final ControlPanel panel)
    {
        // Row 0 is the panel already in use, so tapping it does nothing; any other row asks for
        // confirmation before switching.
        if (adapter.indexOf(panel) != 0 && switchPanelDialog == null)
        {
            if (actionMode != null)
            {
                actionMode.finish();
            }
            String title = getString(R.string.switch_panels);
            String message = getString(R.string.switch_panels_alert, panel.getUsername());
            String positiveText = getString(R.string.yes);
            switchPanelDialog = new RiscoAlertDialog(getActivity(), title, message,
                    positiveText, true);
            switchPanelDialog.setButtonListener(new RiscoAlertDialog.OnButtonPressedListener()
            {
                @Override
                public void onPositiveButtonPressed()
                {
                    if (getActivity() != null)
                    {
                        DialogManager.getInstance().showLoadingDialog(getActivity(),
                                getString(R.string.loading));

                        // The switch result comes back through onPanelSwitchDone or
                        // onPanelSwitchFailed on this fragment.
                        new MultiPanelSwitcher().switchToNewPanel(panel.getUsername(), getActivity(),
                                MultiPanelFragment.this);

                        // Clearing the reference lets a later tap open a new confirmation dialog.
                        switchPanelDialog = null;
                    }
                }

                @Override
                public void onNegativeButtonPressed()
                {
                    switchPanelDialog = null;

                }
            });
            switchPanelDialog.show();
        }
    }

    @Override
    public boolean onLongClick(ControlPanel panel)
    {
        // Returning false while a context menu is open ignores further long presses until it
        // closes.
        if (actionMode != null)
        {
            return false;
        }
        selectedItemPosition = adapter.indexOf(panel);
        actionMode = getActivity().startActionMode(mActionModeCallback);
        if (actionMode != null)
        {
            // invalidate makes onPrepareActionMode run again with the new selectedItemPosition, so
            // the delete item is hidden for row 0.
            actionMode.invalidate();
        }
        return true;
    }

    /**
     * Rebuilds the list: stored panels first, then the current session's panel is inserted at
     * index 0. Every index check in this class relies on that order.
     */
    private void loadPanels()
    {
        MultiPanelManager manager = new MultiPanelManager(getActivity());
        panels = manager.getAllPanels();
        panels.add(0, getFirstPanel());
    }

    private void updatePanels()
    {
        // Hands the freshly built list to the adapter and redraws all rows.
        adapter.setData(panels);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a panel object from the RGUser and RGSystem singletons, so row 0 always reflects the
     * active session, not stored data.
     */
    private ControlPanel getFirstPanel()
    {
        ControlPanel panel = new ControlPanel();
        panel.setImage(RGUser.getInstance().getPanelImage());
        panel.setUsername(RGUser.getInstance().getUserName());
        panel.setPassword(RGUser.getInstance().getPassword());
        panel.setPanelId(RGUser.getInstance().getPanelID());
        panel.setPincode(RGSystem.getInstance().getPinCode());

        return panel;
    }


    private void displayData()
    {

        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        // Each view holder gets this fragment as its listener, so row taps land in onClick and
        // onLongClick here.
        final MultiPanelFragment listener = this;
        IViewHolderFactory<ControlPanel, MultiPanelListItemViewHolder> factory = new
                IViewHolderFactory<ControlPanel, MultiPanelListItemViewHolder>()
                {
                    @Override
                    public MultiPanelListItemViewHolder create(View view)
                    {
                        return new MultiPanelListItemViewHolder(view, listener);
                    }
                };

        // The adapter starts empty; the real rows are set by updatePanels in onResume.
        ArrayList<ControlPanel> items = new ArrayList<>();
        adapter = new RecyclerViewAdapter<ControlPanel, MultiPanelListItemViewHolder>(items,
                R.layout.multi_panel_list_item, factory);

        recyclerView.setAdapter(adapter);
    }

    private void addPanel()
    {
        MultiPanelManager manager = new MultiPanelManager(getActivity());

        // The stored list excludes the current panel, so the limit is reduced by one. For example,
        // if the maximum were 5, then 4 stored panels plus the current one already fill it and an
        // error is shown.
        if (manager.getAllPanels().size() >= MultiPanelManager.RG_MAX_NUMBER_OF_PANELS - 1)
        {
            String error = getString(R.string.too_many_panels_error);
            DialogManager.getInstance().showErrorDialog(getActivity(), error, getString(R.string.general_error));
        }
        else
        {
            // Passing null opens AddPanelFragment in add mode, while editPanel passes the selected
            // panel instead.
            Fragment fragment = new AddPanelFragment(null);
            ((FragmentActivity) mOnFragmentInteractionListener).getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, fragment)
                    .addToBackStack(null)
                    .commit();
            String title = getResources().getString(R.string.add_panel);
            getActivity().setTitle(title);
            // Records the title resource in SharedState alongside setting the visible title.
            SharedState.setActionBarTitleStringResourceId(R.string.add_panel);
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            getActivity().getActionBar().setHomeButtonEnabled(true);
        }
    }

    private void backButtonWasPressed()
    {
        // The first back press only closes an open context menu; the next one notifies the host.
        if (actionMode != null)
        {
            actionMode.finish();
            return;
        }

        if (message == null)
        {
            mOnFragmentInteractionListener.onFragmentInteraction(MULTI_PANEL_INTERACTION);
        }
        else
        {
            mOnFragmentInteractionListener.onFragmentInteraction("");
        }
    }

    private void editPanel()
    {
        // Unlike delete, position 0 is allowed here, so the current panel can be edited but not
        // deleted.
        if (selectedItemPosition < 0 || selectedItemPosition >= adapter.getItemCount())
        {
            return;
        }
        final Activity activity = getActivity();
        if (activity == null)
        {
            return;
        }
        // Re-acquires the listener from the activity if onDetach cleared it, and gives up if the
        // activity does not implement it.
        if (mOnFragmentInteractionListener == null)
        {
            if (activity instanceof OnFragmentInteractionListener)
            {
                mOnFragmentInteractionListener = (OnFragmentInteractionListener) activity;
            }
            else
            {
                return;
            }
        }
        ControlPanel panelToEdit = adapter.getItem(selectedItemPosition);
        Fragment fragment = new AddPanelFragment(panelToEdit);
        ((FragmentActivity) mOnFragmentInteractionListener).getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_container, fragment)
                .addToBackStack(null)
                .commit();
        activity.setTitle(getResources().getString(R.string.add_panel));
        SharedState.setActionBarTitleStringResourceId(R.string.add_panel);
        activity.getActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getActionBar().setHomeButtonEnabled(true);
    }

    private void deletePanel()
    {
        // Position 0 is the active panel and is never removed; -1, meaning nothing selected, is
        // also rejected.
        if (selectedItemPosition <= 0 || selectedItemPosition >= adapter.getItemCount())
        {
            return;
        }
        // The loading dialog stays up until onMultiPanelActionDone dismisses it after removePanel
        // reports back.
        DialogManager.getInstance().showLoadingDialog(getActivity(), getString(R.string.loading));
        ControlPanel selectedItem = adapter.getItem(selectedItemPosition);

        new MultiPanelManager(getActivity()).removePanel(selectedItem, this);
    }
}
