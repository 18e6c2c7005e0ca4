/*
 * Holds the customer-details reply as two ksoap2 properties: a TASError result at index 0 and
 * TCustomerDetails at index 1. While parsing, the envelope pairs getPropertyInfo, which supplies
 * the element name and class, with setProperty, which stores the value; getProperty returns the
 * fields for writing. register maps the response element and both nested types, and is called
 * before parsing.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GetCustomerDetailsExResponse extends BaseObject {
    public TASError GetCustomerDetailsExResult;
    public TCustomerDetails details;

    @Override
    public Object getProperty(int property) {
        switch (property) {
            case 0:
                return this.GetCustomerDetailsExResult;
            case 1:
                return this.details;
            default:
                return null;
        }
    }

    @Override
    public int getPropertyCount() {
        return 2;
    }

    /**
     * These names, including the lower-case "details", have to match the reply's element names
     * exactly.
     */
    @Override
    public void getPropertyInfo(int property, Hashtable table, PropertyInfo info) {
        switch (property) {
            case 0:
                info.name = "GetCustomerDetailsExResult";
                info.type = new TASError().getClass();
                return;
            case 1:
                info.name = "details";
                info.type = new TCustomerDetails().getClass();
                return;
            default:
                return;
        }
    }

    /**
     * Unknown indexes are ignored; a value of a mismatched class raises ClassCastException.
     */
    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                GetCustomerDetailsExResponse.this.GetCustomerDetailsExResult = (TASError) value;
                return;
            case 1:
                GetCustomerDetailsExResponse.this.details = (TCustomerDetails) value;
                return;
            default:
                return;
        }
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://elecline.com/ELAS", "GetCustomerDetailsExResponse", super.getClass());
        new TASError().register(envelope);
        new TCustomerDetails().register(envelope);
    }
}
