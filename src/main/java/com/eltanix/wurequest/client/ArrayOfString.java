/*
 * Typed SOAP list of String values, each element tagged "string". register maps only the array,
 * because String is a built-in Java class with no register method to delegate to.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ArrayOfString extends LiteralArrayVector<String> {

	private static final long serialVersionUID = 1L;

	public ArrayOfString() {
		super();
	}

	@Override
	protected String getItemDescriptor() {
		return "string";
	}

	@Override
	protected Class<? extends String> getElementClass() {
		return (new String()).getClass();
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", "ArrayOfString", getClass());
	}

}
