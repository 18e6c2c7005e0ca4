/*
 * Holds a pair of strings like KVPair does, but under the capitalised element names Key and Val,
 * at indexes 0 and 1 of its accessors. XML element names are case-sensitive, so the two classes
 * cannot stand in for each other. register maps the KeyVal name to this class alone.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class KeyVal  extends BaseObject {

    public String Key, Val;

    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 0:
                return Key;
            case 1:
                return Val;
        }
        // An index other than 0 or 1 matches no case and ends up returning this null.
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 2;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable h, PropertyInfo info) {
        switch (index) {
            case 0:
                info.name = "Key";
                info.type = new String().getClass();
                break;
            case 1:
                info.name = "Val";
                info.type = new String().getClass();
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                // A null value is stored as null, and a non-String throws ClassCastException.
                Key = (String) value;
                break;
            case 1:
                Val = (String) value;
                break;
        }
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://alarmserver.example/ELAS", "KeyVal", this.getClass());
    }
}
