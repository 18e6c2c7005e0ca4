/*
 * Typed SOAP list of TCPUser elements, each named "TCPUser". register maps the array and then
 * calls TCPUser's register, so the element type is mapped along with the list.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ArrayOfTCPUser extends LiteralArrayVector<TCPUser> {

	private static final long serialVersionUID = 1L;

	public ArrayOfTCPUser() {
		super();
	}

	@Override
	protected String getItemDescriptor() {
		return "TCPUser";
	}

	@Override
	protected Class<? extends TCPUser> getElementClass() {
		return (new TCPUser()).getClass();
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", "ArrayOfTCPUser",
				getClass());

		new TCPUser().register(envelope);
	}

}
