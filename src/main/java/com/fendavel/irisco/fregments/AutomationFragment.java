/*
 * Lists home automation devices from RGSystem, showing either only door locks or everything except
 * door locks, depending on the IS_DOOR_LOCK argument. Each row action (pulse, toggle, door lock)
 * builds a minimal THADevice holding only ID, type and the wanted LastCmd. requestChangeForDevice
 * then shows a loading dialog and sends it through CPSetHADeviceStatus. The client and the loading
 * flag are static so they outlive a fragment instance: a recreated fragment reattaches itself as
 * the listener and shows the loading dialog again. Answers update RGSystem and the list is rebuilt
 * from it on the UI thread.
 */
package com.fendavel.irisco.fregments;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltanix.wurequest.client.ArrayOfTHADevice;
import com.eltanix.wurequest.client.CPSetHADeviceStatusResponse;
import com.eltanix.wurequest.client.HADevType;
import com.eltanix.wurequest.client.TASError;
import com.eltanix.wurequest.client.TBool;
import com.eltanix.wurequest.client.THADevice;
import com.eltanix.wurequest.client.WURequestClient;
import com.eltanix.wurequest.client.WURequestClientListener;
import com.fendavel.irisco.R;
import com.fendavel.irisco.depricated.AutomationListAdapter;
import com.fendavel.irisco.dialogs.DialogManager;
import com.fendavel.irisco.ui.DefaultDesignController;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.irisco.utils.ConstantsRisco;
import com.fendavel.irisco.viewholderlisteners.IAutomationListItemViewHolderListener;
import com.fendavel.irisco.viewholders.AutomationListItemViewHolder;
import com.fendavel.iriscomodulelib.module.GeneralMethods;
import com.fendavel.iriscomodulelib.module.RGSystem;
import com.fendavel.iriscomodulelib.module.RGUser;

import java.util.ArrayList;

import lannetor.adapters.RecyclerViewAdapter;
import lannetor.base.IViewHolderFactory;

