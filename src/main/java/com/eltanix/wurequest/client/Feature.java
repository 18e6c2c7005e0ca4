/*
 * Turns a feature enum into XML element text and back, acting as a ksoap2 Marshal for Feature.
 * writeInstance writes the code's text value, readInstance parses the element text with valueOf,
 * and register installs a new Feature as the marshal.
 */
package com.eltanix.wurequest.client;

import java.io.IOException;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class Feature implements Marshal {

    protected static final String NAMESPACE = "http://elecline.com/ELAS";

    public FeatureCode code;

    public enum FeatureCode {
        /**
         * The text value equals the constant name, which readInstance relies on through valueOf.
         */
        AddMasterUser("AddMasterUser");

        private String mValue;

        FeatureCode(String value) {
            this.mValue = value;
        }
    }

    @Override
    public void writeInstance(XmlSerializer writer, Object instance) throws IOException {
        // A null code throws NullPointerException.
        writer.text(((Feature)instance).code.mValue);
    }

    @Override
    public Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo expected) throws IOException, XmlPullParserException {
        Feature instance = new Feature();
        // Text other than a constant name throws IllegalArgumentException.
        instance.code = FeatureCode.valueOf(parser.nextText());
        return instance;
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping(NAMESPACE,"Feature", getClass(), new Feature());
    }


}
