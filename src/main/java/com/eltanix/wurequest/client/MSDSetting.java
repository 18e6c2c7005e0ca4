/*
 * Maps the MSDSetting element onto a mode and a schedule window. Mode is read and written by the
 * MSDMode marshal, and SchedStart and SchedEnd are nested SoapDate objects. register maps this
 * class and both nested types on one envelope, and the casts in setProperty depend on that.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class MSDSetting extends com.eltanix.wurequest.client.BaseObject {

	public MSDMode Mode;
	public SoapDate SchedStart;
	public SoapDate SchedEnd;
	
    @Override
    public Object getProperty(int index) {
        switch(index)
        {
        case 0:
            return Mode;
        case 1:
            return SchedStart;
        case 2:
            return SchedEnd;
        }
        // Any index outside 0 to 2 yields null.
        return null;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch (index) {
        case 0:
            info.name = "Mode";
            info.type = new MSDMode().getClass();
            break;
        case 1:
            info.name = "SchedStart";
            // SchedStart and SchedEnd share the SoapDate type and differ only by element name.
            info.type = new SoapDate().getClass();
            break;
        case 2:
            info.name = "SchedEnd";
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
        	Mode = (MSDMode)obj;
            break;
        case 1:
            SchedStart = (SoapDate)obj;
            break;
        case 2:
            SchedEnd = (SoapDate)obj;
            break;
        default:
            break;
    }
}
    
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://elecline.com/ELAS" ,
                "MSDSetting", this.getClass());
        (new MSDMode()).register(envelope);
        (new SoapDate()).register(envelope);        
    }

	@Override
	public int getPropertyCount() {
		// Three properties, matching indexes 0 to 2 in each switch.
		return 3;
	}
}
