/*
 * Typed SOAP list of Alert elements. getItemDescriptor names each element "Alert", getElementClass
 * gives the class built for each element, and register maps the array plus Alert's nested types.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ArrayOfAlert extends LiteralArrayVector<Alert> {

	private static final long serialVersionUID = 1L;

	public ArrayOfAlert() {
		super();
	}

	@Override
	protected String getItemDescriptor() {
		return "Alert";
	}

	@Override
	protected Class<? extends Alert> getElementClass() {
		return (new Alert()).getClass();
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", "ArrayOfAlert", getClass());

		new Alert().register(envelope);
	}

}
