/*
 * Request for the CPPartArm SOAP call carrying a pass code and an ArrayOfPartStsOrCtrl of
 * partitions; GetSoapParams adds them in that order, and register maps this type plus the
 * partition array.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class CPPartArm {

	public String PassCode;
	public ArrayOfPartStsOrCtrl Partitions;
	private static final String METHOD_NAME = "CPPartArm";

	public CPPartArm() {
	}

	public SoapObject GetSoapParams() {
		SoapObject request = new SoapObject("http://elecline.com/ELAS", METHOD_NAME);
		request.addProperty("PassCode", PassCode);
		request.addProperty("Partitions", Partitions);
		return request;
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", METHOD_NAME,getClass());
		ArrayOfPartStsOrCtrl itemTypeObj = new ArrayOfPartStsOrCtrl();
		itemTypeObj.register(envelope);
	}

	/**
	 * Get the soap action url for this rpc
	 * @return String the url
	 */
	public String GetSoapAction() {
		// The action is the service namespace, a slash and the method name.
		return "http://elecline.com/ELAS/CPPartArm";
	}


}
