/*
 * Maps the NGGetRuleTriggersResponse element onto two fields: index 0 is the TASError result and
 * index 1 is the ArrayOfNGRuleTriggerEntry named entries. register maps this class and both nested
 * types on the envelope so the casts in setProperty receive the right objects.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class NGGetRuleTriggersResponse extends com.eltanix.wurequest.client.BaseObject {

    public TASError NGGetRuleTriggersResult;
    public ArrayOfNGRuleTriggerEntry entries;	

    @Override
    public Object getProperty(int index) {
        switch(index)
        {
        case 0:
            return NGGetRuleTriggersResult;
        case 1:
        	// entries stays null until setProperty sets it.
        	return entries;
        }
        return null;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch (index) {
        case 0:
            info.name = "NGGetRuleTriggersResult";
            info.type = new TASError().getClass();
            break;
        case 1:
        	info.name = "entries";
        	info.type = new ArrayOfNGRuleTriggerEntry().getClass();
        	break;
        default:
            break;
    }
}

    @Override
    public void setProperty(int index, Object obj) {
        switch (index) {
        case 0:
            NGGetRuleTriggersResult = (TASError)obj;
            break;
        case 1:
        	// The cast relies on ArrayOfNGRuleTriggerEntry having been registered on this
        	// envelope.
        	entries = (ArrayOfNGRuleTriggerEntry)obj;
        	break;
        default:
            break;
    }
}
    
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://elecline.com/ELAS" ,
                "NGGetRuleTriggersResponse", this.getClass());
        (new TASError()).register(envelope);
        (new ArrayOfNGRuleTriggerEntry()).register(envelope);
    }

	@Override
	public int getPropertyCount() {
		// Two properties; both switches must cover indexes 0 and 1.
		return 2;
	}
}
