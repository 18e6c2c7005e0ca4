/*
 * Builds the LogoutEx request, which carries PassCode and appleDevToken; GetSoapParams, register
 * and GetSoapAction all use the same namespace and METHOD_NAME.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class LogoutEx {

	private static final String METHOD_NAME = "LogoutEx";
 
	
	
	public LogoutEx() {
	}

	public String PassCode;
	public String appleDevToken;	
	

	public SoapObject GetSoapParams() {
		SoapObject s = new SoapObject("http://elecline.com/ELAS", METHOD_NAME);

		s.addProperty("PassCode", this.PassCode);
		// Properties are added in this order, so the request lists PassCode before appleDevToken.
		s.addProperty("appleDevToken", this.appleDevToken);			
		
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
