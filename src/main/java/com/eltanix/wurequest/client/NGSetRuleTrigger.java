/*
 * Builds the NGSetRuleTrigger request around one NGRuleTriggerEntry; register maps this class and
 * the entry type, which in turn maps ArrayOfInt, under the shared namespace.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class NGSetRuleTrigger {

	private static final String METHOD_NAME = "NGSetRuleTrigger";
 
	
	
	public NGSetRuleTrigger() {
	}

	public NGRuleTriggerEntry entry;
	

	public SoapObject GetSoapParams() {
		SoapObject s = new SoapObject("http://elecline.com/ELAS", METHOD_NAME);

		// The entry is added as a single nested property named entry.
		s.addProperty("entry", this.entry);

		return s;
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", METHOD_NAME,
				this.getClass());
		(new NGRuleTriggerEntry()).register(envelope);
	}
	
	public String GetSoapAction()
	{
		return "http://elecline.com/ELAS" + "/" + METHOD_NAME;
	}
}
