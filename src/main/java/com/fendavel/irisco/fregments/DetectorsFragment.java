/*
 * Shows the panel's detectors, or its cameras, in a sticky-header list that can be filtered by
 * partition, and lets the user toggle a detector's bypass state. In onCreate the camera-screen
 * flag picks a data provider, and that provider feeds the adapter. The partition spinner, onResume
 * and a broadcast receiver registered in onAttach all end in
 * refreshListAccordingToSelectedPartition. Tapping an item either opens a CameraFragment on the
 * camera screen or shows a bypass dialog, and that dialog's positive button may ask for a PIN
 * first. The fragment then flips the zone's status locally and sends it through WURequestClient,
 * and zoneToBypass and oldZoneToBypassStatus carry the state across that request so the result
 * callbacks can clear it or roll it back.
 */
package com.fendavel.irisco.fregments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.eltanix.wurequest.client.ArrayOfTCPZone;
import com.eltanix.wurequest.client.CPSetZoneBypassStatusResponse;
import com.eltanix.wurequest.client.PartStsOrCtrl;
import com.eltanix.wurequest.client.TASError;
import com.eltanix.wurequest.client.TCPCamera;
import com.eltanix.wurequest.client.TCPZone;
import com.eltanix.wurequest.client.TZStatus;
import com.eltanix.wurequest.client.WURequestClient;
import com.eltanix.wurequest.client.WURequestClientListener;
import com.fendavel.irisco.R;
import com.fendavel.irisco.base.ListFragmentBase;
import com.fendavel.irisco.dataproviders.DataProviderFactory;
import com.fendavel.irisco.dataproviders.base.DetectorsDataProviderBase;
import com.fendavel.irisco.dialogs.DialogManager;
import com.fendavel.irisco.dialogs.PinCodeDialog;
import com.fendavel.irisco.dialogs.RiscoAlertDialog;
import com.fendavel.irisco.ui.DefaultDesignController;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.irisco.utils.SharedState;
import com.fendavel.irisco.viewholders.DetectorListItemHeaderViewHolder;
import com.fendavel.irisco.viewholders.DetectorListItemViewHolder;
import com.fendavel.irisco.viewmodels.DetectorHeaderViewModel;
import com.fendavel.irisco.viewmodels.DetectorItemViewModel;
import com.fendavel.iriscomodulelib.module.GeneralMethods;
import com.fendavel.iriscomodulelib.module.RGSystem;
import com.fendavel.iriscomodulelib.module.RGUser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import lannetor.base.IViewHolderFactory;
import lannetor.listeners.RecyclerItemClickListener;
import lannetor.stickyheaders.adapters.RecyclerViewEndlessStickyHeadersAdapter;
import lannetor.stickyheaders.itemdecoration.RecyclerSimpleHeadersDecoration;

/**
 * The fragment is also the spinner listener, the bypass-dialog button listener and the request
 * callback, so all of those callbacks share the fields below.
 */
public class DetectorsFragment extends ListFragmentBase implements AdapterView.OnItemSelectedListener, RiscoAlertDialog.OnButtonPressedListener, WURequestClientListener {

	private static final String TAG = DetectorsFragment.class.getSimpleName();

	/**
	 * This key stores the flag in saved state, while the ARG_ key below stores it in the creation
	 * arguments; in onCreate a saved value overrides the argument.
	 */
	private static final String IS_CAMERA_SCREEN_KEY = "isCameraScreenKey";
	private static final String ARG_IS_CAMERA_SCREEN_KEY = "ARG_IS_CAMERA_SCREEN_KEY";
	private static final boolean argIsCameraScreenDefaultValue = false;

	/**
	 * The flag decides both which data provider is used and what a tap on an item does.
	 */
	private boolean isCameraScreen;
	private DetectorsDataProviderBase dataProvider;
	/**
	 * This is the spinner position, passed unchanged to dataProvider.loadByPartition; position 0
	 * is the "all partitions" entry that is added first.
	 */
	private int currentPartition;
	private RecyclerViewEndlessStickyHeadersAdapter<DetectorItemViewModel, DetectorHeaderViewModel, DetectorListItemViewHolder, DetectorListItemHeaderViewHolder> adapter;

