/*
 * Holds the DeleteAlert reply, whose only property is a TASError result at index 0. register maps
 * this type and TASError so ksoap2 can fill the field through setProperty.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class DeleteAlertResponse extends BaseObject {
    public TASError DeleteAlertResult;

    @Override
    public java.lang.Object getProperty(int propertyIndex) {
        // Any other index returns null, matching a property count of 1.
        if(propertyIndex == 0){
            return DeleteAlertResult;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @Override
    public void getPropertyInfo(int propertyIndex, Hashtable hashtable, PropertyInfo propertyInfo) {
        if(propertyIndex == 0){
            propertyInfo.name = "DeleteAlertResult";
            propertyInfo.type = new TASError().getClass();
        }
    }

    @Override
    public void setProperty(int propertyIndex, java.lang.Object value) {
        if(propertyIndex == 0){
            // A value that is not a TASError throws ClassCastException.
            DeleteAlertResult = (TASError) value;
        }
    }

    public void register(SoapSerializationEnvelope envelope)
    {
        envelope.addMapping("http://elecline.com/ELAS", "DeleteAlertResponse", getClass());
        new TASError().register(envelope);
    }
}
