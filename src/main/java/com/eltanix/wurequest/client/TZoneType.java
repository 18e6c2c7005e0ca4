/*
 * Converts the ELAS TZoneType element text to and from a TZoneTypeCode for ksoap2. Once register
 * has added this class as the element's Marshal, the envelope calls readInstance to parse the text
 * into a new TZoneType and writeInstance to write the code's string. Each string equals its
 * constant's name, so a value round-trips unchanged.
 */
package com.eltanix.wurequest.client;

import java.io.IOException;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class TZoneType implements Marshal {
	
    protected final static String NAMESPACE = "http://elecline.com/ELAS";
    public TZoneTypeCode code;
    
    public enum TZoneTypeCode {
    	NotUsed("NotUsed"),
    	Normal("Normal"),
    	EntryExit("EntryExit"),
    	Follower("Follower"),
    	PanicZone("PanicZone"),
    	Emergency("Emergency"),
    	Fire("Fire"),
    	TwentyFourHours("TwentyFourHours"),
    	KeyBox("KeyBox"),
    	GAS("GAS"),
    	FLOOT("FLOOT"),
    	ENVIRONMENTAL("ENVIRONMENTAL"),
    	NO_MOTION("NO_MOTION"),
    	KeySwitch("KeySwitch"),
    	CrashNSmash("CrashNSmash"),
    	Unknown("Unknown");
    	
        private String mValue;

        TZoneTypeCode(String value) {
            mValue = value;
        }
    }

    @Override
    public Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo propInfo)
            throws IOException, XmlPullParserException {
        TZoneType result = new TZoneType();
        // Matching is exact and case-sensitive against the constant names, such as GAS or
        // TwentyFourHours, and any other text makes valueOf throw IllegalArgumentException.
        result.code = TZoneTypeCode.valueOf(parser.nextText());
        return result;
    }

    @Override
    public void writeInstance(XmlSerializer writer, Object obj) throws IOException {
        TZoneType status = (TZoneType)obj;
        // code must be set, since its string is read directly.
        writer.text(status.code.mValue);
    }

    @Override
    public void register(SoapSerializationEnvelope cm) {
        cm.addMapping(NAMESPACE, "TZoneType", this.getClass(), new TZoneType());
    }
}
