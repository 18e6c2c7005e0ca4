/*
 * Maps the LogoutExResponse element to an object with one field, LogoutExResult, through
 * index-based accessors. Index 0 is the only property, and register also maps TASError so the
 * nested result is built as a TASError.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class LogoutExResponse extends com.eltanix.wurequest.client.BaseObject {

    public TASError LogoutExResult;

    @Override
    public Object getProperty(int index) {
        switch(index)
        {
        case 0:
            return LogoutExResult;
        }
        // Any index other than 0 yields null.
        return null;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch (index) {
        case 0:
            info.name = "LogoutExResult";
            info.type = new TASError().getClass();
            break;
        default:
            break;
    }
}

    @Override
    public void setProperty(int index, Object obj) {
        switch (index) {
        case 0:
            // The cast expects a TASError, so register must already have added the TASError
            // mapping to the same envelope.
            LogoutExResult = (TASError)obj;
            break;
        default:
            break;
    }
}
    
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://elecline.com/ELAS" ,
                "LogoutExResponse", this.getClass());
        (new TASError()).register(envelope);
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }
}
