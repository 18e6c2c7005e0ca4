/*
 * Holds the reply to GetDBCPState as two fields, a TASError result and an ExtendedCPStatus report,
 * reached by index through the accessors below. getProperty, getPropertyInfo and setProperty all
 * use the same numbering: 0 is the result and 1 is Rep. That numbering must stay in step with the
 * count of 2 from getPropertyCount. register maps this class and both member types into one
 * envelope, so an envelope that will read this reply needs it called first.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GetDBCPStateResponse extends BaseObject {
    public TASError GetDBCPStateResult;
    public ExtendedCPStatus Rep;

    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 0:
                return GetDBCPStateResult;
            case 1:
                return Rep;
            default:
                return null;
        }
    }

    @Override
    public int getPropertyCount() {
        return 2;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable h, PropertyInfo info) {
        // An index outside 0..1 falls to default and leaves info untouched, so any name and type
        // it already held stay.
        switch (index) {
            case 0:
                info.name = "GetDBCPStateResult";
                info.type = new TASError().getClass();
                break;
            case 1:
                info.name = "Rep";
                info.type = new ExtendedCPStatus().getClass();
                break;
            default:
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                GetDBCPStateResult = (TASError) value;
                break;
            case 1:
                Rep = (ExtendedCPStatus) value;
                break;
            default:
                break;
        }
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://alarmserver.example/ELAS", "GetDBCPStateResponse", getClass());
        (new TASError()).register(envelope);
        (new ExtendedCPStatus()).register(envelope);
    }
}
