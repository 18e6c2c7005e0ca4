/*
 * Models one configurable quick-action button: which action it fires, the partition, output,
 * home-automation device or rule it targets, which icon it shows, and how it is saved to and read
 * from JSON. setAction(int) turns the action type into a Runnable that executeAction later runs,
 * handing the activity and this item to QuickButtonUtils. The item then serves as the request
 * callback, clearing its loading flag and relaying each result to whichever delegate listener was
 * set. The activity is held weakly, and the action type must go through setAction(int) before
 * executeAction can do anything.
 */
package com.fendavel.irisco.model;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eltanix.wurequest.client.TBool;
import com.eltanix.wurequest.client.THADevice;
import com.eltanix.wurequest.client.WURequestClientListener;
import com.fendavel.irisco.R;
import com.fendavel.irisco.homeautomation.main.DevicesListAdapter;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer;
import com.fendavel.irisco.utils.QuickButtonUtils;
import com.fendavel.iriscomodulelib.homeautomation.HAManager;
import com.fendavel.iriscomodulelib.module.RGSystem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the WURequest listener and both Volley listener interfaces, so one item can be passed
 * as every callback QuickButtonUtils needs; each callback is relayed to the matching delegate
 * field.
 */
public class QuickButtonItem implements WURequestClientListener, Response.Listener<String>, Response.ErrorListener
{
	private static final String TAG = "QuickButtonItem";
	
	/**
	 * Icon codes that getQuickButtonDisplay switches on; they are saved as the "iconId" int, so
	 * renumbering changes how stored buttons are drawn.
	 */
	public static final int ICON_ID_SECURITY = 1;
	public static final int ICON_ID_ARMED = 2;
	public static final int ICON_ID_DISARMED = 3;
	public static final int ICON_ID_PARTIALARMED = 4;
	public static final int ICON_ID_PERIMETERARMED = 5;
	public static final int ICON_ID_UTILITY_OUTPUT = 6;
	public static final int ICON_ID_HA = 7;
	public static final int ICON_ID_HA_DEVICE = 8;
	public static final int ICON_ID_HA_RULE = 9;
	
	/**
	 * Action codes that setAction(int) maps to a QuickButtonUtils call; they are saved as
	 * "actionType". The numbering does not follow the grouping: 16 is a partition partial arm and
	 * 17 a garage door.
	 */
	public static final int ACTION_TYPE_FULL_ARM 						= 1;
	public static final int ACTION_TYPE_FULL_DISARM 					= 2;
	public static final int ACTION_TYPE_PARTIAL_ARM 					= 3;
	public static final int ACTION_TYPE_PERIMETER_ARM 					= 4;
	public static final int ACTION_TYPE_PARTITION_ARM 					= 5;
	public static final int ACTION_TYPE_PARTITION_DISARM 				= 6;
	public static final int ACTION_TYPE_UTILITY_OUTPUT 					= 7;
	public static final int ACTION_TYPE_UTILITY_OUTPUT_TOGGLE 			= 8;
	public static final int ACTION_TYPE_HA_DEVICE_BINARY_SWITCH 		= 9;
	public static final int ACTION_TYPE_HA_DEVICE_MULTILEVEL_SWITCH 	= 10;
	public static final int ACTION_TYPE_HA_DEVICE_BOILER 				= 11;
	public static final int ACTION_TYPE_HA_DEVICE_THERMOSTAT 			= 12;
	public static final int ACTION_TYPE_HA_DEVICE_SHUTTER				= 13;
	public static final int ACTION_TYPE_HA_DEVICE_DOOR_LOCK				= 14;
	public static final int ACTION_TYPE_HA_RULE							= 15;
	public static final int ACTION_TYPE_PARTITION_PARTIAL_ARM			= 16;
	public static final int ACTION_TYPE_HA_DEVICE_GARAGE_DOOR			= 17;
	
