/*
 * Builds the MSDSetup request, whose only parameter is an MSDSetting; register also maps the
 * nested MSDSetting, MSDMode and SoapDate types.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class MSDSetup {

	private static final String METHOD_NAME = "MSDSetup";
 
	
	
	public MSDSetup() {
	}

	public MSDSetting msdSettings;
		

	public SoapObject GetSoapParams() {
		SoapObject s = new SoapObject("http://elecline.com/ELAS", METHOD_NAME);

		// msdSettings is added as one nested object, and its own accessors supply the child
		// elements.
		s.addProperty("msdSettings", this.msdSettings);

		return s;
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", METHOD_NAME,
				this.getClass());
		(new MSDSetting()).register(envelope);
	}
	
	public String GetSoapAction()
	{
		return "http://elecline.com/ELAS" + "/" + METHOD_NAME;
	}
}
