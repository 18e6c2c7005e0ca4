/*
 * Typed SOAP array holding TCustomerForwards items; register maps the array and, through a
 * throwaway item instance, the item type, while the overrides give the base class the item class
 * and element name.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ArrayOfTCustomerForwards extends LiteralArrayVector<TCustomerForwards> {

	private static final long serialVersionUID = 1L;

	protected Class<? extends TCustomerForwards> getElementClass() {
		return (Class<? extends TCustomerForwards>) new TCustomerForwards().getClass();
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", "ArrayOfTCustomerForwards",getClass());
		TCustomerForwards itemTypeObj = new TCustomerForwards();
		itemTypeObj.register(envelope);
	}

	@Override
	protected String getItemDescriptor() {
		return "TCustomerForwards";
	}

}
