/*
 * Holds the reply to CPSetZoneBypassStatus: a TASError result at index 0 and an ExtendedCPStatus
 * at index 1. ksoap2 reads and fills these through the indexed property methods. The names in
 * getPropertyInfo must match the reply's element names, and the indices must agree across all
 * three switch methods.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class CPSetZoneBypassStatusResponse extends  BaseObject{

    public TASError CPSetZoneBypassStatusResult;
    public ExtendedCPStatus Rep;

    @Override
    public java.lang.Object getProperty(int propertyIndex) {
        switch(propertyIndex)
        {
            case 0:
                return CPSetZoneBypassStatusResult;
            case 1:
                return Rep;
            default:
                return null;
        }
    }

    @Override
    public int getPropertyCount() {
        // Must equal the number of cases handled below; ksoap2 iterates indices 0 to count minus
        // 1.
        return 2;
    }

    @Override
    public void getPropertyInfo(int propertyIndex, Hashtable hashtable, PropertyInfo propertyInfo) {
        // Unknown indices fall through to default and leave propertyInfo untouched.
        switch(propertyIndex)
        {
            case 0:
                propertyInfo.name = "CPSetZoneBypassStatusResult";
                propertyInfo.type = new TASError().getClass();
                break;
            case 1:
                propertyInfo.name = "Rep";
                propertyInfo.type = new ExtendedCPStatus().getClass();
                break;
            default:
                break;
        }
    }

    @Override
    public void setProperty(int propertyIndex, java.lang.Object value) {
        switch(propertyIndex)
        {
            case 0:
                CPSetZoneBypassStatusResult = (TASError)value;
                break;
            case 1:
                // A value that is not an ExtendedCPStatus throws ClassCastException.
                Rep = (ExtendedCPStatus)value;
                break;
            default:
                break;
        }
    }

    public void register(SoapSerializationEnvelope envelope)
    {
        // The outer mapping is added first, then both nested types, so one call on the response
        // registers everything this reply needs.
        envelope.addMapping("http://elecline.com/ELAS", "CPSetZoneBypassStatusResponse", getClass());
        new TASError().register(envelope);
        new ExtendedCPStatus().register(envelope);
    }
}
