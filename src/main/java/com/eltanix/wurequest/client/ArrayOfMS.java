/*
 * Typed SOAP list of MS elements, each named "MS". register maps the array and then calls MS's own
 * register, so a single call maps both the list and its element type.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ArrayOfMS extends LiteralArrayVector<MS> {

	private static final long serialVersionUID = 1L;

	public ArrayOfMS() {
		super();
	}

	@Override
	protected String getItemDescriptor() {
		return "MS";
	}

	@Override
	protected Class<? extends MS> getElementClass() {
		return (new MS()).getClass();
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", "ArrayOfMS",
				getClass());

		new MS().register(envelope);
	}

}
