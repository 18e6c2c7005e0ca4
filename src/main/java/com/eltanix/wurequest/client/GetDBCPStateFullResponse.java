/*
 * Holds the GetDBCPStateFull reply as two ksoap2 properties: a TASError result at index 0 and an
 * ExtendedCPStatus Rep at index 1. The envelope names and types each index through
 * getPropertyInfo, stores parsed values through setProperty and reads them back with getProperty.
 * register maps the response element and both nested types, and is called on the envelope before
 * the reply is parsed.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GetDBCPStateFullResponse extends BaseObject {
    public TASError GetDBCPStateFullResult;
    public ExtendedCPStatus Rep;

    /**
     * Indexes other than 0 and 1 return null.
     */
    @Override
    public Object getProperty(int property) {
        switch (property) {
            case 0:
                return this.GetDBCPStateFullResult;
            case 1:
                return this.Rep;
            default:
                return null;
        }
    }

    @Override
    public int getPropertyCount() {
        return 2;
    }

    @Override
    public void getPropertyInfo(int property, Hashtable table, PropertyInfo info) {
        switch (property) {
            case 0:
                info.name = "GetDBCPStateFullResult";
                info.type = new TASError().getClass();
                return;
            case 1:
                info.name = "Rep";
                info.type = new ExtendedCPStatus().getClass();
                return;
            default:
                return;
        }
    }

    /**
     * Unknown indexes are ignored; a value of another class raises ClassCastException.
     */
    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                GetDBCPStateFullResponse.this.GetDBCPStateFullResult = (TASError) value;
                return;
            case 1:
                GetDBCPStateFullResponse.this.Rep = (ExtendedCPStatus) value;
                return;
            default:
                return;
        }
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://elecline.com/ELAS", "GetDBCPStateFullResponse", super.getClass());
        new TASError().register(envelope);
        new ExtendedCPStatus().register(envelope);
    }
}
