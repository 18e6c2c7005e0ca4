/*
 * Typed SOAP list of GroupStsOrCtrl elements, with each element named "GroupStsOrCtrl". register
 * maps the array and then delegates to GroupStsOrCtrl, so one call on the array also maps its
 * element type.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ArrayOfGroupStsOrCtrl extends LiteralArrayVector<GroupStsOrCtrl> {

	private static final long serialVersionUID = 1L;

	public ArrayOfGroupStsOrCtrl() {
		super();
	}

	@Override
	protected String getItemDescriptor() {
		return "GroupStsOrCtrl";
	}

	@Override
	protected Class<? extends GroupStsOrCtrl> getElementClass() {
		return (new GroupStsOrCtrl()).getClass();
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", "ArrayOfGroupStsOrCtrl",
				getClass());

		new GroupStsOrCtrl().register(envelope);
	}

}
