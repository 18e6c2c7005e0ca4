/*
 * Models one home-automation endpoint and derives its behaviour from genericDeviceClass: setType
 * picks a DEVICE_TYPE, the two UrlPath methods pick request path segments, the two
 * InterfaceDescription methods map the class to an interface id and search interfaces for it, and
 * setOn keeps the status level in step with the on flag. A status object must be present before
 * the six-argument constructor, setOn, isOn, getLevel or the copy constructor run, and interfaces
 * must be set before any description lookup. The copy constructor makes new status and interface
 * objects, whereas the six-argument constructor and the setters store what they are given.
 */
package com.fendavel.irisco.registrationtest;

import com.fendavel.irisco.R;

import java.util.ArrayList;

public class HAEndPointElement {

    /**
     * Holds the same value as MULTILVL_SENSOR_INTF_CC_ID and DEVICE_GENERIC_METER.
     */
    public static final int THERMO_SENSOR_MULTILEVEL=0x31;
	public static final int MULTILVL_DEVICE_SP_ID = 0x3;
	public static final int METER_INTF_CC_ID = 0x32;
	public static final int DOOR_LOCK_INTF_CC_ID = 0x62;
	public static final int ALARM_SENSOR_INTF_CC_ID = 0x71;
	public static final int USER_CODE_INTF_CC_ID = 0x63;
	public static final int BATTERY_INTF_CC_ID = 0x80;
	public static final int SIMPLE_AV_INTF_CC_ID = 0x94;
	public static final int THERMO_SETPT_INTF_CC_ID = 0x43;
	public static final int THERMO_MODE_INTF_CC_ID = 0x40;
	public static final int THERMO_OP_STAT_INTF_CC_ID = 0x42;
	public static final int THERMO_FAN_STAT_INTF_CC_ID = 0x45;
	public static final int THERMO_FAN_MODE_INTF_CC_ID = 0x44;
	public static final int THERMO_SET_BACK_INTF_CC_ID = 0x47;
    final static public int CMD_SETUP_CODE = 0x01;
    final static public int CMD_GET_CODE = 0x02;
    final static public int CMD_REPORT_CODE = 0x03;
    final static public int CMD_SET_CODE = 0x04;

    // ---- SCENE
    final static public int SCENE_INACTIVE = 0x00;
    final static public int SCENE_ACTIVE = 0x01;
    final static public int SCENE_UNKNOWN = 0x02;
    final static public int SCENE_ACTION_TRIGGER = 0x00;
    final static public int SCENE_SCHEDULE_TRIGGER = 0x01;
    final static public int SCENE_EVENT_TRIGGER = 0x02;
    final static public int SCENE_ACT_EVT_TRIGGER = 0x03;
	
	
	  // ---- GENERIC SPECIFIC
    final static public int DEVICE_GENERIC_REMOTE = 0x01;
    final static public int DEVICE_GENERIC_STATIC = 0x02;
    final static public int DEVICE_GENERIC_SIMPLE_AV = 0x03;
    final static public int DEVICE_GENERIC_THRMO = 0x08;
    final static public int DEVICE_GENERIC_METER = 0x31;
    final static public int DEVICE_GENERIC_DOOR = 0x40;
    final static public int DEVICE_GENERIC_ALARM_SENSOR = 0xA1;
    final static public int DEVICE_GENERIC_BIN_SW = 0x10;
    final static public int DEVICE_GENERIC_MULTI_SW = 0x11;
    final static public int DEVICE_GENERIC_BIN_SNR = 0x20;
    final static public int DEVICE_GENERIC_MULTI_SNR = 0x21;

    /**
     * Specific-class values repeat across device groups (0x01 appears for PC, remote, heating,
     * dimmer, basic alarm and normal binary sensor), so a specific class is read together with its
     * generic class, as setType does.
     */
    final static public int DEVICE_SPECIFIC_STATIC_PC = 0x01;
    final static public int DEVICE_SPECIFIC_STATIC_BOX = 0x04;
    final static public int DEVICE_SPECIFIC_STATIC_BOX_1 = 0x07;
    final static public int DEVICE_SPECIFIC_STATIC_TV = 0x06;

    // Appliance specific device class
    // -----------------------------------------
    final static public int DEVICE_SPECIFIC_GENERAL = 0x02;

    // Simple AV Control.
    // 0x01 Simple A/V Control Device
    // -----------------------------------------
    final static public int DEVICE_SPECIFIC_REMOTE = 0x01;

