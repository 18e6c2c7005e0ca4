/*
 * Lets the user pick a home-automation device and set the value of an action for a rule, or edit
 * the value of an existing action, and hands the built ActionAddress to the host activity through
 * OnActionAddressChangedListener. onCreateView reads the argument bundle: IS_NEW_DEVICE chooses
 * between group and device spinners filled from HAManager, or two disabled spinners showing the
 * device from DEVICE_UID with its stored ACTION. The device type string decides which control is
 * visible: an on/off switch, a seek bar or a thermostat arc. When the save menu item is pressed,
 * saveChanges reads those controls, builds the action, sends it to the listener and pops the back
 * stack. The newDevice, temperature, minTemp and view fields are shared between the spinner and
 * arc listeners and the save step.
 */
package com.fendavel.irisco.homeautomation.rule;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.fendavel.irisco.R;
import com.fendavel.irisco.homeautomation.SeekArc.SeekArc;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer.ActionAddress;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer.Device;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer.Function;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer.Group;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer.Property;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.irisco.utils.LogDebug;
import com.fendavel.irisco.utils.SharedState;
import com.fendavel.iriscomodulelib.homeautomation.HAManager;
import com.fendavel.iriscomodulelib.module.RGSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Fragment for adding a device action to a rule or changing an existing one
 */
public class DeviceFragment extends Fragment {

	public final static String TAG = "DeviceFragment";
	public final static String ACTION = "ACTION";
	/**
	 * Argument keys read through getArguments(); ACTION_INDEX holds the position handed back to
	 * the listener when an action is edited, and defaults to -1 when absent.
	 */
	public final static String ACTION_INDEX = "ACTION_UID";
	public final static String DEVICE_UID = "endPointId";
	public final static String IS_NEW_DEVICE = "isNewDevice";
	public final static String DEVICES_UID_LIST = "DEVICES_UID_LIST";
	private View rootView;
	private OnActionAddressChangedListener addressChangedListener;
	private boolean isNewDevice;
	/**
	 * Read only in new-device mode, where the device lists skip every device whose uid it
	 * contains.
	 */
	private ArrayList<Integer> existingDevicesUidList;
	// group related
	private RelativeLayout relativeLayoutGroups, relativeLayoutDevices;
	private Spinner spinnerGroups;
	// end point related
	private Spinner spinnerEndPoints;
	// control related
	private Switch switchOnOff;
	private LinearLayout linearLayoutSeekBar;
	private SeekBar seekBarProgres;
	// thermostat related
	private SeekArc seekArcThermostat;
	/**
	 * These defaults are overwritten by setThermostat; step scales arc progress to degrees, and
	 * temperature is the value saved for thermostat actions.
	 */
	private int minTemp = 14, maxTemp = 99, temperature = 0, step = 1;
	private TextView textViewTemperature;

	// for new device
	private RiscoProtoBuffer.Device newDevice;

