/*
 * Carries the state reply through ksoap2: index 0 holds the TASError result and index 1 the
 * ExtendedCPStatus named Rep. getPropertyCount, getPropertyInfo and setProperty let the envelope
 * fill the fields while parsing, and getProperty returns them when writing. register is called
 * first so that the response element and both nested types map to their classes. toString renders
 * both fields.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GetCPStateResponse extends BaseObject {
    public TASError GetCPStateResult;
    public ExtendedCPStatus Rep;

    @Override
    public Object getProperty(int property) {
        switch (property) {
            case 0:
                return this.GetCPStateResult;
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

    /**
     * These element names, such as "Rep", have to match the reply's child elements for each value
     * to land at the right index.
     */
    @Override
    public void getPropertyInfo(int property, Hashtable table, PropertyInfo info) {
        switch (property) {
            case 0:
                info.name = "GetCPStateResult";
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
                GetCPStateResponse.this.GetCPStateResult = (TASError) value;
                return;
            case 1:
                GetCPStateResponse.this.Rep = (ExtendedCPStatus) value;
                return;
            default:
                return;
        }
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://elecline.com/ELAS", "GetCPStateResponse", super.getClass());
        new TASError().register(envelope);
        new ExtendedCPStatus().register(envelope);
    }

    public String toString() {
        return "GetCPStateResponse{GetCPStateResult=" + this.GetCPStateResult + ", Rep=" + this.Rep + '}';
    }
}
