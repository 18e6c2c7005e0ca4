/*
 * Maps the LogoutResponse element onto a single TASError field, LogoutResult, using index-based
 * property accessors in which 0 is the only valid index.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class LogoutResponse extends com.eltanix.wurequest.client.BaseObject {

    public TASError LogoutResult;

    @Override
    public Object getProperty(int index) {
        switch(index)
        {
        case 0:
            return LogoutResult;
        }
        return null;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch (index) {
        case 0:
            // This name must match the child element so that its value is routed to index 0.
            info.name = "LogoutResult";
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
            LogoutResult = (TASError)obj;
            break;
        default:
            break;
    }
}
    
    public void register(SoapSerializationEnvelope envelope) {
        // Mapping TASError on the same envelope lets the nested result be built as a TASError
        // rather than a generic SoapObject, and the cast in setProperty relies on that.
        envelope.addMapping("http://elecline.com/ELAS" ,
                "LogoutResponse", this.getClass());
        (new TASError()).register(envelope);
    }

	@Override
	public int getPropertyCount() {
		return 1;
	}
}