public class AutomationFragment extends Fragment implements AutomationListAdapter.OnDeviceActionOccured,
        WURequestClientListener, IAutomationListItemViewHolderListener
{
    /**
     * Argument key read in onCreateView; true selects door locks only, false or missing selects
     * all other device types.
     */
    public static final String IS_DOOR_LOCK = "IS_DOOR_LOCK";
    /**
     * True from sending a request until onRequestDone or onRequestFailed clears it.
     */
    private static boolean sIsLoading = false;

    /**
     * Built by requestChangeForDevice with fresh credentials before every request; null until the
     * first one and again once a request has answered.
     */
    private static WURequestClient sWuRequestClient;

    /**
     * The filtered list backing the adapter, replaced wholesale by updateList.
     */
    private ArrayList<THADevice> devices;
    private RecyclerViewAdapter<THADevice, AutomationListItemViewHolder> adapter;
    private RecyclerView recyclerView;
    private Boolean isDoorLock = false;

    private static final String TAG = "AutomationFragment";

    public static AutomationFragment newInstance()
    {
        return new AutomationFragment();
    }

    /**
     * Builds the placeholder shown when there is nothing to list; both branches currently use the
     * same message.
     */
    private View getEmptyView(LayoutInflater inflater, ViewGroup container)
    {
        View root = inflater.inflate(R.layout.empty_list_layout, container, false);
        TextView emptyListViewMsg = (TextView)root.findViewById(R.id.emptyListViewMessage);
        int msg;
        if(isDoorLock)
        {
            msg = R.string.empty_automation_list; // TODO: change to empty doorlock list!
        }
        else
        {
           msg = R.string.empty_automation_list;
        }
        emptyListViewMsg.setText(msg);

        if (!(DesignController.getInstance(getActivity()) instanceof DefaultDesignController)){
            // tint the icon with the screen background color for non-default designs
            Drawable iconDrawable = emptyListViewMsg.getBackground();
            DesignController.setColor(iconDrawable, "screenBackgroundColor", Color.WHITE);
        }

        return root;
    }

    /**
     * Needs recyclerView and devices set first; it creates a new adapter over devices with one
     * view holder per row, each reporting actions back to this fragment.
     */
    private void displayData()
    {

        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        final AutomationFragment listener = this;


        IViewHolderFactory<THADevice, AutomationListItemViewHolder> factory = new IViewHolderFactory<THADevice, AutomationListItemViewHolder>() {

            @Override
            public AutomationListItemViewHolder create(View v)
            {
                return new AutomationListItemViewHolder(v,listener);
            }
        };

        adapter = new RecyclerViewAdapter<>(devices, R.layout.automation_list_item, factory);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        if(getArguments() != null)
        {
            isDoorLock = getArguments().getBoolean(IS_DOOR_LOCK);
        }
        // Returns the empty view when RGSystem has no devices or none pass the door-lock filter;
        // in that case recyclerView and adapter are not created.
        if (RGSystem.getInstance().getDevices() == null || RGSystem.getInstance().getDevices().size() == 0 ||
                this.isNoDevicesToShow() )
        {
            return getEmptyView(inflater, container);
        }

        View root = inflater.inflate(R.layout.fragment_automation, container, false);

        // Top padding equals the action bar height so the first row starts below the bar.
        root.setPadding(0, ConstantsRisco.getActionBarSize(getActivity()),0,0);

        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        devices = getFilteredDevicesByDoorLock(RGSystem.getInstance().getDevices());

        displayData();

        // Routes a still-pending request's answer to this new instance.
        if (sWuRequestClient != null)
            sWuRequestClient.setWURequestClientListener(this);
        if(sIsLoading)
        {
            DialogManager.getInstance().showLoadingDialog(getActivity(), null);
        }
        return root;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses any dialog when the fragment stops; sIsLoading is kept so onCreateView can
        // show the loading dialog again.
        DialogManager.getInstance().dismissDialog();
    }

    /**
     * Keeps door locks in door-lock mode and all other types otherwise; e.g. [DoorLock, Light,
     * DoorLock] gives two devices or one. A null input gives an empty list.
     */
    private ArrayList<THADevice> getFilteredDevicesByDoorLock(ArrayList<THADevice> allDevices)
    {
        ArrayList<THADevice> filteredDevices = new ArrayList<THADevice>();

        if (allDevices == null) {
            return filteredDevices;
        }

        for (THADevice device :
                allDevices)
        {
            if(isDoorLock && device.DeviceType.code == HADevType.HADevTypeCode.DoorLock){
                filteredDevices.add(device);
            }else if(!isDoorLock && device.DeviceType.code != HADevType.HADevTypeCode.DoorLock){
                filteredDevices.add(device);
            }
        }
        return filteredDevices;
    }

    private boolean isNoDevicesToShow()
    {
        ArrayList<THADevice> filteredDevices = getFilteredDevicesByDoorLock(RGSystem.getInstance().getDevices());

        if(filteredDevices.size() == 0)
            return true;

        return false;
    }

    private void requestChangeForDevice(THADevice device)
    {
        DialogManager.getInstance().showLoadingDialog(getActivity(), null);

        ArrayOfTHADevice arrayDevice = new ArrayOfTHADevice();
        arrayDevice.add(device);

        // A new client is built for every request from the current user's credentials and the
        // system URL; the pin code goes with the call.
        AutomationFragment.sWuRequestClient = new WURequestClient(RGUser.getInstance().getUserName(), RGUser.getInstance().getPassword(),
                RGSystem.getInstance().getElasURL());

        AutomationFragment.sWuRequestClient.setWURequestClientListener(this);
        AutomationFragment.sWuRequestClient.CPSetHADeviceStatus(RGSystem.getInstance().getPinCode(), arrayDevice, this);
        sIsLoading = true;
    }

    /**
     * Shared state is cleared first so the flag resets even when the fragment is gone or the
     * response is of another type, which are ignored.
     */
    @Override
    public void onRequestDone(final Object response) {
        sIsLoading = false;
        sWuRequestClient = null;
        DialogManager.getInstance().dismissDialog();

        if (getActivity() == null || !(response instanceof CPSetHADeviceStatusResponse))
        {
            return;
        }

        TASError.TASErrorCode code = ((CPSetHADeviceStatusResponse)response).CPSetHADeviceStatusResult.code;
        // Any code other than ASNoError becomes a localized message and goes through
        // onRequestFailed, which also redraws the list.
        if (code != TASError.TASErrorCode.ASNoError)
        {
            final String stringError = GeneralMethods.stringFromTASError(getActivity(), code);
            onRequestFailed(stringError, null);
        }
        else
        {
            //Success
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final CPSetHADeviceStatusResponse cpResponse = (CPSetHADeviceStatusResponse)response;
                    // The response's Rep is applied to RGSystem first so the refreshed list
                    // reflects the new device states.
                    RGSystem.getInstance().setSystemStateAfterSetRequests(cpResponse.Rep);
                    ArrayList<THADevice> filteredDevices = getFilteredDevicesByDoorLock(RGSystem.getInstance().getDevices());

                    updateList(filteredDevices);
                }
            });
        }
    }

    /**
     * Redraws the rows from RGSystem's current devices so they match the stored state, then shows
     * the error if still attached.
     */
    @Override
    public void onRequestFailed(final String error, final Object response) {
        sIsLoading = false;
        sWuRequestClient = null;
        if(getActivity() != null)
        {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<THADevice> filteredDevices = getFilteredDevicesByDoorLock(RGSystem.getInstance().getDevices());
                    updateList(filteredDevices);
                }
            });

            DialogManager.getInstance().showErrorDialog(getActivity(), error, getString(R.string.connection_error));
        }
    }

    @Override
    public void onPulseButtonPressed(THADevice device)   {
        // A pulse always sends True as the command.
        THADevice sentDeviceToChange = new THADevice();
        sentDeviceToChange.ID = device.ID;
        sentDeviceToChange.DeviceType = device.DeviceType;
        sentDeviceToChange.LastCmd = new TBool();
        sentDeviceToChange.LastCmd.code = TBool.TBoolCode.True;
        requestChangeForDevice(sentDeviceToChange);
    }

    @Override
    public void onToggleButtonChanged(THADevice device, boolean isChecked)
    {
        // Toggle sends True when checked and False when unchecked, e.g. switching a row on sends
        // True.
        if (device == null)
            return;
        THADevice sentDeviceToChange = new THADevice();
        sentDeviceToChange.ID = device.ID;
        sentDeviceToChange.DeviceType = device.DeviceType;
        sentDeviceToChange.LastCmd = new TBool();
        sentDeviceToChange.LastCmd.code = isChecked ? TBool.TBoolCode.True : TBool.TBoolCode.False;
        requestChangeForDevice(sentDeviceToChange);
    }

    /**
     * View holder clicks are handled as a pulse.
     */
    @Override
    public void onClick(THADevice device) {
        onPulseButtonPressed(device);
    }

    /**
     * View holder check changes are handled as a toggle.
     */
    @Override
    public void onCheckedChanged(THADevice device, boolean isChecked) {
        onToggleButtonChanged(device, isChecked);
    }

    @Override
    public void onDoorLockButtonPressed(THADevice device, TBool.TBoolCode doorLockStatus) {
        THADevice sentDeviceToChange = new THADevice();
        sentDeviceToChange.ID = device.ID;
        sentDeviceToChange.DeviceType = device.DeviceType;
        sentDeviceToChange.LastCmd = new TBool();
        sentDeviceToChange.LastCmd.code = doorLockStatus;
        requestChangeForDevice(sentDeviceToChange);
    }


    /**
     * Replaces both the fragment's list and the adapter's data, then redraws all rows.
     */
    public void updateList(ArrayList<THADevice> devices)   {
        this.devices = devices;
        adapter.setData(devices);
        adapter.notifyDataSetChanged();
    }
}
