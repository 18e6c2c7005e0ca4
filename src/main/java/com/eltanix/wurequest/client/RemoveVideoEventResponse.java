/*
 * Holds the reply to the RemoveVideoEvent operation as a single TASError at index 0. The index
 * accessors and a count of one agree on that single property, and register maps both this class
 * and TASError so the nested result decodes into its own type.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class RemoveVideoEventResponse extends BaseObject {
    public TASError RemoveVideoEventResult;

    public Object getProperty(int i) {
        switch (i) {
            case 0: {
                return this.RemoveVideoEventResult;
            }
        }
        return null;
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable,
                                PropertyInfo propertyInfo) {
        switch (i) {
            case 0: {
                propertyInfo.name = "RemoveVideoEventResult";
                propertyInfo.type = new TASError().getClass();
                break;
            }
        }
    }

    @Override
    public void setProperty(int i, Object obj) {
        switch (i) {
            case 0: {
                // obj must be a TASError or null, or the cast throws ClassCastException; other
                // indexes are ignored.
                this.RemoveVideoEventResult = (TASError) obj;
                break;
            }
        }
    }

    public void register(SoapSerializationEnvelope soapSerializationEnvelop) {
        soapSerializationEnvelop.addMapping("http://elecline.com/ELAS", "RemoveVideoEventResponse", this.getClass());
        // TASError is registered on the same envelope because the result element nests inside this
        // response.
        new TASError().register(soapSerializationEnvelop);
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }
}
