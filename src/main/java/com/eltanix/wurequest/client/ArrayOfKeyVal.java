/*
 * Typed SOAP list of KeyVal elements, each named "KeyVal". register maps the array and then
 * delegates to KeyVal's register, so the envelope can also build the individual items.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ArrayOfKeyVal extends LiteralArrayVector<KeyVal> {

	private static final long serialVersionUID = 1L;

	public ArrayOfKeyVal() {
		super();
	}

	@Override
	protected String getItemDescriptor() {
		return "KeyVal";
	}

	@Override
	protected Class<? extends KeyVal> getElementClass() {
		return (new KeyVal()).getClass();
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", "ArrayOfKeyVal",
				getClass());

		new KeyVal().register(envelope);
	}

}
