/*
 * Request for the CPArm SOAP call carrying a pass code and the requested TSysStatus; GetSoapParams
 * adds both as properties in that order, and register maps this type along with TSysStatus.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class CPArm {

	public String PassCode;
	public TSysStatus NewSystemStatus;
	private static final String METHOD_NAME = "CPArm";

	public CPArm() {
	}

	public SoapObject GetSoapParams() {
		SoapObject request = new SoapObject("http://elecline.com/ELAS", METHOD_NAME);
		request.addProperty("PassCode", PassCode);
		request.addProperty("NewSystemStatus", NewSystemStatus);
		return request;
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", METHOD_NAME,getClass());
		TSysStatus itemTypeObj = new TSysStatus();
		itemTypeObj.register(envelope);
	}

	/**
	 * Get the soap action url for this rpc
	 * @return String the url
	 */
	public String GetSoapAction() {
		// The action is the service namespace, a slash and the method name.
		return "http://elecline.com/ELAS/CPArm";
	}


}
