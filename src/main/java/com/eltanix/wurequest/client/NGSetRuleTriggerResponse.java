/*
 * Maps the NGSetRuleTriggerResponse element onto one TASError field, NGSetRuleTriggerResult, using
 * index-based accessors in which only index 0 is valid.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class NGSetRuleTriggerResponse extends com.eltanix.wurequest.client.BaseObject {

    public TASError NGSetRuleTriggerResult;

    @Override
    public Object getProperty(int index) {
        switch(index)
        {
        case 0:
            return NGSetRuleTriggerResult;
        }
        // Other indexes return null.
        return null;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch (index) {
        case 0:
            info.name = "NGSetRuleTriggerResult";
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
            // The cast expects a TASError, which the parser builds once register has added the
            // TASError mapping to this envelope.
            NGSetRuleTriggerResult = (TASError)obj;
            break;
        default:
            break;
    }
}
    
    public void register(SoapSerializationEnvelope envelope) {
        // Maps the response element to this class first, then maps its nested result type.
        envelope.addMapping("http://elecline.com/ELAS" ,
                "NGSetRuleTriggerResponse", this.getClass());
        (new TASError()).register(envelope);
    }

	@Override
	public int getPropertyCount() {
		return 1;
	}
}
