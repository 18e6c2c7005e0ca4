/*
 * Typed SOAP list of TCPDevCol elements, each named "TCPDevCol". register maps the array and then
 * delegates to TCPDevCol's register, so a single call lets the envelope handle the list and its
 * elements.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ArrayOfTCPDevCol extends LiteralArrayVector<TCPDevCol> {

	private static final long serialVersionUID = 1L;

	public ArrayOfTCPDevCol() {
		super();
	}

	@Override
	protected String getItemDescriptor() {
		return "TCPDevCol";
	}

	@Override
	protected Class<? extends TCPDevCol> getElementClass() {
		return (new TCPDevCol()).getClass();
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", "ArrayOfTCPDevCol",
				getClass());

		new TCPDevCol().register(envelope);
	}

}
