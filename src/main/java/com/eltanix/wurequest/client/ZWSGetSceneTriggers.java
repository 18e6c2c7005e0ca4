/*
 * Request for the ZWSGetSceneTriggers operation, which carries no parameters. It supplies the SOAP
 * action string and an empty body element in the service namespace, and it maps that element name
 * to this class.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ZWSGetSceneTriggers {
	private static final String METHOD_NAME = "ZWSGetSceneTriggers";
	
	public ZWSGetSceneTriggers(){
	}

	public String GetSoapAction(){
	return "http://alarmservice.example/ELAS/ZWSGetSceneTriggers";
	}

	public SoapObject GetSoapParams(){
	SoapObject param = new SoapObject ("http://alarmservice.example/ELAS", METHOD_NAME);
	return param;
	}

	public void register(SoapSerializationEnvelope envelope){
		envelope.addMapping("http://alarmservice.example/ELAS", "ZWSGetSceneTriggers", this.getClass());
	}
}
