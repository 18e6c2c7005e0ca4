/*
 * Serializes MSDMode as plain element text through a custom ksoap2 Marshal. readInstance turns the
 * text into an MSDModeCode, writeInstance writes it back, and register installs an instance as the
 * marshal for the element.
 */
package com.eltanix.wurequest.client;

import java.io.IOException;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class MSDMode implements Marshal {

    public enum MSDModeCode {
        OFF("OFF"), ON("ON"), Schedule("Schedule");
        
        private MSDModeCode(String val) { mValue = val; }
        private String mValue;
    }

    public MSDModeCode code; 
    
    protected static final String NAMESPACE = "http://elecline.com/ELAS";
    
	@Override
	public Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo expected)
			throws IOException, XmlPullParserException {
		MSDMode result = new MSDMode();
		
		// valueOf needs an exact constant name, so "Schedule" maps to Schedule, while "schedule"
		// or any other text throws IllegalArgumentException.
		result.code = MSDModeCode.valueOf(parser.nextText());
		
		return result;
	}

	@Override
	public void writeInstance(XmlSerializer writer, Object instance) throws IOException {
		// code must be set before writing. Each mValue equals its constant name, so the written
		// text reads back as the same code.
		writer.text(((MSDMode)instance).code.mValue);
	}

	@Override
	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping(NAMESPACE, "MSDMode",
				this.getClass(), new MSDMode());
	}		
}
