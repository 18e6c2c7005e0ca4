/*
 * Typed SOAP list of ResItem elements, each named "ResItem". register maps the array type and then
 * calls ResItem's register, so both the list and its items are mapped by one call.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ArrayOfResItem extends LiteralArrayVector<ResItem> {

	private static final long serialVersionUID = 1L;

	public ArrayOfResItem() {
		super();
	}

	@Override
	protected String getItemDescriptor() {
		return "ResItem";
	}

	@Override
	protected Class<? extends ResItem> getElementClass() {
		return (new ResItem()).getClass();
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", "ArrayOfResItem",
				getClass());

		new ResItem().register(envelope);
	}
}
