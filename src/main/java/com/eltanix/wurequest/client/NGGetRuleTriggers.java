/*
 * Builds the NGGetRuleTriggers request, which sends currentNGRuleIDs as an ArrayOfUnsignedInt;
 * register maps both this class and the array type on the envelope.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class NGGetRuleTriggers {

	private static final String METHOD_NAME = "NGGetRuleTriggers";
 
	
	
	public NGGetRuleTriggers() {
	}

	public ArrayOfUnsignedInt currentNGRuleIDs;
	

	public SoapObject GetSoapParams() {
		SoapObject s = new SoapObject("http://elecline.com/ELAS", METHOD_NAME);

		// The whole array is added as a single nested property.
		s.addProperty("currentNGRuleIDs", this.currentNGRuleIDs);

		return s;
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", METHOD_NAME,
				this.getClass());
		(new ArrayOfUnsignedInt()).register(envelope);
	}
	
	public String GetSoapAction()
	{
		return "http://elecline.com/ELAS" + "/" + METHOD_NAME;
	}
}
