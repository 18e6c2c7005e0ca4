/*
 * Serializes an AlertGroup as the bare text of its code instead of as child elements. The class
 * acts as its own ksoap2 Marshal: register maps the AlertGroup type to a fresh instance, and that
 * instance then reads and writes the element text.
 */
package com.eltanix.wurequest.client;

import java.io.IOException;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class AlertGroup implements Marshal {
	protected static final String NAMESPACE = "http://elecline.com/ELAS";

	public AlertGroup() {

	}

	public enum AlertGroupCode {
		Fire("Fire"), Burglary("Burglary"), Medical_Emergency(
				"Medical_Emergency"), OpenClose("OpenClose"), Peripherals(
				"Peripherals"), Power("Power"), RFJamming("RFJamming"), Service(
				"Service"), Imaging("Imaging"), CloudRelated("CloudRelated");
		private String mValue;

		AlertGroupCode(String s) {
			mValue = s;
		}
	}

	public AlertGroupCode code;

	@Override
	public Object readInstance(XmlPullParser parser, String namespace, String name,
			PropertyInfo info) throws IOException, XmlPullParserException {
		String txt = parser.nextText();
		AlertGroup alg = new AlertGroup();
		// valueOf needs the text to match a constant name exactly: "OpenClose" gives OpenClose,
		// and any other text throws IllegalArgumentException.
		alg.code = AlertGroupCode.valueOf(txt);
		return alg;
	}

	@Override
	public void writeInstance(XmlSerializer serializer, Object instance)
			throws IOException {
		// Each constant's mValue equals its own name, so the text written here reads back as the
		// same constant.
		serializer.text(((AlertGroup) instance).code.mValue);
	}

	@Override
	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping(NAMESPACE, "AlertGroup", getClass(),
				new AlertGroup());
	}
}
