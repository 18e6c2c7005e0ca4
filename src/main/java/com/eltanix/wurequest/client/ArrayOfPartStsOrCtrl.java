/*
 * Typed SOAP list of PartStsOrCtrl elements, each named "PartStsOrCtrl". register maps the array
 * and then calls PartStsOrCtrl's register, so the element type is mapped together with the list
 * that holds it.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ArrayOfPartStsOrCtrl extends LiteralArrayVector<PartStsOrCtrl> {

	private static final long serialVersionUID = 1L;

	public ArrayOfPartStsOrCtrl() {
		super();
	}

	@Override
	protected String getItemDescriptor() {
		return "PartStsOrCtrl";
	}

	@Override
	protected Class<? extends PartStsOrCtrl> getElementClass() {
		return (new PartStsOrCtrl()).getClass();
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", "ArrayOfPartStsOrCtrl",
				getClass());

		new PartStsOrCtrl().register(envelope);
	}

}
