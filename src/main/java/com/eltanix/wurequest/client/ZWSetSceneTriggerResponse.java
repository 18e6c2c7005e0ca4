/*
 * Response holder for ZWSetSceneTrigger with a single TASError result at property index 0. ksoap2
 * reaches it through the count, info, get and set methods, which must all agree on that index.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ZWSetSceneTriggerResponse extends BaseObject {
	public TASError ZWSetSceneTriggerResult;
	
	public ZWSetSceneTriggerResponse(){
	}

	public Object getProperty(int propertyIndex){
		switch(propertyIndex){
		case 0:
			return ZWSetSceneTriggerResult;
		}
		return null;
	}

	public int getPropertyCount(){
		// Any index other than 0 returns null from getProperty and is ignored by getPropertyInfo
		// and setProperty.
		return 1;
	}

	public void getPropertyInfo(int propertyIndex, @SuppressWarnings("rawtypes") Hashtable properties, PropertyInfo info){
		switch(propertyIndex){
		case 0:
			info.name = "ZWSetSceneTriggerResult";
			info.type = TASError.class;
			break;
		}
	}

	public void setProperty(int propertyIndex, Object value){
		switch(propertyIndex){
		case 0:
			// The cast throws ClassCastException if the parsed value is not a TASError. Register
			// maps TASError below so that parsing produces that type.
			ZWSetSceneTriggerResult = (TASError)value;
			break;
		}
	}

	public void register(SoapSerializationEnvelope envelope){
		envelope.addMapping("http://alarmservice.example/ELAS", "ZWSetSceneTriggerResponse" ,this.getClass());
		new TASError().register(envelope);
	}
}