	private int 	mActionType;
	private String 	mLabel;
	/**
	 * Unlike the target ids below, this has no explicit default and starts at 0.
	 */
	private int 	mCameraId;
	/**
	 * The -1 defaults survive only through the one-argument constructor, for example when fromJSON
	 * finds the key missing or null.
	 */
	private int 	mPartitionId 		= -1;
	private int 	mUtilityOutputDeviceId = -1;
	private int 	mHaDeviceUid		= -1;
	private int 	mRuleUid			= -1;
	/**
	 * Stays 0 unless set, and 0 matches no ICON_ID case, so getQuickButtonDisplay then falls back
	 * to the action-type check at its end.
	 */
	private int 	mIconId;
	
	/**
	 * Weakly held, so the activity can be collected while the item lives on; every get() result is
	 * checked for null before use.
	 */
	private WeakReference<Activity> 	mWeakActivity;
	
	/**
	 * Built by setAction(int) or supplied through setAction(Runnable); it stays null for an action
	 * type setAction(int) does not know, and executeAction then does nothing.
	 */
	private Runnable 					mRunnableAction;
	/**
	 * Outer listeners that receive the relayed callbacks; each may be null, in which case the
	 * callback only clears the loading flag.
	 */
	private WURequestClientListener 	mWURequestClientListener;
	private Response.Listener<String> 	mResponseListener;
	private Response.ErrorListener 		mResponseErrorListener;
	/**
	 * Set only by callers through setIsLoadingVisible; the four callbacks below always reset it to
	 * false.
	 */
	private boolean 					mIsLoadingVisible;
	
	/**
	 * Builds no action: set the fields, then call setAction(int), as fromJSON and the copy
	 * factories do.
	 */
	public QuickButtonItem(Activity activity)
	{
		mWeakActivity = new WeakReference<Activity>(activity);
	}
	
	/**
	 * Ends with setAction so the Runnable exists at once; mIconId is not a parameter and stays 0
	 * here.
	 */
	public QuickButtonItem(Activity activity, int actionType, String label, int camId, int partitionId, int uoDeviceId, int haDeviceUid, int ruleUid)
	{
		mWeakActivity = new WeakReference<Activity>(activity);
		mActionType = actionType;
		mLabel = label;
		mCameraId = camId;
		mPartitionId = partitionId;
		mUtilityOutputDeviceId = uoDeviceId;
		mHaDeviceUid = haDeviceUid;
		mRuleUid = ruleUid;
		
		setAction(mActionType);
	}
	
	public int getActionType() {
		return mActionType;
	}
	
	/**
	 * Only stores the code and leaves mRunnableAction untouched, so what executeAction runs
	 * changes only through setAction(int).
	 */
	public void setActionType(int actionType) {
		mActionType = actionType;
	}
	
	/**
	 * For the seven security types the stored label is ignored and text is built from string
	 * resources, and for partition types the current partition name from RGSystem is joined by a
	 * space. For example, a partition-arm button for a partition named "Ground" yields "Ground"
	 * plus the localized arm word. Other types, and any type once the activity is gone, return
	 * mLabel.
	 */
	public String getLabel()
	{
		Activity activity = mWeakActivity.get();
		if (activity != null)
		{
			switch (mActionType)
			{
				case ACTION_TYPE_FULL_ARM:
					return activity.getString(R.string.full_system_arm);
				case ACTION_TYPE_FULL_DISARM:
					return activity.getString(R.string.all_system_disarmed);
				case ACTION_TYPE_PARTIAL_ARM:
					return activity.getString(R.string.partial_arm);
				case ACTION_TYPE_PARTITION_ARM:
					return RGSystem.getInstance().getPartitionName(mPartitionId) + " " + activity.getString(R.string.arm);
				case ACTION_TYPE_PERIMETER_ARM:
					return activity.getString(R.string.perimeter_arm);
				case ACTION_TYPE_PARTITION_DISARM:
					return RGSystem.getInstance().getPartitionName(mPartitionId) + " " + activity.getString(R.string.disarm);
				case ACTION_TYPE_PARTITION_PARTIAL_ARM:
					return RGSystem.getInstance().getPartitionName(mPartitionId) + " " + activity.getString(R.string.partial_arm);
			}
		}
		return mLabel;
	}
	
	public void setLabel(String label) {
		mLabel = label;
	}
	
	public int getCameraId() {
		return mCameraId;
	}
	
