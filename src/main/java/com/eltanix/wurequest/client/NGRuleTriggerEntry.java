/*
 * Maps one NGRuleTriggerEntry element onto four fields: the ints type and ruleId, which are parsed
 * from text, and two ArrayOfInt lists, cpEventIds and partitions. Indexes 0 to 3 must stay aligned
 * across all four accessors, and register maps this class together with ArrayOfInt.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class NGRuleTriggerEntry extends com.eltanix.wurequest.client.BaseObject {

    public int type; 
    public ArrayOfInt cpEventIds; 
    public ArrayOfInt partitions;
    public int ruleId;
    
    @Override
    public Object getProperty(int index) {
        switch(index)
        {
        case 0:
            // The primitive ints are returned boxed as Integer.
            return type;
        case 1:
            return cpEventIds;
        case 2:
            return partitions;
        case 3:
            return ruleId;
        }
        return null;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch (index) {
        case 0:
            info.name = "type";
            info.type = int.class;
            break;
        case 1:
            info.name = "cpEventIds";
            info.type = new ArrayOfInt().getClass();
            break;
        case 2:
            info.name = "partitions";
            info.type = new ArrayOfInt().getClass();
            break;
        case 3:
            info.name = "ruleId";
            info.type = int.class;
            break;
        default:
            break;
    }
}

    @Override
    public void setProperty(int index, Object obj) {
        switch (index) {
        case 0:
            // Going through toString accepts either an Integer or text: "7" becomes 7, and
            // non-numeric text throws NumberFormatException.
            type = Integer.parseInt(obj.toString());
            break;
        case 1:
            cpEventIds = (ArrayOfInt)obj;
            break;
        case 2:
            // Both list fields have the same ArrayOfInt type, so only the index tells which field
            // is set.
            partitions = (ArrayOfInt)obj;
            break;
        case 3:
            ruleId = Integer.parseInt(obj.toString());
            break;
        default:
            break;
    }
}
    
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://elecline.com/ELAS" ,
                "NGRuleTriggerEntry", this.getClass());
        (new ArrayOfInt()).register(envelope);        
    }

	@Override
	public int getPropertyCount() {
		// Four properties; a new field needs a case in each switch and a higher count.
		return 4;
	}
}
