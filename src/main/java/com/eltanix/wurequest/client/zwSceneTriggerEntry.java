/*
 * Describes one scene trigger entry as a ksoap2 serializable object with three slots: scened at
 * index 0, type at index 1 and the cpEventIds array at index 2. The index order in getProperty,
 * getPropertyInfo and setProperty must stay aligned, and getPropertyCount caps it at 3. register
 * maps this class and ArrayOfInt so the nested id list reads back as its own type.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class zwSceneTriggerEntry extends BaseObject
{
    /**
     * Declared first but lives at slot 2; the switch cases, not field order, decide the wire
     * order.
     */
    public ArrayOfInt cpEventIds;
    public int scened;
    public int type;

    /**
     * The int fields are autoboxed to Integer on return.
     */
    public Object getProperty(int index)
    {
        switch(index) {
            case 0:
                return this.scened;
            case 1:
                return this.type;
            case 2:
                return this.cpEventIds;
            default:
                return null;
        }
    }

    public int getPropertyCount() {
        return 3;
    }

    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch(index) {
            case 0:
                info.name = "scened";
                info.type = Integer.TYPE;
                return;
            case 1:
                info.name = "type";
                info.type = Integer.TYPE;
                return;
            case 2:
                info.name = "cpEventIds";
                info.type = (new ArrayOfInt()).getClass();
                return;
            default:
        }
    }

    public void setProperty(int index, Object value) {
        switch(index) {
            case 0:
                // Reads the value's text form, so a primitive "7" sets 7; non-numeric text throws
                // NumberFormatException.
                this.scened = Integer.parseInt(value.toString());
                return;
            case 1:
                this.type = Integer.parseInt(value.toString());
                return;
            case 2:
                // Unchecked cast: any value that is not an ArrayOfInt throws ClassCastException.
                this.cpEventIds = ((ArrayOfInt) value);
                return;
            default:
        }
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://alarmservice.example/ELAS", "zwSceneTriggerEntry", this.getClass());
        ArrayOfInt eventIds = new ArrayOfInt();
        eventIds.register(envelope);
    }
}
