/*
 * Lets ksoap2 read and write the ELAS TZStatus element as one TZStatusCode. register adds this
 * class as the Marshal for that element, readInstance builds a fresh TZStatus from the element
 * text, and writeInstance writes the code's string back. The strings equal the constant names, so
 * written text parses back to the same constant.
 */
package com.eltanix.wurequest.client;

import java.io.IOException;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class TZStatus implements Marshal {
	
    protected final static String NAMESPACE = "http://elecline.com/ELAS";
    public TZStatusCode code;

    public enum TZStatusCode {
    	Off("Off"),
    	On("On"),
    	Bypass("Bypass"),
    	UnBypass("UnBypass"),
    	ZStatusNotSet("ZStatusNotSet"),
    	CamImgReq("CamImgReq");
        private String mValue;

        TZStatusCode(String value) {
            mValue = value;
        }
    }

    @Override
    public Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo propInfo)
            throws IOException, XmlPullParserException {
        TZStatus result = new TZStatus();
        // Text that is not exactly one of the six constant names makes valueOf throw
        // IllegalArgumentException.
        result.code = TZStatusCode.valueOf(parser.nextText());
        return result;
    }

    @Override
    public void writeInstance(XmlSerializer writer, Object obj) throws IOException {
        TZStatus status = (TZStatus)obj;
        writer.text(status.code.mValue);
    }

    @Override
    public void register(SoapSerializationEnvelope cm) {
        cm.addMapping(NAMESPACE, "TZStatus", this.getClass(), new TZStatus());
    }
}