	public void setCameraId(int camId) {
		mCameraId = camId;
	}
	
	public int getPartitionId() {
		return mPartitionId;
	}
	
	public void setPartitionId(int partitionId) {
		mPartitionId = partitionId;
	}
	
	public int getUtilityOutputDeviceId() {
		return mUtilityOutputDeviceId;
	}
	
	public void setUtilityOutputDeviceId(int uoDeviceId) {
		mUtilityOutputDeviceId = uoDeviceId;
	}
	
	public int getHaDeviceUid() {
		return mHaDeviceUid;
	}
	
	public void setHaDeviceUid(int haDeviceUid) {
		mHaDeviceUid = haDeviceUid;
	}
	
	public int getRuleUid() {
		return mRuleUid;
	}
	
	public void setRuleUid(int ruleUid) {
		mRuleUid = ruleUid;
	}
	
	public int getIconId() {
		return mIconId;
	}
	
	public void setIconId(int iconId) {
		mIconId = iconId;
	}
	
	/**
	 * The icon code decides first, and each case returns a new display; the action-type check
	 * after the switch is reached only when mIconId matches no case.
	 */
	public QuickButtonDisplay getQuickButtonDisplay()
	{
		QuickButtonDisplay display;
		int resDevice;
		
		switch (mIconId)
		{
			case ICON_ID_ARMED:
				return new QuickButtonDisplay(R.drawable.quickbuttons_redlock, false);
			case ICON_ID_DISARMED:
				return new QuickButtonDisplay(R.drawable.quickbuttons_greenlock, false);
			case ICON_ID_PARTIALARMED:
				return new QuickButtonDisplay(R.drawable.quickbuttons_yellowlock, false);
			case ICON_ID_PERIMETERARMED:
				return new QuickButtonDisplay(R.drawable.quickbuttons_bluelock, false);
			case ICON_ID_SECURITY:
				return new QuickButtonDisplay(R.drawable.quickbuttons_security, false);
			case ICON_ID_UTILITY_OUTPUT:
				resDevice = R.drawable.quickbuttons_uo;
				
				// Only the toggle action reflects live state; a plain utility-output button always
				// shows the off form.
				if (mActionType == ACTION_TYPE_UTILITY_OUTPUT_TOGGLE)
				{
					THADevice uoDevice = null;
			    	// Linear scan of the panel's device list by ID. When no device matches, the
			    	// code falls out of this block and draws the off form.
			    	ArrayList<THADevice> devices = RGSystem.getInstance().getDevices();
			    	int count = devices.size();
			    	for (int i = 0; i < count; i++)
			    	{
			    		THADevice d = devices.get(i);
			    		if (d.ID == mUtilityOutputDeviceId)
			    		{
			    			uoDevice = d;
			    			break;
			    		}
			    	}
			    	
			    	if (uoDevice != null)
			    	{
			    		// On means the device's last command was True; any other code draws it
			    		// off.
			    		if (uoDevice.LastCmd.code == TBool.TBoolCode.True)
			    		{
			    			return new QuickButtonDisplay(resDevice, true);
			    		}
			    		else
			    		{
			    			return new QuickButtonDisplay(resDevice, false);
			    		}
			    	}
				}
				return new QuickButtonDisplay(resDevice, false);
			case ICON_ID_HA:
				return new QuickButtonDisplay(R.drawable.quickbuttons_smarthome, false);
			case ICON_ID_HA_DEVICE:
				HAManager haManager = RGSystem.getInstance().getHaManager();
				// The device is looked up by uid in the HA manager's current list, and its type
				// string picks the branch below.
				RiscoProtoBuffer.Device haDevice = HAManager.findDeviceByUid(haManager.getDevices(), mHaDeviceUid);
				String deviceTypeStr = haManager.getDeviceTypeStr(haDevice);
				switch (deviceTypeStr)
				{
					case "BINARY_SWITCH":
						// The second argument names the function isSwitchDeviceOn checks; boilers
						// use the same binary-switch name as binary switches.
						if (haManager.isSwitchDeviceOn(haDevice, "SWITCH_BINARY"))
						{
							return new QuickButtonDisplay(R.drawable.ha_lamp_on, true);
						}
						else
						{
							return new QuickButtonDisplay(R.drawable.ha_lamp_off, false);
						}
					case "MULTILEVEL_SWITCH":
						if (haManager.isSwitchDeviceOn(haDevice, "SWITCH_MULTILEVEL"))
						{
							return new QuickButtonDisplay(R.drawable.ha_lamp_on, true);
						}
						else
						{
							return new QuickButtonDisplay(R.drawable.ha_lamp_off, false);
						}
					case "BOILER":
						if (haManager.isSwitchDeviceOn(haDevice, "SWITCH_BINARY"))
						{
							return new QuickButtonDisplay(R.drawable.ha_boiler_on, true);
						}
						else
						{
							return new QuickButtonDisplay(R.drawable.ha_boiler_off, false);
						}
					case "THERMOSTAT":
						return new QuickButtonDisplay(R.drawable.quickbuttons_climate, false);
					case "SHUTTER":
						// The shutter level picks the drawable through DevicesListAdapter, and any
						// level above 0 marks the button on, so level 0 gives an off display.
						int shutterValue = haManager.getMultiLevelSwitchValue(haDevice);
						int drawable = DevicesListAdapter.getDrawableResourceShutter(shutterValue);
						
						display = new QuickButtonDisplay();
						display.setIconResourceId(drawable);
						if (shutterValue > 0)
						{
							display.setOn(true);
						}
						return display;
					case "GENERIC_TYPE_ENTRY_CONTROL":
						String specificType = HAManager.getDeviceTypeStrSpecific(haDevice);
						// For a keypad door lock the on flag is the reverse of the lock state: a
						// set lock operation draws the locked icon with on false, and otherwise
						// the unlocked icon with on true.
						if (specificType.equalsIgnoreCase("SPECIFIC_TYPE_SECURE_KEYPAD_DOOR_LOCK"))
						{
							if (haManager.isSwitchDeviceOn(haDevice, "DOOR_LOCK_OPERATION_SET"))
							{
								return new QuickButtonDisplay(R.drawable.ha_door_locked, false);
							}
							else
							{
								return new QuickButtonDisplay(R.drawable.ha_door_unlocked, true);
							}
						}
						else if (specificType.equalsIgnoreCase("SPECIFIC_TYPE_SECURE_BARRIER_ADDON"))
						{
							// A barrier with no data for this function is drawn closed. A value
							// other than the three handled, or any other specific type, leaves
							// this case without returning and falls through into default.
							if (haManager.isDeviceHasData(haDevice, "BARRIER_OPERATOR_SET"))
							{
								int value = haManager.getFunctionValue(haDevice, "BARRIER_OPERATOR_SET");
								
								// barrier operator values: 0 closed, 255 open, 253 stopped
								if (value == 0)
								{
									return new QuickButtonDisplay(R.drawable.ha_garage_closed, false);
								}
								else if (value == 255)
								{
									return new QuickButtonDisplay(R.drawable.ha_garage_open, true);
								}
								else if (value == 253)
								{
									return new QuickButtonDisplay(R.drawable.ha_garage_stopped, false);
								}
							}
							else
							{
								return new QuickButtonDisplay(R.drawable.ha_garage_closed, false);
							}
						}
					// Reached by unlisted type strings and by fall-through from the entry-control
					// case; both get the generic devices icon.
					default:
						resDevice = R.drawable.quickbuttons_devices;
						return new QuickButtonDisplay(resDevice, false);
				}
			case ICON_ID_HA_RULE:
				return new QuickButtonDisplay(R.drawable.quickbuttons_rule, false);
		}
	
		// Only when the icon code is unknown does the action type matter: perimeter arm gets the
		// blue lock and everything else the generic icon.
		if (mActionType == ACTION_TYPE_PERIMETER_ARM)
		{
			return new QuickButtonDisplay(R.drawable.quickbuttons_bluelock, false);
		}
		
		return new QuickButtonDisplay(R.drawable.ha_generic_on, false);
	}
	
