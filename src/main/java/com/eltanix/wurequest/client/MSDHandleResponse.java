/*
 * Maps the MSDHandleResponse element onto one TASError field, MSDHandleResult. Index 0 is its only
 * property, and register adds TASError to the same envelope so the nested value can be cast.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class MSDHandleResponse extends com.eltanix.wurequest.client.BaseObject {

    public TASError MSDHandleResult;

    @Override
    public Object getProperty(int index) {
        switch(index)
        {
        case 0:
            return MSDHandleResult;
        }
        // Indexes other than 0 return null instead of throwing.
        return null;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch (index) {
        case 0:
            info.name = "MSDHandleResult";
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
            // If TASError was not registered and the value is some other type, this cast throws
            // ClassCastException.
            MSDHandleResult = (TASError)obj;
            break;
        default:
            break;
    }
}
    
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://elecline.com/ELAS" ,
                "MSDHandleResponse", this.getClass());
        (new TASError()).register(envelope);
    }

	@Override
	public int getPropertyCount() {
		// Matches the single case in each switch.
		return 1;
	}
}
