/*
 * Typed SOAP array of THADevice items, used as the device list sent by CPSetHADeviceStatus;
 * register maps the array and the item type, and the overrides name the item class and element.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ArrayOfTHADevice extends LiteralArrayVector<THADevice> {

	private static final long serialVersionUID = 1L;

	protected Class<? extends THADevice> getElementClass() {
		return (Class<? extends THADevice>) new THADevice().getClass();
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", "ArrayOfTHADevice", getClass());
		THADevice itemTypeObj = new THADevice();
		itemTypeObj.register(envelope);
	}

	@Override
	protected String getItemDescriptor() {
		return "THADevice";
	}

}
