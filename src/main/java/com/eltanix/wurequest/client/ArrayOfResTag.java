/*
 * Typed SOAP list of ResTag elements, each named "ResTag". register maps the array type and then
 * calls ResTag's register, so both the list and its items are mapped by one call.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ArrayOfResTag extends LiteralArrayVector<ResTag> {

	private static final long serialVersionUID = 1L;

	public ArrayOfResTag() {
		super();
	}

	@Override
	protected String getItemDescriptor() {
		return "ResTag";
	}

	@Override
	protected Class<? extends ResTag> getElementClass() {
		return (new ResTag()).getClass();
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", "ArrayOfResTag",
				getClass());

		new ResTag().register(envelope);
	}
}
