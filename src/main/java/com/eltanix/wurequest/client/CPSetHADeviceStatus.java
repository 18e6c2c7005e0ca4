/*
 * Request for the CPSetHADeviceStatus SOAP call carrying a pass code and an ArrayOfTHADevice list;
 * GetSoapParams builds the body in that order, and register maps this type and, through the array,
 * THADevice too.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class CPSetHADeviceStatus {

	private static final String METHOD_NAME = "CPSetHADeviceStatus";
	public String PassCode;
	public ArrayOfTHADevice Devices;

	public CPSetHADeviceStatus() {
	}

	public SoapObject GetSoapParams() {
		SoapObject request = new SoapObject("http://elecline.com/ELAS", METHOD_NAME);
		request.addProperty("PassCode", PassCode);
		request.addProperty("Devices", Devices);
		return request;
	}


	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", METHOD_NAME,getClass());
		ArrayOfTHADevice itemTypeObj = new ArrayOfTHADevice();
		itemTypeObj.register(envelope);
	}


	/**
	 * Get the soap action url for this rpc
	 * @return String the url
	 */
	public String GetSoapAction() {
		// The action is the service namespace, a slash and the method name.
		return "http://elecline.com/ELAS/CPSetHADeviceStatus";
	}


}