	/**
	 * Casts the host activity to the listener that receives built actions, so a host that doesn't
	 * implement it fails with ClassCastException as soon as the fragment is attached.
	 */
	@Override
	public void onAttach(Activity a) {
		super.onAttach(a);
		try {
			addressChangedListener = (OnActionAddressChangedListener) a;
		} catch (ClassCastException e) {
			throw new ClassCastException(a.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without this the save item is never inflated and onOptionsItemSelected is never called
		// for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		HAManager haManager = RGSystem.getInstance().getHaManager();
		// On this path only the empty-list view is returned, so rootView and all view fields stay
		// null and none of the setup below runs.
		if (haManager == null || haManager.getDevices() == null
				|| haManager.getDevices().size() == 0
				|| haManager.getRules() == null) {
			View emptyView = inflater.inflate(R.layout.empty_list_layout,
					container, false);
			TextView emptyListView = (TextView) emptyView
					.findViewById(R.id.emptyListViewMessage);
			emptyListView.setText(R.string.empty_ha_list);
			return emptyView;
		}
		rootView = inflater.inflate(R.layout.ha_add_change_scene_layout,
				container, false);
		// The thermostat block stays hidden until a thermostat device is shown.
		rootView.findViewById(R.id.linearLayoutThermostat)
				.setVisibility(View.GONE);

		relativeLayoutGroups = (RelativeLayout) rootView
				.findViewById(R.id.relativeLayoutGroups);
		relativeLayoutDevices = (RelativeLayout) rootView
				.findViewById(R.id.relativeLayoutDevices);
		spinnerGroups = (Spinner) rootView.findViewById(R.id.spinnerGroups);
		spinnerEndPoints = (Spinner) rootView
				.findViewById(R.id.spinnerDevices);
		switchOnOff = (Switch) rootView.findViewById(R.id.switchOnOff);
		linearLayoutSeekBar = (LinearLayout) rootView
				.findViewById(R.id.linearLayoutSeekBar);
		seekBarProgres = (SeekBar) rootView
				.findViewById(R.id.seekBarProgres);
		seekArcThermostat = (SeekArc) rootView
				.findViewById(R.id.seekArcThermostat);
		textViewTemperature = (TextView) rootView
				.findViewById(R.id.textViewTemperature);

		// The arguments bundle is required; both modes read their keys from it.
		Bundle bundle = getArguments();
		isNewDevice = bundle.getBoolean(IS_NEW_DEVICE);

		// The switch listener and the seek bar tint are set up before either mode sets checked
		// state or progress.
		initSwitch();
		initSeekBar();
		if (isNewDevice) {
			// Must be supplied in new-device mode, since both device-filter loops call contains on
			// it.
			existingDevicesUidList = (ArrayList<Integer>) bundle
					.getSerializable(DEVICES_UID_LIST);
			setViewForAddingNewDevice();
		} else {
			setViewForChangingExistingDevice();
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		HAManager haManager = RGSystem.getInstance().getHaManager();
		// Pops the whole back stack when the HA device list is gone or empty, or the rule list is gone.
		if (haManager == null || haManager.getDevices() == null
				|| haManager.getDevices().size() == 0
				|| haManager.getRules() == null) {
			// go back to previous fragment
			getActivity().getSupportFragmentManager().popBackStack(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	/**
	 * With exactly one group, its device list is shown directly and the group row is hidden;
	 * otherwise the group spinner's selection drives the device list. For example, group uids [5,
	 * 7, 5] with DEVICES_UID_LIST [7] yield only device 5, listed once because of the contains
	 * check.
	 */
	private void setViewForAddingNewDevice() {
		ArrayList<RiscoProtoBuffer.Group> groups = RGSystem.getInstance()
				.getHaManager().getGroups();
		if (groups.size() == 1) {
			relativeLayoutGroups.setVisibility(View.GONE);
			List<RiscoProtoBuffer.Device> devicesList = new ArrayList<RiscoProtoBuffer.Device>();
			
			List<Integer> deviceListUid = groups.get(0).getDeviceList();
			for(int i = 0; i < deviceListUid.size(); i++){
				for(RiscoProtoBuffer.Device device : RGSystem.getInstance().getHaManager().getDevices()){
					if(device.getUid() == deviceListUid.get(i)){
						if (!existingDevicesUidList.contains(deviceListUid.get(i))
								&& !devicesList.contains(device)){
								devicesList.add(device);
						}
						// Stops at the first device with a matching uid, whether or not it was
						// added.
						break;
					}
				}
			}
			// With no devices left, every control is hidden and newDevice stays null, so saving
			// shows the no-device toast.
			if (devicesList.size() == 0) {
				relativeLayoutDevices.setVisibility(View.GONE);
				showThermostat(false);
				showSeekBarProgress(false);
				showSwitch(false);
			} else {
				setSpinnerDevicesForAddingNewDevice(devicesList);
			}

		} else {
			setSpinnerGroupsForAddingNewDevice();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.main_with_save_end_point, menu);

		MenuItem saveItem = menu.findItem(R.id.menuItemSave);
		// Tints the save icon to match the active design.
		DesignController.getInstance(getActivity()).setActionBarMenuIconColor(
				saveItem, R.drawable.ha_green_check_icon);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// press app icon
		case android.R.id.home:
			backButtonWasPressed();
			return true;
		// press save button
		case R.id.menuItemSave:
			// The back stack is popped after saveChanges in both modes, including when
			// addNewDeviceToRule only shows its toast.
			saveChanges();
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		}
		return false;
	}

	private void backButtonWasPressed() {
		getActivity().onBackPressed();
	}

	/**
	 * Shows the device from DEVICE_UID (-1 when absent) in disabled spinners and sets the visible
	 * control from the stored action value. The seek bar max is set before any setProgress call
	 * because SeekBar clamps progress to its current max.
	 */
	private void setViewForChangingExistingDevice() {
		Bundle bundle = getArguments();
		int deviceUid = bundle.getInt(DEVICE_UID, -1);
		Device device = RGSystem.getInstance().getHaManager()
				.getDeviceByDeviceUid(deviceUid);
		ActionAddress action = (RiscoProtoBuffer.ActionAddress) bundle
				.getSerializable(ACTION);

		int groupsCount = RGSystem.getInstance().getHaManager().getGroups()
				.size();
		if (groupsCount == 1) {
			relativeLayoutGroups.setVisibility(View.GONE);
		} else {
			setSpinnerGroupsForExistingDevice(device);
		}

		setSpinnerEndPointsForExistingDevice(device, action);
		HAManager haManager = RGSystem.getInstance().getHaManager();
		if (haManager.getDeviceTypeStr(device).equals("SHUTTER")) {
			seekBarProgres.setMax(HAManager.MAX_MULTI_LEVEL_SWITCH_VALUE_SHUTTER);
		} else {
			seekBarProgres.setMax(HAManager.MAX_MULTI_LEVEL_SWITCH_VALUE);
		}

		switch (haManager.getDeviceTypeStr(device)) {
		case "BINARY_SWITCH":
			showThermostat(false);
			showSeekBarProgress(false);
			showSwitch(true);
			// Any positive value counts as on, so both 99 and 255 show the switch checked.
			Boolean isChecked = action.getValue() > 0 ? true : false;
			switchOnOff.setChecked(isChecked);
			break;
		case "MULTILEVEL_SWITCH":
			showThermostat(false);
			showSeekBarProgress(true);
			seekBarProgres.setEnabled(true);
			seekBarProgres.setProgress((int) action.getValue());
			showSwitch(false);
			break;
		case "BOILER":
			showThermostat(false);
			showSeekBarProgress(false);
			showSwitch(true);
			isChecked = action.getValue() > 0 ? true : false;
			switchOnOff.setChecked(isChecked);
			break;
		case "THERMOSTAT":
			showThermostat(true);
			showSeekBarProgress(false);
			showSwitch(false);
			setThermostat(device, action);
			break;
		case "SHUTTER":
			showThermostat(false);
			showSeekBarProgress(true);
			seekBarProgres.setEnabled(true);
			seekBarProgres.setProgress((int) action.getValue());
			showSwitch(false);
			break;
		case "GENERIC_TYPE_ENTRY_CONTROL":
			showThermostat(false);
			showSeekBarProgress(false);
			showSwitch(true);
			// Only ever checks the switch; otherwise it keeps the unchecked state set by
			// initSwitch.
			if (action.getValue() > 0) {
				switchOnOff.setChecked(true);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows only the name of the first group whose device list holds this uid, or an empty name if
	 * none does, and disables the spinner so the group can't change while editing.
	 */
	private void setSpinnerGroupsForExistingDevice(Device device) {
		List<String> existingGroupsNamesList = new ArrayList<String>();
		String existingGroupName = "";
		// get existing group
		List<RiscoProtoBuffer.Group> groups = RGSystem.getInstance()
				.getHaManager().getGroups();
		for (Group group : groups) {
			if (group.getDeviceList().contains(device.getUid())) {
				existingGroupName = group.getName();
				break;
			}
		}
		existingGroupsNamesList.add(existingGroupName);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.simple_spinner_item, existingGroupsNamesList);
		spinnerGroups.setAdapter(adapter);
		spinnerGroups.setEnabled(false);
	}

	/**
	 * Shows a single entry, the device name or, when the name is null or empty, its product
	 * description, and disables the spinner so the device can't change.
	 */
	private void setSpinnerEndPointsForExistingDevice(Device device,
			ActionAddress action) {
		List<String> endPointsNamesList = new ArrayList<String>();
		String deviceName;
		if (device.getName() == null || device.getName().equals("")) {
			deviceName = device.getProductDescription();
		} else {
			deviceName = device.getName();
		}
		endPointsNamesList.add(deviceName);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.simple_spinner_item, endPointsNamesList);
		spinnerEndPoints.setAdapter(adapter);
		spinnerEndPoints.setEnabled(false);
	}

	/**
	 * Sorts a copy of the groups case-insensitively by name; groups2 keeps that same order so a
	 * spinner position maps back to the right group in the listener.
	 */
	private void setSpinnerGroupsForAddingNewDevice() {
		List<RiscoProtoBuffer.Group> groups = new ArrayList<RiscoProtoBuffer.Group>(
				RGSystem.getInstance().getHaManager().getGroups());
		// sort groups in order to show them in spinner
		Collections.sort(groups, new Comparator<RiscoProtoBuffer.Group>() {
			@Override
			public int compare(Group group1, Group group2) {
				return group1.getName().toLowerCase()
						.compareTo(group2.getName().toLowerCase());
			}
		});
		final List<RiscoProtoBuffer.Group> groups2 = groups;
		List<String> groupNames = new ArrayList<String>();
		for (Group group : groups) {
			groupNames.add(group.getName());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.simple_spinner_item, groupNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerGroups.setAdapter(adapter);
		spinnerGroups.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Cleared first so that, if the newly chosen group has no available devices,
				// saving shows the toast instead of saving a device from the previous group.
				newDevice = null;
				showSeekBarProgress(false);
				showThermostat(false);
				showSwitch(false);

				List<RiscoProtoBuffer.Device> devicesList = new ArrayList<RiscoProtoBuffer.Device>();
				List<Integer> deviceListUid = groups2.get(position).getDeviceList();
				for(int i = 0; i < deviceListUid.size(); i++){
					for(RiscoProtoBuffer.Device device : RGSystem.getInstance().getHaManager().getDevices()){
						if(device.getUid() == deviceListUid.get(i)){
							if (!existingDevicesUidList.contains(deviceListUid.get(i))
									&& !devicesList.contains(device)){
									devicesList.add(device);
							}
							break;
						}
					}
				}
				if (devicesList.size() == 0) {
					relativeLayoutDevices.setVisibility(View.GONE);
					showThermostat(false);
					showSeekBarProgress(false);
					showSwitch(false);
				} else {
					setSpinnerDevicesForAddingNewDevice(devicesList);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Sorts devicesList in place by display name, an empty name falling back to product
	 * description, so that each spinner position matches the same index in devicesList inside the
	 * listener.
	 */
	protected void setSpinnerDevicesForAddingNewDevice(
			final List<Device> devicesList) {
		relativeLayoutDevices.setVisibility(View.VISIBLE);
		List<String> devicesNamesList = new ArrayList<String>();

		Collections.sort(devicesList, new Comparator<RiscoProtoBuffer.Device>() {
			@Override
			public int compare(Device device1, Device device2) {
				String deviceName1 = device1.getName().equals("") ? device1
						.getProductDescription() : device1.getName();
				String deviceName2 = device2.getName().equals("") ? device2
						.getProductDescription() : device2.getName();
				return deviceName1.toLowerCase().compareTo(
						deviceName2.toLowerCase());
			}
		});
		for (Device device : devicesList) {
			String deviceName = device.getName().equals("") ? device
					.getProductDescription() : device.getName();
			devicesNamesList.add(deviceName);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.simple_spinner_item, devicesNamesList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerEndPoints.setAdapter(adapter);
		spinnerEndPoints.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Keeps the chosen device for addNewDeviceToRule and resets its control to a
				// default: switch off, progress 0, or the thermostat at the property's current
				// value.
				newDevice = devicesList.get(position);
				HAManager haManager = RGSystem.getInstance().getHaManager();
				if (haManager.getDeviceTypeStr(newDevice).equals("SHUTTER")) {
					seekBarProgres.setMax(HAManager.MAX_MULTI_LEVEL_SWITCH_VALUE_SHUTTER);
				} else {
					seekBarProgres.setMax(HAManager.MAX_MULTI_LEVEL_SWITCH_VALUE);
				}
				switch (RGSystem.getInstance().getHaManager()
						.getDeviceTypeStr(newDevice)) {
				case "BINARY_SWITCH":
					showSwitch(true);
					switchOnOff.setChecked(false);
					showSeekBarProgress(false);
					showThermostat(false);
					break;
				case "MULTILEVEL_SWITCH":
					showThermostat(false);
					showSeekBarProgress(true);
					seekBarProgres.setEnabled(true);
					seekBarProgres.setProgress(0);
					showSwitch(false);
					break;
				case "BOILER":
					showSwitch(true);
					switchOnOff.setChecked(false);
					showSeekBarProgress(false);
					showThermostat(false);
					break;
				case "THERMOSTAT":
					showThermostat(true);
					showSeekBarProgress(false);
					showSwitch(false);
					// A null action makes setThermostat start from the property's current value
					// instead of a stored action value.
					setThermostat(newDevice, null);
					break;
				case "SHUTTER":
					showThermostat(false);
					showSeekBarProgress(true);
					seekBarProgres.setEnabled(true);
					seekBarProgres.setProgress(0);
					showSwitch(false);
					break;
				case "GENERIC_TYPE_ENTRY_CONTROL":
					showThermostat(false);
					showSeekBarProgress(false);
					showSwitch(true);
					break;
				default:
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Integer division turns arc progress back into degrees; with step 1 and minTemp 5, progress
	 * 16 gives 16 / 1 + 5 = 21.
	 */
	protected int calcDegreeByProgreess(int progress) {
		return (progress / step + minTemp);
	}

	/**
	 * The thermostat block has no field, so it is looked up by id on each call.
	 */
	protected void showThermostat(boolean isShow) {
		rootView.findViewById(R.id.linearLayoutThermostat).setVisibility(
				isShow ? View.VISIBLE : View.GONE);
	}

	protected void showSeekBarProgress(boolean isShow) {
		linearLayoutSeekBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	protected void showSwitch(boolean isShow) {
		switchOnOff.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * Toggling the switch enables or disables the plus and minus image views; setChecked(false)
	 * sets the starting state, and CompoundButton only calls the listener when the checked state
	 * actually changes.
	 */
	private void initSwitch() {
		switchOnOff
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						rootView.findViewById(R.id.imageViewMinus).setEnabled(
								isChecked);
						rootView.findViewById(R.id.imageViewPlus).setEnabled(
								isChecked);
					}
				});
		switchOnOff.setChecked(false);
	}

	private void initSeekBar() {
		RGSystem app = RGSystem.getInstance();
		// Paints the seek bar progress white for the three designs checked here; other designs
		// keep the default drawable.
		if (app.isFalckDesign() || app.isUnifiedDesign()
				|| app.isColoredDesign()) {
			Drawable myDrawable = seekBarProgres.getProgressDrawable();
			myDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
			seekBarProgres.setProgressDrawable(myDrawable);
		}
	}

	/**
	 * A new action also resets the activity title and the shared action bar title to plus_add; an
	 * edited action only replaces the value of the stored action.
	 */
	private void saveChanges() {
		if (isNewDevice) {
			addNewDeviceToRule();
			getActivity().setTitle(getString(R.string.plus_add));
			SharedState.setActionBarTitleStringResourceId(R.string.plus_add);
		} else {
			updateExistingDeviceState();
		}
	}

	/**
	 * Copies the stored ACTION through its builder, so device uid, function name and property uid
	 * are kept and only the value is replaced. The function name is first mapped to a local id; an
	 * unknown name leaves -1, matches no case and saves the action unchanged.
	 */
	protected void updateExistingDeviceState() {
		Bundle bundle = getArguments();
		ActionAddress action = (RiscoProtoBuffer.ActionAddress) bundle
				.getSerializable(ACTION);
		int actionIndex = bundle.getInt(ACTION_INDEX, -1);
		RiscoProtoBuffer.ActionAddress.Builder actionAddressBuilder = RiscoProtoBuffer.ActionAddress
				.newBuilder(action);
		final String BARRIER_OPERATOR_SET_FUNCTION_NAME = "BARRIER_OPERATOR_SET";
		final int BARRIER_OPERATOR_SET_FUNCTION = 4;
		final String SWITCH_BINARY_FUNCTION_NAME = "SWITCH_BINARY";
		final int SWITCH_BINARY_FUNCTION = 0;
		final String DOOR_LOCK_OPERATION_SET_FUNCTION_NAME = "DOOR_LOCK_OPERATION_SET";
		final int DOOR_LOCK_OPERATION_SET_FUNCTION = 3;
		final String THERMOSTAT_SETPOINT_FUNCTION_NAME = "THERMOSTAT_SETPOINT";
		final int THERMOSTAT_SETPOINT_FUNCTION = 2;
		final String SWITCH_MULTILEVEL = "SWITCH_MULTILEVEL";
		final int SWITCH_MULTILEVEL_FUNCTION = 1;
		int functionId = -1;

		switch (action.getFunctionName()) {
		case BARRIER_OPERATOR_SET_FUNCTION_NAME:
			functionId = BARRIER_OPERATOR_SET_FUNCTION;
			break;
		case SWITCH_BINARY_FUNCTION_NAME:
			functionId = SWITCH_BINARY_FUNCTION;
			break;
		case DOOR_LOCK_OPERATION_SET_FUNCTION_NAME:
			functionId = DOOR_LOCK_OPERATION_SET_FUNCTION;
			break;
		case THERMOSTAT_SETPOINT_FUNCTION_NAME:
			functionId = THERMOSTAT_SETPOINT_FUNCTION;
			break;
		case SWITCH_MULTILEVEL:
			functionId = SWITCH_MULTILEVEL_FUNCTION;
			break;
		}

		switch (functionId) {
		case SWITCH_BINARY_FUNCTION:
			// Switch on gives 99 and off gives 0 for a binary switch, whereas lock and barrier
			// functions below use 255 for on.
			if (switchOnOff.isChecked()) {
				actionAddressBuilder.setValue(99f);
			} else {
				actionAddressBuilder.setValue(0f);
			}
			break;
		case SWITCH_MULTILEVEL_FUNCTION:
			// The seek bar max was set from the device type, so the saved value ranges from 0 to
			// MAX_MULTI_LEVEL_SWITCH_VALUE or to MAX_MULTI_LEVEL_SWITCH_VALUE_SHUTTER for
			// shutters.
			actionAddressBuilder.setValue(seekBarProgres.getProgress());
			break;
		case BARRIER_OPERATOR_SET_FUNCTION:
		case DOOR_LOCK_OPERATION_SET_FUNCTION:
			if (switchOnOff.isChecked()) {
				actionAddressBuilder.setValue(255f);
			} else {
				actionAddressBuilder.setValue(0f);
			}
			break;
		case THERMOSTAT_SETPOINT_FUNCTION:
			actionAddressBuilder.setValue(temperature);
			break;
		}

		ActionAddress newAction = actionAddressBuilder.build();
		// Sends the ACTION_INDEX value back, -1 if the bundle lacked it.
		addressChangedListener.onActionAddressChanged(actionIndex, newAction);
	}

	/**
	 * Builds a new action from scratch for the selected device. The function name and value come
	 * from the device type; only the binary switch, boiler and thermostat cases look up a
	 * function, which supplies the property uid. An entry-control device whose specific type is
	 * neither a secure keypad door lock nor a secure barrier add-on gets no function name or value
	 * set.
	 */
	protected void addNewDeviceToRule() {
		if (newDevice != null) {
			HAManager haManager = RGSystem.getInstance().getHaManager();
			ActionAddress.Builder actionAddressBuilder = ActionAddress
					.newBuilder();
			actionAddressBuilder.setDeviceUid(newDevice.getUid());
			RiscoProtoBuffer.Function function = null;
			switch (haManager.getDeviceTypeStr(newDevice)) {
			case "BINARY_SWITCH":
				actionAddressBuilder.setFunctionName("SWITCH_BINARY");
				function = haManager.getFunction(newDevice, "SWITCH_BINARY");
				if (switchOnOff.isChecked()) {
					actionAddressBuilder.setValue(99f);
				} else {
					actionAddressBuilder.setValue(0f);
				}
				break;
			case "SHUTTER":
			case "MULTILEVEL_SWITCH":
				actionAddressBuilder.setFunctionName("SWITCH_MULTILEVEL");
				actionAddressBuilder.setValue(seekBarProgres.getProgress());
				break;
			case "BOILER":
				actionAddressBuilder.setFunctionName("SWITCH_BINARY");
				function = haManager.getFunction(newDevice, "SWITCH_BINARY");
				if (switchOnOff.isChecked()) {
					// Unlike the binary switch case, a boiler that is switched on is saved with
					// 255.
					actionAddressBuilder.setValue(255);
				} else {
					actionAddressBuilder.setValue(0);
				}
				break;
			case "THERMOSTAT":
				actionAddressBuilder.setFunctionName("THERMOSTAT_SETPOINT");
				function = haManager.getFunction(newDevice,
						"THERMOSTAT_SETPOINT");
				actionAddressBuilder.setValue(temperature);
				break;
			case "GENERIC_TYPE_ENTRY_CONTROL":
				String specificType = HAManager
						.getDeviceTypeStrSpecific(newDevice);
				if (specificType
						.equalsIgnoreCase("SPECIFIC_TYPE_SECURE_KEYPAD_DOOR_LOCK")) {
					actionAddressBuilder
							.setFunctionName("DOOR_LOCK_OPERATION_SET");
					if (switchOnOff.isChecked()) {
						actionAddressBuilder.setValue(255f);
					} else {
						actionAddressBuilder.setValue(0f);
					}
				} else if (specificType
						.equalsIgnoreCase("SPECIFIC_TYPE_SECURE_BARRIER_ADDON")) {
					actionAddressBuilder
							.setFunctionName("BARRIER_OPERATOR_SET");
					if (switchOnOff.isChecked()) {
						actionAddressBuilder.setValue(255f);
					} else {
						actionAddressBuilder.setValue(0f);
					}
				}
				break;
			default:
				break;
			}

			// Takes the uid of the function's first property when one exists; every other case,
			// including shutter, multilevel switch and entry control, gets property uid 1.
			if (function != null && function.getPropertyList() != null
					&& function.getPropertyCount() > 0) {
				actionAddressBuilder.setPropertyUid(function.getProperty(0).getUid());
			}
			else{
				actionAddressBuilder.setPropertyUid(1);
			}
			ActionAddress action = actionAddressBuilder.build();
			// Passes -1 as the index, whereas the edit path passes the ACTION_INDEX argument.
			addressChangedListener.onActionAddressChanged(-1, action);
		} else {
			Toast toast = Toast.makeText(getActivity(),
					R.string.no_device_was_selected, Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/**
	 * Sets the arc range from the THERMOSTAT_SETPOINT function's property 1 when present, else 0
	 * to 30. The arc has (max - min + 1) * step - 1 as its max, so min 5 and max 35 give 30. A
	 * stored value of 21 then becomes progress 21 - 5 = 16, and minTemp stays 5 for
	 * calcDegreeByProgreess.
	 */
	private void setThermostat(Device device, ActionAddress actionAddress) {
		// default values
		minTemp = 0;
		maxTemp = 30;
		seekArcThermostat.setMax((maxTemp - minTemp + 1) * step - 1);
		// With the default minTemp of 0 this puts the arc at progress 0, matching temperature 0.
		seekArcThermostat.setProgress(minTemp);
		temperature = minTemp;

		Function function = RGSystem.getInstance().getHaManager()
				.getFunction(device, "THERMOSTAT_SETPOINT");
		if (function != null) {
			Property property = RGSystem.getInstance().getHaManager()
					.getProperty(function, 1);
			if (property != null) {

				minTemp = (int) property.getValueMin();
				maxTemp = (int) property.getValueMax();
				seekArcThermostat.setMax((maxTemp - minTemp + 1) * step - 1);
				// A stored action value takes priority over the property's current value.
				int temperatureTmp = actionAddress != null ? (int) actionAddress.getValue()
						: (int) property.getValue();
				seekArcThermostat.setProgress(temperatureTmp - minTemp);
				temperature = temperatureTmp;
			}
		}
		textViewTemperature.setText(String.valueOf(temperature) + "°C");

		seekArcThermostat
				.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
					@Override
					public void onProgressChanged(SeekArc seekArc,
							int progressValue, boolean fromUser) {

						LogDebug.i(TAG, "onProgressChanged(), progress="
								+ progressValue + ", fromUser=" + fromUser);
						// Skips redundant updates, for example when progress is set in code to a
						// value that maps to the current temperature.
						if (temperature == calcDegreeByProgreess(progressValue)) {
							return;
						}
						temperature = calcDegreeByProgreess(progressValue);
						textViewTemperature.setText(String
								.valueOf(temperature) + "°C");

						LogDebug.i(TAG, "temperature: " + temperature);
					}

					@Override
					public void onStartTrackingTouch(SeekArc seekArc) {
					}

					@Override
					public void onStopTrackingTouch(SeekArc seekArc) {
					}
				});
	}

	/**
	 * Implemented by the host activity; it receives the edited action's index, or -1 for a newly
	 * built action, together with the action itself.
	 */
	public interface OnActionAddressChangedListener {
		public void onActionAddressChanged(int actionIndex, ActionAddress action);
	}
}