	public Activity getActivity() {
		return mWeakActivity.get();
	}
	
	public void setActivity(Activity activity) {
		mWeakActivity = new WeakReference<Activity>(activity);
	}
	
	public Runnable getAction() {
		return mRunnableAction;
	}
	
	public void setAction(Runnable action) {
		mRunnableAction = action;
	}
	
	/**
	 * Stores the type and replaces the Runnable; an unlisted type keeps whatever Runnable was
	 * there before. Each Runnable reads the id fields when it runs, not when it is built, so later
	 * calls to setPartitionId and the other id setters take effect without rebuilding. Each
	 * Runnable also returns without acting once the activity has been collected.
	 */
	public void setAction(int actionType)
	{
		mActionType = actionType;
		
		switch (mActionType)
		{
			case ACTION_TYPE_FULL_ARM:
				mRunnableAction = new Runnable() {
					
					@Override
					public void run() {
						Activity activity = mWeakActivity.get();
						if (activity == null)
						{
							return;
						}
						// This item is passed as the listener, so the request result comes back
						// through the callbacks at the end of the class.
						QuickButtonUtils.fullArm(activity, QuickButtonItem.this);
					}
				};
				break;

			case ACTION_TYPE_FULL_DISARM:
				mRunnableAction = new Runnable() {
					
					@Override
					public void run() {
						Activity activity = mWeakActivity.get();
						if (activity == null)
						{
							return;
						}
						
						QuickButtonUtils.fullDisarm(activity, QuickButtonItem.this);
					}
				};
				break;

			case ACTION_TYPE_PARTIAL_ARM:
				mRunnableAction = new Runnable() {
					
					@Override
					public void run() {
						Activity activity = mWeakActivity.get();
						if (activity == null)
						{
							return;
						}
						
						QuickButtonUtils.partialArm(activity, QuickButtonItem.this);
					}
				};
				break;

			case ACTION_TYPE_PERIMETER_ARM:
				mRunnableAction = new Runnable() {
					
					@Override
					public void run() {
						Activity activity = mWeakActivity.get();
						if (activity == null)
						{
							return;
						}
						
						QuickButtonUtils.perimeterArm(activity, QuickButtonItem.this);
					}
				};
				break;
				
			case ACTION_TYPE_PARTITION_ARM:
				mRunnableAction = new Runnable() {
					
					@Override
					public void run() {
						Activity activity = mWeakActivity.get();
						if (activity == null)
						{
							return;
						}
						// The partition id is read at run time, so a partition id set after
						// setAction is the one used.
						QuickButtonUtils.partitionArm(mPartitionId, activity, QuickButtonItem.this);
					}
				};
				break;
				
			case ACTION_TYPE_PARTITION_DISARM:
				mRunnableAction = new Runnable() {
					
					@Override
					public void run() {
						Activity activity = mWeakActivity.get();
						if (activity == null)
						{
							return;
						}
						
						QuickButtonUtils.partitionDisarm(mPartitionId, activity, QuickButtonItem.this);
					}
				};
				break;
				
			case ACTION_TYPE_PARTITION_PARTIAL_ARM:
				mRunnableAction = new Runnable() {
					
					@Override
					public void run() {
						Activity activity = mWeakActivity.get();
						if (activity == null)
						{
							return;
						}
						
						QuickButtonUtils.partitionPartialArm(mPartitionId, activity, QuickButtonItem.this);
					}
				};
				break;
				
			case ACTION_TYPE_UTILITY_OUTPUT:
				mRunnableAction = new Runnable() {
					
					@Override
					public void run() {
						Activity activity = mWeakActivity.get();
						if (activity == null)
						{
							return;
						}
						
						// The utility-output calls take only the device id and this item, yet
						// still require a live activity before they run.
						QuickButtonUtils.utilityOutputSwitch(mUtilityOutputDeviceId, QuickButtonItem.this);
					}
				};
				break;
				
			case ACTION_TYPE_UTILITY_OUTPUT_TOGGLE:
				mRunnableAction = new Runnable() {
					
					@Override
					public void run() {
						Activity activity = mWeakActivity.get();
						if (activity == null)
						{
							return;
						}
						
						QuickButtonUtils.utilityOutputToggle(mUtilityOutputDeviceId, QuickButtonItem.this);
					}
				};
				break;
				
			case ACTION_TYPE_HA_DEVICE_BINARY_SWITCH:
				mRunnableAction = new Runnable() {
					
					@Override
					public void run() {
						Activity activity = mWeakActivity.get();
						if (activity == null)
						{
							return;
						}
						// This item is passed twice; it implements both Volley listener
						// interfaces, so success and error each reach onResponse or
						// onErrorResponse and then the delegates.
						QuickButtonUtils.homeAutomationDeviceBinarySwitch(activity, mHaDeviceUid, QuickButtonItem.this, QuickButtonItem.this);			
					}
				};
				break;
			case ACTION_TYPE_HA_DEVICE_MULTILEVEL_SWITCH:
				mRunnableAction = new Runnable() {
					
					@Override
					public void run() {
						Activity activity = mWeakActivity.get();
						if (activity == null)
						{
							return;
						}	
						QuickButtonUtils.homeAutomationDeviceMultilevelSwitch(activity, mHaDeviceUid, QuickButtonItem.this, QuickButtonItem.this);			
					}
				};
				break;
			case ACTION_TYPE_HA_DEVICE_BOILER:
				mRunnableAction = new Runnable() {
					
					@Override
					public void run() {
						Activity activity = mWeakActivity.get();
						if (activity == null)
						{
							return;
						}
						QuickButtonUtils.homeAutomationDeviceBoiler(activity, mHaDeviceUid, QuickButtonItem.this, QuickButtonItem.this);			
					}
				};
				break;
				
			case ACTION_TYPE_HA_DEVICE_THERMOSTAT:
				mRunnableAction = new Runnable() {
					
					@Override
					public void run() {
						Activity activity = mWeakActivity.get();
						if (activity == null)
						{
							return;
						}
						QuickButtonUtils.homeAutomationDeviceThermostat(activity, mHaDeviceUid, QuickButtonItem.this, QuickButtonItem.this);			
					}
				};
				break;

			case ACTION_TYPE_HA_DEVICE_SHUTTER:
				mRunnableAction = new Runnable() {
					
					@Override
					public void run() {
						Activity activity = mWeakActivity.get();
						if (activity == null)
						{
							return;
						}
						QuickButtonUtils.homeAutomationDeviceShutter(activity, mHaDeviceUid, QuickButtonItem.this, QuickButtonItem.this);			
					}
				};
				break;
				
			case ACTION_TYPE_HA_DEVICE_DOOR_LOCK:
				mRunnableAction = new Runnable() {
					
					@Override
					public void run() {
						Activity activity = mWeakActivity.get();
						if (activity == null)
						{
							return;
						}
						QuickButtonUtils.homeAutomationDeviceDoorLock(activity, mHaDeviceUid, QuickButtonItem.this, QuickButtonItem.this);			
					}
				};
				break;
			case ACTION_TYPE_HA_DEVICE_GARAGE_DOOR:
				mRunnableAction = new Runnable() {
					
					@Override
					public void run() {
						Activity activity = mWeakActivity.get();
						if (activity == null)
						{
							return;
						}
						QuickButtonUtils.homeAutomationDeviceGarageDoor(activity, mHaDeviceUid, QuickButtonItem.this, QuickButtonItem.this);			
					}
				};
				break;
				
			case ACTION_TYPE_HA_RULE:
				mRunnableAction = new Runnable() {
					
					@Override
					public void run() {
						Activity activity = mWeakActivity.get();
						if (activity == null)
						{
							return;
						}
						// Rules are addressed by mRuleUid rather than mHaDeviceUid.
						QuickButtonUtils.homeAutomationRuleSwitch(activity, mRuleUid, QuickButtonItem.this, QuickButtonItem.this);				
					}
				};
				break;
		}
	}

