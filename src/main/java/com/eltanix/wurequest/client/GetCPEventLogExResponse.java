/*
 * Holds the reply to the extended event-log request as a ksoap2 serializable object with two
 * indexed properties: a TASError result and an ArrayOfTCPLogRecord of records. While parsing, the
 * envelope asks getPropertyInfo for each index's element name and class, then hands each parsed
 * value to setProperty; getProperty serves the same indexes when writing. register has to run on
 * the envelope before the reply is parsed, so that the response element and its nested types
 * resolve to these classes.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GetCPEventLogExResponse extends BaseObject {
    public TASError GetCPEventLogExResult;
    public ArrayOfTCPLogRecord Records;

    /**
     * Index 0 is the result and index 1 the records; any other index yields null.
     */
    @Override
    public Object getProperty(int property) {
        switch (property) {
            case 0:
                return this.GetCPEventLogExResult;
            case 1:
                return this.Records;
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
                info.name = "GetCPEventLogExResult";
                info.type = new TASError().getClass();
                return;
            case 1:
                info.name = "Records";
                info.type = new ArrayOfTCPLogRecord().getClass();
                return;
            default:
                return;
        }
    }

    /**
     * The casts raise ClassCastException if the envelope supplies a value of another class;
     * unknown indexes are ignored.
     */
    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                GetCPEventLogExResponse.this.GetCPEventLogExResult = (TASError) value;
                return;
            case 1:
                GetCPEventLogExResponse.this.Records = (ArrayOfTCPLogRecord) value;
                return;
            default:
                return;
        }
    }

    /**
     * Maps the response element in the service namespace to this object's runtime class, then
     * registers both nested types on the same envelope.
     */
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://elecline.com/ELAS", "GetCPEventLogExResponse", super.getClass());
        new TASError().register(envelope);
        new ArrayOfTCPLogRecord().register(envelope);
    }
}
