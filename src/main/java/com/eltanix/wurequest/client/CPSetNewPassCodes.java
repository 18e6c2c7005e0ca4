/*
 * Request for the CPSetNewPassCodes SOAP call carrying a pass code and an ArrayOfTCPUser of users;
 * GetSoapParams adds both in that order, and register maps this type plus the user array.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class CPSetNewPassCodes {

	private static final String METHOD_NAME = "CPSetNewPassCodes";
	public String PassCode;
	public ArrayOfTCPUser Users;

	public CPSetNewPassCodes() {
	}

	public SoapObject GetSoapParams() {
		SoapObject request = new SoapObject("http://elecline.com/ELAS", METHOD_NAME);
		request.addProperty("PassCode", PassCode);
		request.addProperty("Users", Users);
		return request;
	}


	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", METHOD_NAME,getClass());
		ArrayOfTCPUser itemTypeObj = new ArrayOfTCPUser();
		itemTypeObj.register(envelope);
	}


	/**
	 * Get the soap action url for this rpc
	 * @return String the url
	 */
	public String GetSoapAction() {
		// The action is the service namespace, a slash and the method name.
		return "http://elecline.com/ELAS/CPSetNewPassCodes";
	}


}
