/*
 * Typed SOAP list of TCPDevice elements, each named "TCPDevice". register maps the array and then
 * delegates to TCPDevice's register, so a single call lets the envelope handle the list and its
 * elements.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ArrayOfTCPDevice extends LiteralArrayVector<TCPDevice> {

	private static final long serialVersionUID = 1L;

	public ArrayOfTCPDevice() {
		super();
	}

	@Override
	protected String getItemDescriptor() {
		return "TCPDevice";
	}

	@Override
	protected Class<? extends TCPDevice> getElementClass() {
		return (new TCPDevice()).getClass();
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", "ArrayOfTCPDevice",
				getClass());

		new TCPDevice().register(envelope);
	}

}
