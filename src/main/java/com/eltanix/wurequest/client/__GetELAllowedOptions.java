/*
 * Parameterless request for __GetELAllowedOptions. GetSoapParams builds a new empty body element
 * in the service namespace on each call, GetSoapAction gives the action URI, and register maps the
 * element name to this class.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class __GetELAllowedOptions {
	private static final String METHOD_NAME = "__GetELAllowedOptions";
	
	public __GetELAllowedOptions(){
	}

	public String GetSoapAction(){
	return "http://alarmservice.example/ELAS/__GetELAllowedOptions";
	}

	public SoapObject GetSoapParams(){
	SoapObject param = new SoapObject ("http://alarmservice.example/ELAS", METHOD_NAME);
	return param;
	}

	public void register(SoapSerializationEnvelope envelope){
		envelope.addMapping("http://alarmservice.example/ELAS", "__GetELAllowedOptions", this.getClass());
	}
}
