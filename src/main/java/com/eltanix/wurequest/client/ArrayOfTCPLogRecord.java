/*
 * Typed SOAP list of TCPLogRecord elements, each named "TCPLogRecord". register maps the array
 * type and then calls TCPLogRecord's register, so the envelope learns both the list and the record
 * type from one call.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ArrayOfTCPLogRecord extends LiteralArrayVector<TCPLogRecord> {

	private static final long serialVersionUID = 1L;

	public ArrayOfTCPLogRecord() {
		super();
	}

	@Override
	protected String getItemDescriptor() {
		return "TCPLogRecord";
	}

	@Override
	protected Class<? extends TCPLogRecord> getElementClass() {
		return (new TCPLogRecord()).getClass();
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", "ArrayOfTCPLogRecord",
				getClass());

		new TCPLogRecord().register(envelope);
	}

}
