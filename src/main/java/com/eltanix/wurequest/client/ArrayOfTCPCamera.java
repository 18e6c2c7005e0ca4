/*
 * Typed SOAP list of TCPCamera elements, each named "TCPCamera". register maps the array and then
 * delegates to TCPCamera's register, so a single call lets the envelope handle the list and its
 * elements.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ArrayOfTCPCamera extends LiteralArrayVector<TCPCamera> {

	private static final long serialVersionUID = 1L;

	public ArrayOfTCPCamera() {
		super();
	}

	@Override
	protected String getItemDescriptor() {
		return "TCPCamera";
	}

	@Override
	protected Class<? extends TCPCamera> getElementClass() {
		return (new TCPCamera()).getClass();
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", "ArrayOfTCPCamera",
				getClass());

		new TCPCamera().register(envelope);
	}
}