    // Thermo control
    // -----------------------------------------
    final static public int DEVICE_SPECIFIC_HEATING = 0x01;
    final static public int DEVICE_SPECIFIC_SETPOINT = 0x04;
    final static public int DEVICE_SPECIFIC_SETBACK = 0x03;
    final static public int DEVICE_SPECIFIC_SETBACK_SCHEDULE = 0x05;
    final static public int DEVICE_SPECIFIC_GENERAL_V2 = 0x06;

    // DOOR LOCK
    // ---------------------------------------------------------
    final static public int DEVICE_SPECIFIC_NOT = 0x00;

    // ALARM SENSOR
    // ---------------------------------------------------------
    final static public int DEVICE_SPECIFIC_BASIC_ZENSOR_ALARM = 0x03;
    final static public int DEVICE_SPECIFIC_ZENSOR_ALARM = 0x04;
    final static public int DEVICE_SPECIFIC_ADV_SENSOR_ALARM = 0x05;

    final static public int DEVICE_SPECIFIC_BASIC_SMOKE = 0x06;
    final static public int DEVICE_SPECIFIC_BASIC_ZENSOR_SMOKE = 0x08;
    final static public int DEVICE_SPECIFIC_ZENSOR_SMOKE = 0x09;
    final static public int DEVICE_SPECIFIC_ADV_SENSOR_SMOKE = 0x0A;
    final static public int DEVICE_SPECIFIC_ROUTING_ALARM = 0x02;
    final static public int DEVICE_SPECIFIC_BASIC_ALARM = 0x01;
    final static public int DEVICE_SPECIFIC_ROUTING_SMOKE = 0x07;
    final static public int DEVICE_SPECIFIC_ALARM = 0x0B;

    // MULTI LEVEL SWITCH
    // ---------------------------------------------------------
    final static public int DEVICE_SPECIFIC_MULTI_SW_DIMMER = 0x01;
    final static public int DEVICE_SPECIFIC_MULTI_ST_MOTOR = 0x03;

    // BINARY SENSOR
    // ---------------------------------------------------------
    final static public int DEVICE_SPECIFIC_BIN_TIMER = 0x00;
    final static public int DEVICE_SPECIFIC_BIN_NORMAL = 0x01;

	public static final int BINARY_SENSOR_INTF_CC_ID = 0x30;
	public static final int BINARY_SWITCH_INTF_CC_ID = 0x25;
	public static final int MULTILVL_SWITCH_INTF_CC_ID = 0x26;
	public static final int MULTILVL_SENSOR_INTF_CC_ID = 0x31;
	public static final int BASIC_INTF_CC_ID = 0x20;
	/**
	 * Display names double as the toString result; LIGHTING and LIGHTING_DIMMER both use
	 * "Lighting", so equalsName("Lighting") is true for both.
	 */
	public enum DEVICE_TYPE {
		LIGHTING("Lighting"), LIGHTING_DIMMER("Lighting"), CLIMATE_CONTROL("Climate Control"), WATER_HEATRER(
				"Water Heater"), DOOR_LOCK("Door Lock");

		private final String name;

		private DEVICE_TYPE(String s) {
			name = s;
		}

		/**
		 * Exact, case-sensitive match against the display name, not the constant name:
		 * LIGHTING_DIMMER matches "Lighting" but not "LIGHTING_DIMMER".
		 */
		public boolean equalsName(String otherName) {
			// (otherName == null) check is not needed because name.equals(null)
			// returns false
			return otherName == null ? false : name.equals(otherName);
		}

		public String toString() {
			return this.name;
		}
		
		/**
		 * Returns an Android string resource id for the on-action label; CLIMATE_CONTROL and
		 * LIGHTING_DIMMER get R.string.set here and in getTextOff, so their on and off labels are
		 * the same resource.
		 */
		public int getTextOn(){
			switch (this){
			case CLIMATE_CONTROL:
				return R.string.set;
			case DOOR_LOCK:
				return R.string.lock;
			case LIGHTING_DIMMER:
				return R.string.set;
			default:
				return R.string.turn_on;
			}
		}
		
		/**
		 * Mirror of getTextOn: DOOR_LOCK gives unlock, while LIGHTING and WATER_HEATRER fall to
		 * the turn_off default.
		 */
		public int getTextOff(){
			switch (this){
			case CLIMATE_CONTROL:
				return R.string.set;
			case DOOR_LOCK:
				return R.string.unlock;
			case LIGHTING_DIMMER:
				return R.string.set;
			default:
				return R.string.turn_off;
			}
		}
		
	}

