/*
 * Marshals a three-state boolean as the plain text of an element: True, False or BoolNotSet.
 * register maps the TBool type to this class with an instance as its marshal, so the envelope
 * calls readInstance and writeInstance for such elements.
 */
package com.eltanix.wurequest.client;

import java.io.IOException;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class TBool implements Marshal {

    protected static final String NAMESPACE = "http://alarmservice.example/ELAS";

    public TBool.TBoolCode code;
    public enum TBoolCode {
        False("False"),
        True("True"),
        // not set
        BoolNotSet("BoolNotSet");


        private String mValue;

        TBoolCode(String value) {
            this.mValue = value;
        }
    }

    @Override
    public Object readInstance(XmlPullParser xmlPullParser, String namespace, String name, PropertyInfo propertyInfo) throws IOException, XmlPullParserException {
        TBool error = new TBool();
        // valueOf needs the exact constant name, so "True" parses but "true" or an empty element
        // throws IllegalArgumentException.
        error.code = TBoolCode.valueOf(xmlPullParser.nextText());
        return error;
    }

    @Override
    public void writeInstance(XmlSerializer xmlSerializer, Object obj) throws IOException {
        // Each mValue equals its constant's name, so what is written reads back to the same code;
        // code must be set first or this throws NullPointerException.
        xmlSerializer.text(((TBool)obj).code.mValue);
    }


    /**
     * Internally registers the object within the runtime and prepares it
     * for XML serialization
     *
     * @param envelope
     */
    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping(NAMESPACE, "TBool", this.getClass(), new TBool());
    }
}
