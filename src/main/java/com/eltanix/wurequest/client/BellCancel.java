/*
 * Request for the BellCancel SOAP call: fill PassCode, then GetSoapParams builds the request body,
 * register maps the type, and GetSoapAction gives the action, which is the service namespace, a
 * slash and the method name.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class BellCancel {

	public String PassCode;
	private static final String METHOD_NAME = "BellCancel";

	public BellCancel() {
	}

	public SoapObject GetSoapParams() {
		SoapObject request = new SoapObject("http://elecline.com/ELAS", METHOD_NAME);
		request.addProperty("PassCode", PassCode);
		return request;
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", METHOD_NAME,getClass());
	}

	/**
	 * Get the soap action url for this rpc
	 * @return String the url
	 */
	public String GetSoapAction() {
		return "http://elecline.com/ELAS/BellCancel";
	}


}
