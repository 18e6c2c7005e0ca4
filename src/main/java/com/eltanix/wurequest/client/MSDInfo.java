/*
 * Maps the MSDInfo element onto MSDTag, a long parsed from text, and MSDTTL, a nested SoapDate.
 * register maps both this class and SoapDate so the parser can build each of them.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class MSDInfo extends com.eltanix.wurequest.client.BaseObject {

	public long MSDTag;
	public SoapDate MSDTTL;
	
    @Override
    public Object getProperty(int index) {
        switch(index)
        {
        case 0:
            return MSDTag;
        case 1:
            return MSDTTL;
        }
        return null;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch (index) {
        case 0:
            info.name = "MSDTag";
            info.type = long.class;
            break;
        case 1:
            info.name = "MSDTTL";
            info.type = new SoapDate().getClass();
            break;
        default:
            break;
    }
}

    @Override
    public void setProperty(int index, Object obj) {
        switch (index) {
        case 0:
        	// Going through toString accepts either a boxed number or text: "123" becomes 123L,
        	// and non-numeric or out-of-range text throws NumberFormatException.
        	MSDTag = Long.parseLong(obj.toString());
            break;
        case 1:
            // The cast relies on SoapDate being registered on this envelope.
            MSDTTL = (SoapDate)obj;
            break;
        default:
            break;
    }
}
    
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://elecline.com/ELAS" ,
                "MSDInfo", this.getClass());
        (new SoapDate()).register(envelope);
    }

	@Override
	public int getPropertyCount() {
		// Two properties: index 0 holds MSDTag and index 1 holds MSDTTL.
		return 2;
	}
}