	public String name;
	public String location;
	public int description;
	public int genericDeviceClass;
	/**
	 * Affects type only through setType, and only for binary switches, where 0x01 selects
	 * LIGHTING.
	 */
	public int spesificDeviceClass;
	/**
	 * Shared by reference with whoever passed it to the six-argument constructor or setStatus, and
	 * setOn writes into it.
	 */
	public HAEndPointStatus status;

	/**
	 * Stays null after the no-argument constructor and for generic classes setType does not
	 * handle; the device-class setters do not call setType, so it must be rerun after changing
	 * either class.
	 */
	private DEVICE_TYPE type;

	public ArrayList<HAEndPointInterface> interfaces;

	public HAEndPointElement() {

	}

	/**
	 * Deep-copies status and each interface, so later changes to the copy's level or interface
	 * list leave e untouched; the enum type is shared, and a null source interface list stays
	 * null.
	 */
	public HAEndPointElement(HAEndPointElement e) {
		this.description = e.description;
		this.name = e.name;
		this.location = e.location;
		this.genericDeviceClass = e.genericDeviceClass;
		this.spesificDeviceClass = e.spesificDeviceClass;
		this.status = new HAEndPointStatus(e.getStatus());
		this.type = e.type;
		if (e.interfaces != null) {
			this.interfaces = new ArrayList<HAEndPointInterface>();
			for (HAEndPointInterface hai : e.interfaces) {
				this.interfaces.add(new HAEndPointInterface(hai));
			}
		}
	}

