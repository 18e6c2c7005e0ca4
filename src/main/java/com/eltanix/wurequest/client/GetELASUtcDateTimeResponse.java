/*
 * Wraps the single SoapDate returned by GetELASUtcDateTime, which the accessors reach at index 0.
 * register adds mappings for both this class and SoapDate, so the envelope has a class for each
 * while it reads a reply.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GetELASUtcDateTimeResponse extends BaseObject {
    public SoapDate GetELASUtcDateTimeResult;

    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 0:
                return GetELASUtcDateTimeResult;
            // Any index other than 0 yields null, matching the count of 1 reported below.
            default:
                return null;
        }
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable h, PropertyInfo info) {
        switch (index) {
            case 0:
                info.name = "GetELASUtcDateTimeResult";
                info.type = new SoapDate().getClass();
                break;
            default:
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                // The cast throws ClassCastException if the value passed in is anything other than
                // a SoapDate.
                GetELASUtcDateTimeResult = (SoapDate) value;
                break;
            default:
                break;
        }
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://alarmserver.example/ELAS", "GetELASUtcDateTimeResponse", getClass());
        (new SoapDate()).register(envelope);
    }

}
