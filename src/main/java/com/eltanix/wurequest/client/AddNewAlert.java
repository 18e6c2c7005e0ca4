/*
 * Builds the SOAP request for the AddNewAlert operation. The caller sets alert, GetSoapParams
 * wraps it as the single "alert" property, and GetSoapAction returns the matching action string.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class AddNewAlert {
	private static final String METHOD_NAME = "AddNewAlert";
	public Alert alert;

	public SoapObject GetSoapParams() {
		SoapObject request = new SoapObject("http://elecline.com/ELAS", METHOD_NAME);
		request.addProperty("alert", alert);
		return request;
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", "AddNewAlert", getClass());

		// Registering Alert also maps ArrayOfAlertGroup and, through it, AlertGroup, so this one
		// call covers every type the request contains.
		new Alert().register(envelope);
	}

	public String GetSoapAction() {
		return "http://elecline.com/ELAS" + "/" + METHOD_NAME;
	}

}
