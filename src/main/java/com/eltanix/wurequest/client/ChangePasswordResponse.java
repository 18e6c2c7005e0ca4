/*
 * Holds the ChangePassword reply, which carries only a TASError result at index 0. ksoap2 fills it
 * through setProperty after register has mapped this type and TASError.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ChangePasswordResponse extends BaseObject {
    public TASError ChangePasswordResult;

    @Override
    public java.lang.Object getProperty(int propertyIndex) {
        // Any index other than 0 returns null, consistent with getPropertyCount of 1.
        if (propertyIndex == 0) {
            return ChangePasswordResult;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @Override
    public void getPropertyInfo(int propertyIndex, Hashtable hashtable, PropertyInfo propertyInfo) {
        if (propertyIndex == 0) {
            propertyInfo.name = "ChangePasswordResult";
            propertyInfo.type = new TASError().getClass();
        }
    }

    @Override
    public void setProperty(int propertyIndex, java.lang.Object value) {
        if (propertyIndex == 0) {
            // Non-TASError values throw ClassCastException.
            ChangePasswordResult = (TASError) value;
        }
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://elecline.com/ELAS", "ChangePasswordResponse", getClass());
        new TASError().register(envelope);
    }
}