	/**
	 * Does nothing when no Runnable has been built or set.
	 */
	public void executeAction()
	{
		if (mRunnableAction != null)
		{
			mRunnableAction.run();
		}
	}

	public WURequestClientListener getWURequestClientListener() {
		return mWURequestClientListener;
	}
	
	public void setWURequestClientListener(WURequestClientListener listener) {
		mWURequestClientListener = listener;
	}

	public Response.Listener<String> getResponseListener() {
		return mResponseListener;
	}

	public void setResponseListener(Response.Listener<String> responseListener) {
		mResponseListener = responseListener;
	}

	public Response.ErrorListener getResponseErrorListener() {
		return mResponseErrorListener;
	}

	public void setResponseErrorListener(Response.ErrorListener responseErrorListener) {
		mResponseErrorListener = responseErrorListener;
	}

	public void setIsLoadingVisible(boolean isLoadingVisible) {
		mIsLoadingVisible = isLoadingVisible;
	}

	public boolean getIsLoadingVisible() {
		return mIsLoadingVisible;
	}

	/**
	 * Writes all eight fields under fixed keys, with the raw mLabel rather than getLabel's
	 * resolved text; for example an arm button saves its stored label, not the localized "full
	 * system arm" string.
	 */
	public JSONObject toJSON() throws JSONException
	{
		JSONObject object = new JSONObject();
		object.put("actionType", mActionType);
		object.put("label", mLabel);
		object.put("camId", mCameraId);
		object.put("partitionId", mPartitionId);
		object.put("uoDeviceId", mUtilityOutputDeviceId);
		object.put("haDeviceUid", mHaDeviceUid);
		object.put("iconId", mIconId);
		object.put("ruleUid", mRuleUid);
		return object;
	}
	
