/*
 * Typed SOAP array holding TCPZone items; register maps the array and its item type into one
 * envelope, and the overrides give the base class the item class and item name.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ArrayOfTCPZone extends LiteralArrayVector<TCPZone> {

	private static final long serialVersionUID = 1L;

	protected Class<? extends TCPZone> getElementClass() {
		return (Class<? extends TCPZone>) new TCPZone().getClass();
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", "ArrayOfTCPZone",getClass());
		TCPZone itemTypeObj = new TCPZone();
		itemTypeObj.register(envelope);
	}

	@Override
	protected String getItemDescriptor() {
		return "TCPZone";
	}

}
