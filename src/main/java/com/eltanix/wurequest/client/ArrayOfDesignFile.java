/*
 * Typed SOAP list of DesignFile elements, each named "DesignFile". register maps the array type
 * and then delegates to DesignFile, so the element type is also known to the envelope.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ArrayOfDesignFile extends LiteralArrayVector<DesignFile> {

	private static final long serialVersionUID = 1L;

	public ArrayOfDesignFile() {
		super();
	}

	@Override
	protected String getItemDescriptor() {
		return "DesignFile";
	}

	@Override
	protected Class<? extends DesignFile> getElementClass() {
		return (new DesignFile()).getClass();
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", "ArrayOfDesignFile",
				getClass());

		new DesignFile().register(envelope);
	}

}