	/**
	 * Keys that are missing or null keep the constructor defaults (0 for actionType, camId and
	 * iconId, -1 for the target ids, null label). A present value that cannot be read as an int
	 * makes getInt throw JSONException. setAction is called last because setActionType alone
	 * builds no Runnable.
	 */
	public static QuickButtonItem fromJSON(Activity activity, JSONObject object) throws JSONException
	{
		QuickButtonItem item = new QuickButtonItem(activity);
		
		if (!object.isNull("actionType"))
		{
			item.setActionType(object.getInt("actionType"));
		}
		
		if (!object.isNull("label"))
		{
			item.setLabel(object.getString("label"));
		}
		
		if (!object.isNull("camId"))
		{
			item.setCameraId(object.getInt("camId"));
		}
		
		if (!object.isNull("partitionId"))
		{
			item.setPartitionId(object.getInt("partitionId"));
		}
		
		if (!object.isNull("uoDeviceId"))
		{
			item.setUtilityOutputDeviceId(object.getInt("uoDeviceId"));
		}
		
		if (!object.isNull("haDeviceUid"))
		{
			item.setHaDeviceUid(object.getInt("haDeviceUid"));
		}
		
		if (!object.isNull("ruleUid"))
		{
			item.setRuleUid(object.getInt("ruleUid"));
		}

		if (!object.isNull("iconId"))
		{
			item.setIconId(object.getInt("iconId"));
		}
		
		item.setAction(item.getActionType());
		
		return item;
	}
	
