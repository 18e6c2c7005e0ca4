/*
 * Groups a device type number with a nested ArrayOfTCPDevice list as a two-property SOAP object.
 * Index 0 is DevType and index 1 is DevList in all three property methods. register also maps
 * ArrayOfTCPDevice so the nested list can be built when a reply is read.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class TCPDevCol  extends BaseObject {

    public int DevType;
    public ArrayOfTCPDevice DevList;

    @Override
    public Object getProperty(int idx) {
        // Indices other than 0 and 1 return null, and DevType comes back boxed as an Integer.
        switch (idx) {
            case 0:
                return this.DevType;
            case 1:
                return this.DevList;
            default:
                return null;
        }
    }

    @Override
    public int getPropertyCount() {
        return 2;
    }

    @Override
    public void getPropertyInfo(int idx, Hashtable hashtable, PropertyInfo prop_info) {
        switch (idx) {
            case 0: {
                prop_info.name = "DevType";
                prop_info.type = int.class;
                break;
            }
            case 1: {
                prop_info.name = "DevList";
                prop_info.type = (new ArrayOfTCPDevice()).getClass();
                break;
            }
        }
    }

    @Override
    public void setProperty(int idx, Object obj) {
        switch (idx) {
            case 0: {
                // Going through toString accepts an Integer or numeric text; other text throws
                // NumberFormatException and a null obj throws NullPointerException.
                this.DevType = Integer.parseInt(obj.toString());
                break;
            }
            case 1: {
                // Relies on the envelope having built an ArrayOfTCPDevice, which needs the mapping
                // made in register; another type throws ClassCastException.
                this.DevList = (ArrayOfTCPDevice) obj;
                break;
            }
        }
    }

    /**
     * Internally registers the object within the runtime and prepares it
     * for XML serialization
     *
     * @param envelope
     */
    public void register(SoapSerializationEnvelope envelope){
        envelope.addMapping("http://alarmservice.example/ELAS", "TCPDevCol", this.getClass());
        (new ArrayOfTCPDevice()).register(envelope);
    }

    @Override
    public String toString() {
        // DevList is printed through its own toString, or as null when unset.
        return "TCPDevCol{" +
                "DevType=" + DevType +
                ", DevList=" + DevList +
                '}';
    }
}
