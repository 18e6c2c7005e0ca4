/*
 * Typed SOAP array of TEventGroupInfo items; register adds a mapping for the array and then has a
 * fresh item register its own type, so one call covers both, while the overrides name the item
 * class and element.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ArrayOfTEventGroupInfo extends LiteralArrayVector<TEventGroupInfo> {

	private static final long serialVersionUID = 1L;

	protected Class<? extends TEventGroupInfo> getElementClass() {
		return (Class<? extends TEventGroupInfo>) new TEventGroupInfo().getClass();
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", "ArrayOfTEventGroupInfo",getClass());
		TEventGroupInfo itemTypeObj = new TEventGroupInfo();
		itemTypeObj.register(envelope);
	}

	@Override
	protected String getItemDescriptor() {
		return "TEventGroupInfo";
	}

}
