/*
 * Maps the MS element onto five fields through index-based accessors; indexes 0 to 4 must agree
 * across getProperty, getPropertyInfo, setProperty and getPropertyCount. Scalar values are parsed
 * from text in setProperty. OnDemand is a nested MSDSetting, and register adds its mapping, which
 * in turn maps MSDMode and SoapDate.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class MS extends com.eltanix.wurequest.client.BaseObject {

	public int Id;
	public String Name;
	public String Account;
	public boolean VUPointEnabled;
	public MSDSetting OnDemand;
	
    @Override
    public Object getProperty(int index) {
        switch(index)
        {
        case 0:
            return Id;
        case 1:
            return Name;
        case 2:
            return Account;
        case 3:
            return VUPointEnabled;
        case 4:
            return OnDemand;
        }
        return null;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch (index) {
        case 0:
            info.name = "Id";
            info.type = int.class;
            break;
        case 1:
            info.name = "Name";
            info.type = String.class;
            break;
        case 2:
            info.name = "Account";
            info.type = String.class;
            break;
        case 3:
            // transferred as text, parsed in setProperty
            info.name = "VUPointEnabled";
            info.type = String.class;
            break;
        case 4:
            info.name = "OnDemand";
            info.type = new MSDSetting().getClass();
            break;
        default:
            break;
    }
}

    @Override
    public void setProperty(int index, Object obj) {
        switch (index) {
        case 0:
        	// Going through toString accepts either a boxed Integer or text: "42" becomes 42, and
        	// non-numeric text throws NumberFormatException.
        	Id = Integer.parseInt(obj.toString());
            break;
        case 1:
            Name = (String)obj;
            break;
        case 2:
            Account = (String)obj;
            break;
        case 3:
            // Only "true", in any letter case, gives true; "1", "yes" or null give false.
            VUPointEnabled = Boolean.parseBoolean((String)obj);
            break;
        case 4:
        	// The cast relies on register having mapped MSDSetting on this envelope.
        	OnDemand = (com.eltanix.wurequest.client.MSDSetting) obj;
        	break;
        default:
            break;
    }
}
    
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://elecline.com/ELAS" ,
                "MS", this.getClass());
        (new MSDSetting()).register(envelope);
    }

	@Override
	public int getPropertyCount() {
		// Must equal the number of cases handled above; raising it without adding a case makes
		// index 5 read as null.
		return 5;
	}
}
