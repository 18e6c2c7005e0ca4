/*
 * Typed SOAP array of zwSceneTriggerEntry items; register maps the array and the item type into
 * one envelope.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ArrayOfZwSceneTriggerEntry extends LiteralArrayVector<zwSceneTriggerEntry> {

	private static final long serialVersionUID = 1L;

	protected Class<? extends zwSceneTriggerEntry> getElementClass() {
		return (Class<? extends zwSceneTriggerEntry>) new zwSceneTriggerEntry().getClass();
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", "ArrayOfZwSceneTriggerEntry",getClass());
		zwSceneTriggerEntry itemTypeObj = new zwSceneTriggerEntry();
		itemTypeObj.register(envelope);
	}

	@Override
	protected String getItemDescriptor() {
		// The element name starts with a capital Z, unlike the Java class name, so this string
		// cannot be derived from the class.
		return "ZwSceneTriggerEntry";
	}

}