	/**
	 * Copies the ids, icon and the three delegate listeners, then rebuilds the Runnable from the
	 * action type. A Runnable given through setAction(Runnable) and the loading flag are not
	 * copied. The label comes from getLabel, so for security types the copy stores the resolved
	 * localized text in mLabel.
	 */
	public static QuickButtonItem fromQuickButtonItem(QuickButtonItem buttonItem)
	{
		QuickButtonItem item = new QuickButtonItem(buttonItem.getActivity());
		item.setActionType(buttonItem.getActionType());
		item.setLabel(buttonItem.getLabel());
		item.setCameraId(buttonItem.getCameraId());
		item.setPartitionId(buttonItem.getPartitionId());
		item.setUtilityOutputDeviceId(buttonItem.getUtilityOutputDeviceId());
		item.setHaDeviceUid(buttonItem.getHaDeviceUid());
		item.setRuleUid(buttonItem.getRuleUid());
		item.setIconId(buttonItem.getIconId());
		item.setWURequestClientListener(buttonItem.getWURequestClientListener());
		item.setResponseListener(buttonItem.getResponseListener());
		item.setResponseErrorListener(buttonItem.getResponseErrorListener());
		item.setAction(buttonItem.getActionType());
		
		return item;
	}
	
	/**
	 * Takes the camera id from the argument instead of the list item and sets no delegate
	 * listeners, so callbacks on the new item only clear its loading flag.
	 */
	public static QuickButtonItem fromQuickButtonListItem(Activity activity, int cameraId, QuickButtonListItem buttonItem)
	{
		QuickButtonItem item = new QuickButtonItem(activity);
		item.setActionType(buttonItem.getActionType());
		item.setLabel(buttonItem.getLabel());
		item.setCameraId(cameraId);
		item.setPartitionId(buttonItem.getPartitionId());
		item.setUtilityOutputDeviceId(buttonItem.getUtilityOutputDeviceId());
		item.setHaDeviceUid(buttonItem.getHaDeviceUid());
		item.setRuleUid(buttonItem.getRuleUid());
		item.setIconId(buttonItem.getIconId());
		item.setAction(buttonItem.getActionType());
		
		return item;
	}
	
