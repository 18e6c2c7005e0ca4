/*
 * Builds the MSDHandle request from msdTag, msReport and PassCode, which GetSoapParams adds in
 * that order under the shared namespace and METHOD_NAME.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class MSDHandle {

	private static final String METHOD_NAME = "MSDHandle";
 
	
	
	public MSDHandle() {
	}

	public long msdTag;
	public boolean msReport;
	public String PassCode;
	

	public SoapObject GetSoapParams() {
		SoapObject s = new SoapObject("http://elecline.com/ELAS", METHOD_NAME);

		// The primitive long and boolean are autoboxed into Long and Boolean when passed to
		// addProperty.
		s.addProperty("msdTag", this.msdTag);
		s.addProperty("msReport", this.msReport);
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
