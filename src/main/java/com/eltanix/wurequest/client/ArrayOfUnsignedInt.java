/*
 * SOAP array whose items are held as Java Integer values but described to the service by the XML
 * Schema name unsignedInt.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ArrayOfUnsignedInt extends LiteralArrayVector<Integer> {

	private static final long serialVersionUID = 1L;

	protected Class<? extends Integer> getElementClass() {
		return (Class<? extends Integer>) new Integer(0).getClass();
	}

	/**
	 * Only the array is mapped here, since Integer has no register method of its own to map an
	 * item type.
	 */
	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", "ArrayOfUnsignedInt",getClass());
	}

	@Override
	protected String getItemDescriptor() {
		return "unsignedInt";
	}

}
