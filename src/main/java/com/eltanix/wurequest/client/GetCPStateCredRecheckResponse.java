/*
 * Holds the reply to the GetCPStateCredRecheck request as two ksoap2 properties: a TASError result
 * at index 0 and an ExtendedCPStatus at index 1. The envelope uses getPropertyInfo to learn each
 * element's name and class, setProperty to store what it parsed, and getProperty when serializing.
 * register maps the response element plus TASError and ExtendedCPStatus, and runs before parsing
 * so the nested elements arrive as those classes.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GetCPStateCredRecheckResponse extends BaseObject {
    public TASError GetCPStateCredRecheckResult;
    public ExtendedCPStatus Rep;

    /**
     * Any other index returns null.
     */
    @Override
    public Object getProperty(int property) {
        switch (property) {
            case 0:
                return this.GetCPStateCredRecheckResult;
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
                info.name = "GetCPStateCredRecheckResult";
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
     * A value of the wrong class raises ClassCastException; other indexes are ignored.
     */
    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                GetCPStateCredRecheckResponse.this.GetCPStateCredRecheckResult = (TASError) value;
                return;
            case 1:
                GetCPStateCredRecheckResponse.this.Rep = (ExtendedCPStatus) value;
                return;
            default:
                return;
        }
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://elecline.com/ELAS", "GetCPStateCredRecheckResponse", super.getClass());
        new TASError().register(envelope);
        new ExtendedCPStatus().register(envelope);
    }
}
