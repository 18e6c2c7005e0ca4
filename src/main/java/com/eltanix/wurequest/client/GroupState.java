/*
 * Converts a group state between its XML text and the GroupStateCode enum as a ksoap2 Marshal.
 * readInstance reads the element's text and looks up the constant of that name; writeInstance
 * writes the constant's stored string. Each constant's string equals its own name, so written text
 * reads back as the same constant. register maps the GroupState name to this class, with a fresh
 * instance as the marshal.
 */
package com.eltanix.wurequest.client;

import java.io.IOException;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class GroupState implements Marshal {
    protected static final String NAMESPACE = "http://alarmserver.example/ELAS";

    public GroupStateCode code;

    @Override
    public Object readInstance(XmlPullParser xmlPullParser, String s, String s1, PropertyInfo propertyInfo) throws IOException, XmlPullParserException {
        GroupState hadevtype = new GroupState();
        // Text that names no constant, such as "armed", makes valueOf throw
        // IllegalArgumentException.
        hadevtype.code = GroupStateCode.valueOf(xmlPullParser.nextText());
        return hadevtype;
    }

    @Override
    public void writeInstance(XmlSerializer xmlSerializer, Object o) throws IOException {
        GroupState t = (GroupState) o;
        // code must be set, or reading mValue throws NullPointerException.
        xmlSerializer.text(t.code.mValue);
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping(NAMESPACE, "GroupState", this.getClass(), new GroupState());
    }


    public enum GroupStateCode {
        NotSet("NotSet"),
        NotReady("NotReady"),
        Ready("Ready"),
        Arm("Arm"),
        GlobalArm("GlobalArm");

        private String mValue;

        GroupStateCode(String value) {
            mValue = value;
        }
    }

}
