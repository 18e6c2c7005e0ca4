/*
 * Typed SOAP list of ContentSeq elements, each named "ContentSeq". register maps the array itself
 * and then lets ContentSeq register its own mapping, so a single call covers both levels.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ArrayOfContentSeq extends LiteralArrayVector<ContentSeq> {

	private static final long serialVersionUID = 1L;

	public ArrayOfContentSeq() {
		super();
	}

	@Override
	protected String getItemDescriptor() {
		return "ContentSeq";
	}

	@Override
	protected Class<? extends ContentSeq> getElementClass() {
		return (new ContentSeq()).getClass();
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", "ArrayOfContentSeq",
				getClass());

		new ContentSeq().register(envelope);
	}

}
