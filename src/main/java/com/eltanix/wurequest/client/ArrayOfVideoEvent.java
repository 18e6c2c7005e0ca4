/*
 * Typed SOAP array of VideoEvent items; register maps the array and, via a throwaway VideoEvent,
 * the item type into the envelope, while the overrides give the base class the item class and
 * element name.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ArrayOfVideoEvent extends LiteralArrayVector<VideoEvent> {

	private static final long serialVersionUID = 1L;

	protected Class<? extends VideoEvent> getElementClass() {
		return (Class<? extends VideoEvent>) new VideoEvent().getClass();
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", "ArrayOfVideoEvent",getClass());
		VideoEvent itemTypeObj = new VideoEvent();
		itemTypeObj.register(envelope);
	}

	@Override
	protected String getItemDescriptor() {
		return "VideoEvent";
	}

}
