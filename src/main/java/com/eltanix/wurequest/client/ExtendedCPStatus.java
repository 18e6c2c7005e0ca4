/*
 * Holds an extended control panel status: a TCPStateReply, a SoapDate time and four boolean flags,
 * exposed to ksoap2 as six indexed properties. The flags are declared as String in getPropertyInfo
 * and converted to booleans in setProperty, so they arrive as element text. register maps this
 * class plus TCPStateReply and SoapDate, and several response classes call it for their Rep field.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ExtendedCPStatus extends BaseObject{
    public TCPStateReply ECReply;
    public SoapDate CPTime;
    public boolean partReadySupported;
    public boolean partFullReady;
    public boolean part1Ready;
    public boolean part2Ready;

    @Override
    public Object getProperty(int propertyIndex) {
        switch (propertyIndex){
            case 0: return ECReply;
            case 1: return CPTime;
            // Booleans are returned autoboxed as Boolean.
            case 2: return partReadySupported;
            case 3: return partFullReady;
            case 4: return part1Ready;
            case 5: return part2Ready;
            default:
                return null;
        }
    }

    @Override
    public void getPropertyInfo(int propertyIndex, Hashtable hashtable, PropertyInfo propertyInfo) {
        switch (propertyIndex)
        {
            case 0:
                propertyInfo.name = "ECReply";
                propertyInfo.type = new TCPStateReply().getClass();
                break;
            case 1:
                propertyInfo.name = "CPTime";
                propertyInfo.type = new SoapDate().getClass();
                break;
            case 2:
                propertyInfo.name = "partReadySupported";
                // Declaring String keeps the flag's raw text, so setProperty receives a String to
                // parse.
                propertyInfo.type = new String().getClass();
                break;
            case 3:
                propertyInfo.name = "partFullReady";
                propertyInfo.type = new String().getClass();
                break;
            case 4:
                propertyInfo.name = "part1Ready";
                propertyInfo.type = new String().getClass();
                break;
            case 5:
                propertyInfo.name = "part2Ready";
                propertyInfo.type = new String().getClass();
                break;
            default:
                break;
        }
    }

    @Override
    public void setProperty(int propertyIndex, Object value) {
        switch (propertyIndex)
        {
            case 0:
                ECReply = (TCPStateReply) value;
                break;
            case 1:
                CPTime = (SoapDate) value;
                break;
            case 2:
                // parseBoolean gives true only for "true" in any letter case; "1", an empty string
                // or null all give false. A non-String value throws ClassCastException.
                partReadySupported = Boolean.parseBoolean((String) value);
                break;
            case 3:
                partFullReady =  Boolean.parseBoolean((String) value);
                break;
            case 4:
                part1Ready =  Boolean.parseBoolean((String) value);
                break;
            case 5:
                part2Ready =  Boolean.parseBoolean((String) value);
                break;
            default:
                break;
        }
    }

    @Override
    public int getPropertyCount() {
        // Must equal the six cases, indices 0 to 5, handled above.
        return 6;
    }

    public void register(SoapSerializationEnvelope envelope){
        envelope.addMapping("http://elecline.com/ELAS", "ExtendedCPStatus", getClass());
        // Nested types are registered so ECReply and CPTime can be deserialized.
        new TCPStateReply().register(envelope);
        new SoapDate().register(envelope);
    }

    @Override
    public String toString() {
        return "ExtendedCPStatus{" +
                "ECReply=" + ECReply +
                ", CPTime=" + CPTime +
                ", partReadySupported=" + partReadySupported +
                ", partFullReady=" + partFullReady +
                ", part1Ready=" + part1Ready +
                ", part2Ready=" + part2Ready +
                '}';
    }
}
