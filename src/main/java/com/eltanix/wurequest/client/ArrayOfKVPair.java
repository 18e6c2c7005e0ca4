/*
 * Typed SOAP list of KVPair elements, each named "KVPair". register maps the array type and then
 * calls KVPair's register, so the element mapping comes with the array mapping.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ArrayOfKVPair extends LiteralArrayVector<KVPair> {

	private static final long serialVersionUID = 1L;

	public ArrayOfKVPair() {
		super();
	}

	@Override
	protected String getItemDescriptor() {
		return "KVPair";
	}

	@Override
	protected Class<? extends KVPair> getElementClass() {
		return (new KVPair()).getClass();
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", "ArrayOfKVPair",
				getClass());

		new KVPair().register(envelope);
	}
}
