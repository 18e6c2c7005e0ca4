/*
 * Carries one zware record, two integers (ID, CPKey) and three strings (RAC, PIN, Triggers),
 * through ksoap2 serialization. Slots run from 0 to 4 in the order ID, CPKey, RAC, PIN, Triggers,
 * and each switch method uses that same order. Integer slots are parsed from the value's text
 * form, while string slots are cast directly. register maps only this class because none of its
 * slots is a nested complex type.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class zware extends BaseObject
{
    /**
     * Field declaration order is not the wire order; the switch cases below decide it.
     */
    public int CPKey;
    public int ID;
    public String PIN;
    public String RAC;
    public String Triggers;

    public Object getProperty(int index)
    {
        switch(index) {
            case 0:
                return this.ID;
            case 1:
                return this.CPKey;
            case 2:
                return this.RAC;
            case 3:
                return this.PIN;
            case 4:
                return this.Triggers;
            default:
                return null;
        }
    }

    /**
     * Five slots, indices 0 to 4; any other index returns null from getProperty, leaves info
     * unchanged, or is ignored on set.
     */
    public int getPropertyCount() {
        return 5;
    }

    /**
     * The string slots take their type from an empty String instance, so they report String.class.
     */
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch(index) {
            case 0:
                info.name = "ID";
                info.type = Integer.TYPE;
                return;
            case 1:
                info.name = "CPKey";
                info.type = Integer.TYPE;
                return;
            case 2:
                info.name = "RAC";
                info.type =(new String()).getClass();
                return;
            case 3:
                info.name = "PIN";
                info.type = (new String()).getClass();
                return;
            case 4:
                info.name = "Triggers";
                info.type = (new String()).getClass();
                return;
            default:
        }
    }

    public void setProperty(int index, Object value) {
        switch(index) {
            case 0:
                // value.toString() accepts either a String or a boxed number, so "15" gives 15;
                // text that is not an int throws NumberFormatException.
                this.ID = Integer.parseInt(value.toString());
                return;
            case 1:
                this.CPKey = Integer.parseInt(value.toString());
                return;
            case 2:
                // A direct cast, so a non-String value throws ClassCastException, while null is
                // stored as null.
                this.RAC = ((String) value);
                return;
            case 3:
                this.PIN = ((String) value);
                return;
            case 4:
                this.Triggers = ((String) value);
                return;
            default:
        }
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://alarmservice.example/ELAS", "zware", this.getClass());
    }
}
