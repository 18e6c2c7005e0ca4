/*
 * Turns a design file type enum into XML element text and back, acting as a ksoap2 Marshal for
 * DesignFileType. writeInstance writes the code's text value, and readInstance parses the element
 * text with the enum's valueOf. register installs a new instance as the marshal for this type.
 */
package com.eltanix.wurequest.client;

import java.io.IOException;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Contains project design files type
 */
public class DesignFileType implements Marshal
{
    protected static final String NAMESPACE = "http://elecline.com/ELAS";
    public DesignFileTypeCode code;

    public enum DesignFileTypeCode
    {
        /**
         * Each text value equals its constant name; reading uses valueOf, so the two must stay
         * identical for a value to round-trip.
         */
        Generic("Generic"),
        NavBarLogo("NavBarLogo"),
        SplashScreenLogo("SplashScreenLogo");

        private String mValue;

        DesignFileTypeCode(String value)
        {
            this.mValue = value;
        }
    }

    @Override
    public void writeInstance(final XmlSerializer writer, final Object instance) throws IOException
    {
        // A null code throws NullPointerException here.
        writer.text(((DesignFileType)instance).code.mValue);
    }

    @Override
    public Object readInstance(final XmlPullParser parser, final String namespace, final String name, final PropertyInfo expected) throws IOException,
            XmlPullParserException
    {
        DesignFileType instance = new DesignFileType();
        // Text that matches no constant name, such as a case variant, throws
        // IllegalArgumentException.
        instance.code = DesignFileTypeCode.valueOf(parser.nextText());
        return instance;
    }

    @Override
    public void register(final SoapSerializationEnvelope envelope)
    {
        envelope.addMapping(NAMESPACE, "DesignFileType", getClass(), new DesignFileType());
    }
}
