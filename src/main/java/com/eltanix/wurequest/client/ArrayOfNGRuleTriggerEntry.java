/*
 * Typed SOAP list of NGRuleTriggerEntry elements, each named "NGRuleTriggerEntry". register maps
 * the array type and then delegates to NGRuleTriggerEntry's register, so one call on the array is
 * enough for the envelope to handle both levels.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ArrayOfNGRuleTriggerEntry extends LiteralArrayVector<NGRuleTriggerEntry> {

	private static final long serialVersionUID = 1L;

	public ArrayOfNGRuleTriggerEntry() {
		super();
	}

	@Override
	protected String getItemDescriptor() {
		return "NGRuleTriggerEntry";
	}

	@Override
	protected Class<? extends NGRuleTriggerEntry> getElementClass() {
		return (new NGRuleTriggerEntry()).getClass();
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", "ArrayOfNGRuleTriggerEntry",
				getClass());

		new NGRuleTriggerEntry().register(envelope);
	}

}
