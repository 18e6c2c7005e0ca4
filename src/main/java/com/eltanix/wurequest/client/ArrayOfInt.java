/*
 * Typed SOAP list of Integer values, each element tagged "int". register maps only the array,
 * because Integer is a built-in Java class with no register method of its own to call.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ArrayOfInt extends LiteralArrayVector<Integer> {

	private static final long serialVersionUID = 1L;

	public ArrayOfInt() {
		super();
	}

	@Override
	protected String getItemDescriptor() {
		return "int";
	}

	@Override
	protected Class<? extends Integer> getElementClass() {
		return (new Integer(0)).getClass();
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", "ArrayOfInt", getClass());
	}

}
