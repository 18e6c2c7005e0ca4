/*
 * Holds a pair of strings under the lower-case element names key and val, reached at indexes 0 and
 * 1 of the index-keyed accessors. An out-of-range index returns null or does nothing. register
 * maps only this class, because both members are strings.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class KVPair extends BaseObject {

    public String key, val;

    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 0:
                return key;
            case 1:
                return val;
        }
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
                info.name = "key";
                // new String().getClass() is String.class, so both entries are typed as String.
                info.type = new String().getClass();
                break;
            case 1:
                info.name = "val";
                info.type = new String().getClass();
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                // A non-String value throws ClassCastException; null is stored as null.
                key = (String) value;
                break;
            case 1:
                val = (String) value;
                break;
        }
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://alarmserver.example/ELAS", "KVPair", this.getClass());
    }

}
