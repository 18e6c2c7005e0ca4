/*
 * Describes a single device as a SOAP object with three indexed properties: a number, a
 * description and an extra text. The property methods tie indices 0 to 2 to those fields for the
 * ksoap2 serializer. register maps only this type, because no field holds another mapped class.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class TCPDevice extends BaseObject {

    public int Num;
    public String Desc;
    public String Extra;

    @Override
    public Object getProperty(int idx) {
        // Indices other than 0 to 2 return null, and Num comes back boxed as an Integer.
        switch (idx) {
            case 0:
                return this.Num;
            case 1:
                return this.Desc;
            case 2:
                return this.Extra;
            default:
                return null;
        }
    }

    @Override
    public int getPropertyCount() {
        return 3;
    }

    @Override
    public void getPropertyInfo(int idx, Hashtable hashtable, PropertyInfo prop_info) {
        switch (idx) {
            case 0: {
                prop_info.name = "Num";
                prop_info.type = int.class;
                break;
            }
            case 1: {
                prop_info.name = "Desc";
                prop_info.type = (new String()).getClass();
                break;
            }
            case 2: {
                prop_info.name = "Extra";
                prop_info.type = (new String()).getClass();
                break;
            }
        }
    }

    @Override
    public void setProperty(int idx, Object obj) {
        switch (idx) {
            case 0: {
                // Going through toString accepts an Integer or numeric text such as "12"; other
                // text throws NumberFormatException and a null obj throws NullPointerException.
                this.Num = Integer.parseInt(obj.toString());
                break;
            }
            case 1: {
                this.Desc = (String) obj;
                break;
            }
            case 2: {
                this.Extra = (String) obj;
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
        // Maps the TCPDevice type in the ELAS namespace to this class so the envelope can create
        // and fill instances of it when reading.
        envelope.addMapping("http://alarmservice.example/ELAS", "TCPDevice", this.getClass());
    }
}
