/*
 * Converts a device type between XML text and the HADevTypeCode enum as a ksoap2 Marshal
 * registered under the HADevType name. readInstance looks up the constant whose name equals the
 * element text, and writeInstance writes the constant's stored string. For each of the four
 * constants that string matches its name, so a written value reads back unchanged.
 */
package com.eltanix.wurequest.client;

import java.io.IOException;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class HADevType implements Marshal {
    protected static final String NAMESPACE = "http://alarmserver.example/ELAS";

    public HADevTypeCode code;

    @Override
    public Object readInstance(XmlPullParser xmlPullParser, String s, String s1, PropertyInfo propertyInfo) throws IOException, XmlPullParserException {
        HADevType hadevtype = new HADevType();
        // Text that matches no constant makes valueOf throw IllegalArgumentException. The lookup
        // is case-sensitive, so "doorlock" does not match DoorLock.
        hadevtype.code = HADevTypeCode.valueOf(xmlPullParser.nextText());
        return hadevtype;
    }

    @Override
    public void writeInstance(XmlSerializer xmlSerializer, Object o) throws IOException {
        HADevType t = (HADevType) o;
        xmlSerializer.text(t.code.mValue);
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping(NAMESPACE, "HADevType", this.getClass(), new HADevType());
    }

    @Override
    public String toString() {
        // Prints the constant's name, for example "HADevType{code=PGMToggle}", or "code=null" when
        // code is unset.
        return "HADevType{" +
                "code=" + code +
                '}';
    }

    public enum HADevTypeCode {
        HA("HA"),
        PGMToggle("PGMToggle"),
        PGMMomentary("PGMMomentary"),
        DoorLock("DoorLock");

        private String mValue;

        HADevTypeCode(String value) {
            mValue = value;
        }
    }

}
