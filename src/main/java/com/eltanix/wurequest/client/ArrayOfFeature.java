/*
 * Typed SOAP list of Feature elements, each named "Feature". register adds the array mapping first
 * and then calls Feature's own register, so both levels are mapped in one call.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ArrayOfFeature extends LiteralArrayVector<Feature> {

	private static final long serialVersionUID = 1L;

	public ArrayOfFeature() {
		super();
	}

	@Override
	protected String getItemDescriptor() {
		return "Feature";
	}

	@Override
	protected Class<? extends Feature> getElementClass() {
		return (new Feature()).getClass();
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", "ArrayOfFeature",
				getClass());

		new Feature().register(envelope);
	}

}