	// for zone bypass
	private TCPZone						zoneToBypass	= null;
	/**
	 * Kept so onDetach can dismiss a dialog that is still showing; it is nulled once a button
	 * leads on to the request or the negative button is pressed.
	 */
	private RiscoAlertDialog				bypassDialog;
	/**
	 * Holds the status from before the local flip in onPositiveButtonPressed, so onRequestFailed
	 * can restore it.
	 */
	private TZStatus.TZStatusCode	oldZoneToBypassStatus;

	@Override
	protected boolean isEmpty() {
		return dataProvider.isListEmpty();
	}

	/**
	 * Rebuilds the provider's data and reapplies the current partition filter on the UI thread
	 * whenever the broadcast arrives.
	 */
	private BroadcastReceiver detectorsHasChangedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The adapter stays null until populateRecyclerListView runs, and it is never created
			// when the empty layout is shown, so early or empty-state broadcasts are ignored.
			if(adapter != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dataProvider.createData();
						refreshListAccordingToSelectedPartition();
					}
				});
			}
		}
	};

	@Override
	protected int getLayoutResourceId() {
		return  R.layout.fragment_detectors;
	}

	@Override
	protected int getEmptyLayoutResourceId() {
		return  R.layout.empty_list_layout;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// register receiver
		IntentFilter intentFilter = new IntentFilter("risco.detectors.broadcast");
		// Registered here and unregistered in onDetach, and the two calls must stay paired or the
		// second one fails.
		activity.registerReceiver(detectorsHasChangedReceiver, intentFilter);
	}

	/**
	 * Stores the flag in the arguments bundle so that it survives when the system recreates the
	 * fragment.
	 */
	public static DetectorsFragment newInstance(boolean isCameraScreen){
		DetectorsFragment detectorsFragment = new DetectorsFragment();
		Bundle args = new Bundle();
		args.putBoolean(ARG_IS_CAMERA_SCREEN_KEY, isCameraScreen);
		detectorsFragment.setArguments(args);
		return detectorsFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCameraScreen = getArgIsCameraScreen();
		if(savedInstanceState != null){
			isCameraScreen = savedInstanceState.getBoolean(IS_CAMERA_SCREEN_KEY);
		}
		// list will represent All partitions
		currentPartition = 0;
		// The provider is chosen once per fragment instance, so later changes to isCameraScreen
		// would not switch it.
		dataProvider = DataProviderFactory.getDetectorsDataProvider(isCameraScreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// In the empty state neither the adapter nor the spinner is set up, so every later refresh
		// call does nothing.
		if(isEmpty) {
			return populateEmptyView(v);
		} else {
			populateRecyclerListView();
			populateFilterSpinner(v);
			return v;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on resume to pick up data that changed while the fragment was paused.
		refreshListAccordingToSelectedPartition();
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(IS_CAMERA_SCREEN_KEY, isCameraScreen);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDetach() {
		if(bypassDialog != null) {
			bypassDialog.dismiss();
		}
		// Pairs with the registration in onAttach.
		getActivity().unregisterReceiver(detectorsHasChangedReceiver);
		super.onDetach();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId())
		{
			case android.R.id.home:
				// The home button behaves like the back button.
				handled = true;	// home event will be handled
				getActivity().onBackPressed();
				break;

			default:
				break;
		}
		return handled;
	}

	/**
	 * Reads the flag from the arguments and falls back to false when no arguments were set.
	 */
	private boolean getArgIsCameraScreen() {
		Bundle args = getArguments();
		if(args == null) {
			Log.e(TAG, "getArgIsCameraScreen() : getArguments() returns null. Default value is = " + argIsCameraScreenDefaultValue);
			return argIsCameraScreenDefaultValue;
		}
		boolean isCameraScreen = args.getBoolean(ARG_IS_CAMERA_SCREEN_KEY);
		Log.d(TAG, "getArgIsCameraScreen() : isCameraScreen = " + isCameraScreen);
		return isCameraScreen;
	}

	//region partition spinner
	private void populateFilterSpinner(View parentView) {
		
		Spinner filterSpinner = (Spinner) parentView.findViewById(R.id.detectors_sort_spinner);
		ArrayList<String> spinnerArray = null;
		ArrayList<PartStsOrCtrl> partitions = RGSystem.getInstance().getPartitions();
		// The spinner appears only when there are at least two partitions; for example, three
		// partitions give four entries, "all" at position 0 followed by one entry per partition in
		// RGSystem's order.
		if(partitions != null && partitions.size() > 1) {
			spinnerArray = new ArrayList<>();
			// left-to-right mark prefix
			spinnerArray.add("\u200e" + this.getString(R.string.all_partitions));
			for(PartStsOrCtrl partition : partitions){
				String partName = RGSystem.getInstance().getPartitionName(partition.ID);
				spinnerArray.add("\u200e" + partName);
			}
		}
		
		// A null array here means zero or one partition, so the spinner is hidden and the list is
		// stretched to fill the parent.
		if(spinnerArray == null || spinnerArray.size() == 0) {
			filterSpinner.setVisibility(View.INVISIBLE);
			recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		} else {
			ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getActivity(),
					R.layout.simple_spinner_item, spinnerArray);
			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			filterSpinner.setAdapter(spinnerAdapter);
			filterSpinner.setOnItemSelectedListener(this);
		}
		
		// color the tab view
		DesignController designController = DesignController.getInstance(getActivity());
		if(designController != null) {
			designController.setTabViewBackgroundColor(parentView.findViewById(R.id.detectors_sort_spinner_container));
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Spinner reports position 0 as soon as its adapter is set, and because currentPartition
		// already starts at 0, this guard skips a redundant reload.
		if(position == currentPartition) return;
		currentPartition = position;
		refreshListAccordingToSelectedPartition();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	//endregion

	private void refreshListAccordingToSelectedPartition() {
		// The adapter is null in the empty state.
		if(adapter != null) {
			adapter.update(dataProvider.loadByPartition(currentPartition));
		}
	}

	private void populateRecyclerListView() {
		IViewHolderFactory<DetectorHeaderViewModel, DetectorListItemHeaderViewHolder> headerViewHolderFactory = new IViewHolderFactory<DetectorHeaderViewModel, DetectorListItemHeaderViewHolder>() {
			@Override
			public DetectorListItemHeaderViewHolder create(View item) {
				return new DetectorListItemHeaderViewHolder(item);
			}
		};
		IViewHolderFactory<DetectorItemViewModel, DetectorListItemViewHolder> itemViewHolderFactory = new IViewHolderFactory<DetectorItemViewModel, DetectorListItemViewHolder>() {
			@Override
			public DetectorListItemViewHolder create(View item) {
				return new DetectorListItemViewHolder(item);
			}
		};
		// The adapter reads its items straight from dataProvider, so createData and
		// loadByPartition results reach the list through update.
		adapter = new RecyclerViewEndlessStickyHeadersAdapter<>(dataProvider, R.layout.detector_list_item_header, R.layout.detector_list_item, itemViewHolderFactory, headerViewHolderFactory);
		recyclerView.setAdapter(adapter);
		// The header decoration asks the adapter where the sticky headers belong.
		recyclerView.addItemDecoration(new RecyclerSimpleHeadersDecoration(adapter));

		recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				DetectorsFragment.this.onItemClickInStickyHeaderList(position);
			}
		}));
	}

	public void onItemClickInStickyHeaderList(int position) {
		DetectorItemViewModel item = adapter.getItem(position);
		// If the position yields no item, the tap is ignored.
		if(item == null) return;
		if(isCameraScreen) {
			String itemName;
			int itemId;
			// On the camera screen a non-camera item is a TCPZone; in either case its ID opens a
			// CameraFragment.
			if(!item.isCamera()) {
				TCPZone zone = (TCPZone) item.getItem();
				itemName = zone.Name;
				itemId = zone.ID;
			} else {
				TCPCamera camera = (TCPCamera) item.getItem();
				itemName = camera.Name;
				itemId = camera.ID;
			}
			CameraFragment cameraFragment = new CameraFragment(CameraFragment.CameraScreenType.CAMERA_TYPE, itemId);
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, cameraFragment, CameraFragment.CameraScreenType.CAMERA_TYPE.name()).addToBackStack(null).commit();
			// set the action bar title to the selected item
			getActivity().setTitle(itemName);
			// Setting the resource id to -1 makes the shared action-bar title use the string
			// stored next rather than a resource.
			SharedState.setActionBarTitleStringResourceId(-1);
			SharedState.setActionBarTitleString(itemName);
		} else {
			// Cameras cannot be bypassed, so tapping one on the detectors screen does nothing.
			if (item.isCamera()) return;
			zoneToBypass 		= (TCPZone)item.getItem();
			String dialogTitle		= getString(R.string.detector_bypass);
			String dialogMessage	= "";
			String buttonText		= "";

			boolean hasPositiveButton;
			DetectorsFragment listener = this;
			// Whether bypass is allowed depends on the partitions listed in the zone's association
			// CSV.
			if(RGSystem.getInstance().shouldAllowDetectorsBypass(zoneToBypass.PartAssociationCSV)) {
				String detectorStatus = getString(R.string.ready);
				// if enabled and armed
				if (zoneToBypass.Status.code == TZStatus.TZStatusCode.On) {
					String stateName	= getString(R.string.open);
					dialogMessage		= getString(R.string.bypass_message, zoneToBypass.Name, stateName);
					buttonText			= getString(R.string.bypass);
				}
				// if already is bypassed
				else if (zoneToBypass.Status.code == TZStatus.TZStatusCode.Bypass) {
					dialogMessage	= getString(R.string.unbypass_message, zoneToBypass.Name);
					buttonText		= getString(R.string.unbypass);
				}
				else {
					dialogMessage	= getString(R.string.bypass_message, zoneToBypass.Name, detectorStatus);
					buttonText		= getString(R.string.bypass);
				}
				hasPositiveButton = true;
			} else {
				// bypass not allowed: informational dialog only
				hasPositiveButton = false;
				// With a null listener and no positive button, the dialog is informational only,
				// and pressing OK never sends a request.
				listener = null;
				buttonText = getString(R.string.ok);
				if (zoneToBypass.Status.code == TZStatus.TZStatusCode.Bypass) dialogMessage = getString(R.string.unbypass_message_sys_not_disarmed, zoneToBypass.Name);
				else dialogMessage = getString(R.string.bypass_message_sys_not_disarmed, zoneToBypass.Name);
			}
			bypassDialog = new RiscoAlertDialog(this.getActivity(), dialogTitle, dialogMessage, buttonText, hasPositiveButton);
			bypassDialog.setButtonListener(listener);
			bypassDialog.show();
		}
	}

	private View populateEmptyView(View v) {
		TextView emptyListViewMessage = (TextView)v.findViewById(R.id.emptyListViewMessage);
		emptyListViewMessage.setText(isCameraScreen ? R.string.empty_camera_list : R.string.empty_detector_list);
		if (!(DesignController.getInstance(getActivity()) instanceof DefaultDesignController)) DesignController.setColor(emptyListViewMessage.getBackground(), "screenBackgroundColor", Color.WHITE);
		return v;
	}

	/**
	 * When a PIN is required, a correct entry calls this method again, and the request branch is
	 * reached only once shouldEnterPinCode returns false.
	 */
	@Override
	public void onPositiveButtonPressed() {
		//check if need check pin code to enable/disable detector
		if(RGSystem.getInstance().shouldEnterPinCode())
		{
			//create a dialog for enter the pin code
			final WeakReference<DetectorsFragment> weakThis = new WeakReference<>(this);
			PinCodeDialog pinCodeDialog = new PinCodeDialog(getActivity());
			pinCodeDialog.setPinCodeListener(new PinCodeDialog.OnPINCodeEnterListener() {	@Override public void onPINCodeCancel() { }
			@Override public void onCorrectPINCodeEntered() {
				DetectorsFragment detectorsFragment = weakThis.get();
				if(detectorsFragment == null)
				{
					return;
				}

				// re-call Click:
				detectorsFragment.onPositiveButtonPressed();
			} });
			pinCodeDialog.show();
		} else {
			bypassDialog = null;
			String message = "";
			message = getString(R.string.updating);
			DialogManager.getInstance().showLoadingDialog(getActivity(), message);
		
			// The status is flipped locally before sending: Bypass becomes UnBypass and anything
			// else becomes Bypass, so an On zone is sent as Bypass. The old value is kept so a
			// failure can restore it.
			oldZoneToBypassStatus = zoneToBypass.Status.code;
			if(zoneToBypass.Status.code == TZStatus.TZStatusCode.Bypass) zoneToBypass.Status.code = TZStatus.TZStatusCode.UnBypass;
			else zoneToBypass.Status.code = TZStatus.TZStatusCode.Bypass;
		
		
			ArrayOfTCPZone zonesToSet = new ArrayOfTCPZone();
			zonesToSet.add(zoneToBypass);
			// A new client is built per request with the current user credentials and server URL,
			// and this fragment receives onRequestDone or onRequestFailed.
			WURequestClient wuRequestClient = new WURequestClient(RGUser.getInstance().getUserName(), RGUser.getInstance().getPassword(), RGSystem.getInstance().getElasURL());
			wuRequestClient.CPSetZoneBypassStatus(RGSystem.getInstance().getPinCode(), zonesToSet, this);
		}
	}

	@Override
	public void onNegativeButtonPressed() {
		bypassDialog = null;
		zoneToBypass = null;
	}

	@Override
	public void onRequestDone(Object result) {
		// The loading dialog shown in onPositiveButtonPressed is dismissed first, whatever the
		// result.
		DialogManager.getInstance().dismissDialog();
	
		if(!(result instanceof CPSetZoneBypassStatusResponse)) {
			zoneToBypass = null;
			return;
		}
	
		CPSetZoneBypassStatusResponse response = (CPSetZoneBypassStatusResponse)result;
	
		// if the enable/disable say an error
		if(response.CPSetZoneBypassStatusResult.code != TASError.TASErrorCode.ASNoError) {
			// An error code goes through onRequestFailed while zoneToBypass is still set, so the
			// local status flip is rolled back; the message is only built while the fragment is
			// added.
			onRequestFailed(isAdded() ? GeneralMethods.stringFromTASError(getActivity(), response.CPSetZoneBypassStatusResult.code) : null, null);
		}
		else { // apply changes to system state after send request to server
			// On success the reply is applied to the shared system state, which keeps the flipped
			// status.
			RGSystem.getInstance().setSystemStateAfterSetRequests(response.Rep);
		}
	
		zoneToBypass = null;
	}

	@Override
	public void onRequestFailed(String errorMessage, Object result) {
		// if bypass failed reset the zone status code (could be changed at this time)
		if(zoneToBypass != null) {
			// Restores the status saved before the flip and releases the zone so that a second
			// failure callback cannot restore it again.
			zoneToBypass.Status.code = oldZoneToBypassStatus;
			zoneToBypass = null;
		}
		// Only the error dialog is skipped once the fragment is no longer added; the status
		// rollback above still happens.
		if(!isAdded()) return;
		DialogManager.getInstance().showErrorDialog(getActivity(),errorMessage, getString(R.string.connection_error));
	}

}
