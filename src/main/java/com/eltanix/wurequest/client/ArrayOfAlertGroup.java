/*
 * Typed SOAP list of AlertGroup elements, each named "AlertGroup". Alert.register reaches this
 * class, and register here maps AlertGroup's text marshal, so the enum codes inside the list can
 * be read and written.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ArrayOfAlertGroup extends LiteralArrayVector<AlertGroup> {

	private static final long serialVersionUID = 1L;

	public ArrayOfAlertGroup() {
		super();
	}

	@Override
	protected String getItemDescriptor() {
		return "AlertGroup";
	}

	@Override
	protected Class<? extends AlertGroup> getElementClass() {
		return (new AlertGroup()).getClass();
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", "ArrayOfAlertGroup",
				getClass());

		new AlertGroup().register(envelope);
	}
}
