/*
 * Builds the Logout request: GetSoapParams wraps PassCode in a SoapObject named after the method,
 * register maps that element name to this class, and GetSoapAction joins the namespace and the
 * method name with a slash.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class Logout {

	private static final String METHOD_NAME = "Logout";
 
	
	
	public Logout() {
	}

	public String PassCode;
			

	public SoapObject GetSoapParams() {
		SoapObject s = new SoapObject("http://elecline.com/ELAS", METHOD_NAME);

		s.addProperty("PassCode", this.PassCode);

		return s;
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", METHOD_NAME,
				this.getClass());
	}
	
	public String GetSoapAction()
	{
		return "http://elecline.com/ELAS" + "/" + METHOD_NAME;
	}
}
