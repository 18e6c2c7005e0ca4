/*
 * Response holder for ZWSGetSceneTriggers that ksoap2 fills through index-based property access:
 * index 0 is the TASError result and index 1 is the entries array. getPropertyInfo names each
 * index so incoming elements can be matched, and setProperty stores each parsed value under the
 * same index.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ZWSGetSceneTriggersResponse extends BaseObject {
	public TASError ZWSGetSceneTriggersResult;
	public ArrayOfZwSceneTriggerEntry entries;
	
	public ZWSGetSceneTriggersResponse(){
	}

	public Object getProperty(int propertyIndex){
		switch(propertyIndex){
		case 0:
			return ZWSGetSceneTriggersResult;
		case 1:
			return entries;
		}
		return null;
	}

	public int getPropertyCount(){
		// Must equal the highest index handled in the switches plus one. Indexes outside 0 and 1
		// return null from getProperty, leave info unchanged, and are ignored by setProperty.
		return 2;
	}

	public void getPropertyInfo(int propertyIndex, @SuppressWarnings("rawtypes") Hashtable properties, PropertyInfo info){
		switch(propertyIndex){
		case 0:
			info.name = "ZWSGetSceneTriggersResult";
			info.type = TASError.class;
			break;
		case 1:
			info.name = "entries";
			info.type = ArrayOfZwSceneTriggerEntry.class;
			break;
		}
	}

	public void setProperty(int propertyIndex, Object value){
		switch(propertyIndex){
		case 0:
			ZWSGetSceneTriggersResult = (TASError)value;
			break;
		case 1:
			entries = (ArrayOfZwSceneTriggerEntry)value;
			break;
		}
	}

	public void register(SoapSerializationEnvelope envelope){
		envelope.addMapping("http://alarmservice.example/ELAS", "ZWSGetSceneTriggersResponse" ,this.getClass());
		// The nested types register their own mappings, so the result and the entry list parse
		// into typed objects and the casts in setProperty succeed.
		new TASError().register(envelope);
		new ArrayOfZwSceneTriggerEntry().register(envelope);
	}
}
