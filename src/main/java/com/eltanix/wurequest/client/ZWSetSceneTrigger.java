/*
 * Request for ZWSetSceneTrigger that sends a single entry property inside a body element in the
 * service namespace. GetSoapParams reads the entry field when it is called, so entry must be set
 * before the request is passed to the client.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ZWSetSceneTrigger {
	private static final String METHOD_NAME = "ZWSetSceneTrigger";
	public zwSceneTriggerEntry entry;
	
	public ZWSetSceneTrigger(){
	}

	public String GetSoapAction(){
	return "http://alarmservice.example/ELAS/ZWSetSceneTrigger";
	}

	public SoapObject GetSoapParams(){
	SoapObject param = new SoapObject ("http://alarmservice.example/ELAS", METHOD_NAME);
	param.addProperty("entry", entry);
	return param;
	}

	public void register(SoapSerializationEnvelope envelope){
		envelope.addMapping("http://alarmservice.example/ELAS", "ZWSetSceneTrigger", this.getClass());
		// Registers the entry's type as well, so its mapping is present whenever this request is
		// registered.
		new zwSceneTriggerEntry().register(envelope);
	}
}