	/**
	 * status is kept by reference, and setOn(status.isOn) then rewrites its level for binary
	 * switches and door locks: generic class 0x10 with isOn true and level 40 ends at level 255.
	 * The device classes are assigned first because setOn and setType both read them.
	 */
	public HAEndPointElement(int description, String name, String location, int genericDeviceClass,
			int spesificDeviceClass, HAEndPointStatus status) {
		this.description = description;
		this.name = name;
		this.location = location;
		this.genericDeviceClass = genericDeviceClass;
		this.spesificDeviceClass = spesificDeviceClass;
		this.status = status;
		this.setOn(status.isOn);
		setType();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getDescription() {
		return description;
	}

	public void setDescription(int description) {
		this.description = description;
	}

	public int getGenericDeviceClass() {
		return genericDeviceClass;
	}

	public void setGenericDeviceClass(int genericDeviceClass) {
		this.genericDeviceClass = genericDeviceClass;
	}

	public int getSpesificDeviceClass() {
		return spesificDeviceClass;
	}

	public void setSpesificDeviceClass(int spesificDeviceClass) {
		this.spesificDeviceClass = spesificDeviceClass;
	}

	public HAEndPointStatus getStatus() {
		return status;
	}

	public void setStatus(HAEndPointStatus status) {
		this.status = status;
	}

	public ArrayList<HAEndPointInterface> getInterfaces() {
		return interfaces;
	}

	public void setInterfaces(ArrayList<HAEndPointInterface> interfaces) {
		this.interfaces = interfaces;
	}

	public DEVICE_TYPE getType() {
		return type;
	}

	/**
	 * Binary switch: specific class 0x01 gives LIGHTING and any other value gives WATER_HEATRER.
	 * Multilevel switch, door and thermostat each map to one type; any other generic class, such
	 * as DEVICE_GENERIC_METER, leaves type as it was rather than clearing it.
	 */
	public void setType() {
		switch (genericDeviceClass) {
		case DEVICE_GENERIC_BIN_SW:
			if (spesificDeviceClass == 0x01)
				this.type = DEVICE_TYPE.LIGHTING;
			else
				this.type = DEVICE_TYPE.WATER_HEATRER;
			break;
		case DEVICE_GENERIC_MULTI_SW:
			this.type = DEVICE_TYPE.LIGHTING_DIMMER;
			break;
		case DEVICE_GENERIC_DOOR:
			this.type = DEVICE_TYPE.DOOR_LOCK;
			break;

		case DEVICE_GENERIC_THRMO:
			type = DEVICE_TYPE.CLIMATE_CONTROL;
			break;
		}
	}

	/**
	 * Path segment for reading state; returns null for generic classes outside the four handled,
	 * so callers must check before building a request. Thermostats read from the sensor path but
	 * write through a separate setpoint path in getSetMethodUrlPath.
	 */
	public String getGetMethodUrlPath() {
		switch (genericDeviceClass) {
		case DEVICE_GENERIC_BIN_SW:
			return "bin_sw";
		case DEVICE_GENERIC_MULTI_SW:
			return "multi_lvl_sw";
		case DEVICE_GENERIC_THRMO:
			return "multi_lvl_snsr";
		case DEVICE_GENERIC_DOOR:
			return "zwif_dlck";
		}
		return null;
	}

	public String getSetMethodUrlPath() {
		switch (genericDeviceClass) {
		case DEVICE_GENERIC_BIN_SW:
			return "zwif_switch";
		case DEVICE_GENERIC_MULTI_SW:
			return "zwif_level";
		case DEVICE_GENERIC_THRMO:
			return "zwif_thrmo_setp";
		case DEVICE_GENERIC_DOOR:
			return "zwif_dlck";
		}
		return null;
	}

	/**
	 * Maps the generic class to an interface id and looks up its description; 0 comes back both
	 * for an unhandled class and for a missing interface, so the two cases look alike to callers.
	 */
	public int getGetInterfaceDescription() {
		switch (genericDeviceClass) {
		case DEVICE_GENERIC_BIN_SW:
			return getInterfaceDescriptionForId(BINARY_SWITCH_INTF_CC_ID);
		case DEVICE_GENERIC_MULTI_SW:
			return getInterfaceDescriptionForId(MULTILVL_SWITCH_INTF_CC_ID);
		case DEVICE_GENERIC_THRMO:
			return getInterfaceDescriptionForId(MULTILVL_SENSOR_INTF_CC_ID);
		case DEVICE_GENERIC_DOOR:
			return getInterfaceDescriptionForId(DOOR_LOCK_INTF_CC_ID);
		}
		return 0;
	}
	/**
	 * Same as getGetInterfaceDescription except that thermostats look up THERMO_SETPT_INTF_CC_ID
	 * instead of the multilevel sensor id.
	 */
	public int getSetInterfaceDescription() {
		switch (genericDeviceClass) {
		case DEVICE_GENERIC_BIN_SW:
			return getInterfaceDescriptionForId(BINARY_SWITCH_INTF_CC_ID);
		case DEVICE_GENERIC_MULTI_SW:
			return getInterfaceDescriptionForId(MULTILVL_SWITCH_INTF_CC_ID);
		case DEVICE_GENERIC_THRMO:
			return getInterfaceDescriptionForId(THERMO_SETPT_INTF_CC_ID);
		case DEVICE_GENERIC_DOOR:
			return getInterfaceDescriptionForId(DOOR_LOCK_INTF_CC_ID);
		}
		return 0;
	}
	
	/**
	 * Door locks take a mode field and all other classes a value field: newLevel 255 gives
	 * "mode=255" for a door and "value=255" for a switch.
	 */
	public String getLevelTextForRequestBody(int newLevel){
		if (genericDeviceClass == DEVICE_GENERIC_DOOR)
			return "mode=" + newLevel;
		return	"value=" + newLevel;
	}

	/**
	 * Linear scan returning the first interface with a matching id, so later duplicates are
	 * ignored; 0 when none matches.
	 */
	public int getInterfaceDescriptionForId(int interfac_id) {
		for (HAEndPointInterface hai : interfaces) {
			if (hai.interfaceId == interfac_id)
				return hai.interfaceDescription;

		}
		return 0;
	}

	public boolean isOn() {
		return status.isOn();
	}

	public double getLevel() {
		return status.getLevel();
	}

	/**
	 * Binary switches and door locks get level 255 when on and 0 when off; multilevel switches
	 * keep their current level, and other classes change only the flag.
	 */
	public void setOn(boolean on) {
		status.setOn(on);
		
		switch (genericDeviceClass) {
		case DEVICE_GENERIC_BIN_SW:
			status.setLevel(on ? 255 : 0);
			break;
		case DEVICE_GENERIC_MULTI_SW:

			break;
		case DEVICE_GENERIC_DOOR:
			status.setLevel(on ? 255 : 0);
			break;
		}

	}

	/**
	 * Returns name, which is null after the no-argument constructor until it is set.
	 */
	@Override
	public String toString() {
		return name;
	}
}