	/**
	 * Keeps list order; an empty list gives an empty array.
	 */
	public static JSONArray toJSONArray(ArrayList<QuickButtonItem> buttons) throws JSONException
	{
		JSONArray array = new JSONArray();
		
		int count = buttons.size();
		for (int i = 0; i < count; i++)
		{
			array.put(buttons.get(i).toJSON());
		}
		
		return array;
	}
	
	/**
	 * The loading flag is cleared before the delegate is checked, so it resets even when no
	 * delegate is set.
	 */
	@Override
	public void onRequestDone(Object value) 
	{
		mIsLoadingVisible = false;
		if (mWURequestClientListener != null)
		{
			mWURequestClientListener.onRequestDone(value);
		}
	}
	
	@Override
	public void onRequestFailed(String requestName, Object extraData) 
	{
		mIsLoadingVisible = false;
		
		if (mWURequestClientListener != null)
		{
			mWURequestClientListener.onRequestFailed(requestName, extraData);
		}
	}
	
	@Override
	public void onResponse(String value) 
	{
		mIsLoadingVisible = false;
		
		if (mResponseListener != null)
		{
			mResponseListener.onResponse(value);
		}
	}
	
	@Override
	public void onErrorResponse(VolleyError value)
	{
		mIsLoadingVisible = false;
		
		if (mResponseErrorListener != null)
		{
			mResponseErrorListener.onErrorResponse(value);
		}		
	}

	/**
	 * Shows only the action code and raw label, not the ids.
	 */
	@Override
	public String toString() {
		return "QuickButtonItem{" +
				"mActionType=" + mActionType + 
				", mLabel='" + mLabel + '\'' +
				'}';
	}

	/**
	 * Compares the action code, camera, partition, output, device, rule and icon ids, and the raw
	 * mLabel. It ignores the activity, Runnable, delegates and loading flag, so two items read
	 * from the same JSON compare equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		QuickButtonItem that = (QuickButtonItem) o;

		if (mActionType != that.mActionType) return false;
		if (mCameraId != that.mCameraId) return false;
		if (mPartitionId != that.mPartitionId) return false;
		if (mUtilityOutputDeviceId != that.mUtilityOutputDeviceId) return false;
		if (mHaDeviceUid != that.mHaDeviceUid) return false;
		if (mRuleUid != that.mRuleUid) return false;
		if (mIconId != that.mIconId) return false;
		return mLabel != null ? mLabel.equals(that.mLabel) : that.mLabel == null;

	}

	/**
	 * Combines the same fields as equals with the usual 31 multiplier, so equal items hash alike.
	 * For example, action code 2 with a null label gives 2 and then 62 before the ids are folded
	 * in; int overflow simply wraps.
	 */
	@Override
	public int hashCode() {
		int result = mActionType;
		result = 31 * result + (mLabel != null ? mLabel.hashCode() : 0);
		result = 31 * result + mCameraId;
		result = 31 * result + mPartitionId;
		result = 31 * result + mUtilityOutputDeviceId;
		result = 31 * result + mHaDeviceUid;
		result = 31 * result + mRuleUid;
		result = 31 * result + mIconId;
		return result;
	}
}
