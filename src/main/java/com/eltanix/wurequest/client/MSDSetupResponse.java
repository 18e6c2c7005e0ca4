/*
 * Maps the MSDSetupResponse element onto one TASError field, MSDSetupResult, which is read and
 * written at index 0 only. register adds the TASError mapping that the cast in setProperty needs.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class MSDSetupResponse extends com.eltanix.wurequest.client.BaseObject {

    public TASError MSDSetupResult;

    @Override
    public Object getProperty(int index) {
        switch(index)
        {
        case 0:
            return MSDSetupResult;
        }
        return null;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch (index) {
        case 0:
            // The name must match the response's child element for the value to reach index 0.
            info.name = "MSDSetupResult";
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
            MSDSetupResult = (TASError)obj;
            break;
        default:
            // A call with any other index leaves the object unchanged.
            break;
    }
}
    
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://elecline.com/ELAS" ,
                "MSDSetupResponse", this.getClass());
        (new TASError()).register(envelope);
    }

	@Override
	public int getPropertyCount() {
		return 1;
	}
}
