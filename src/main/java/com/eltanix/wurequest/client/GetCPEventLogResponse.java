/*
 * Carries the reply to the basic event-log request through ksoap2 as two indexed properties: index
 * 0 a TASError result and index 1 an ArrayOfTCPLogRecord. The envelope learns each element's name
 * and class from getPropertyInfo and stores parsed values through setProperty, reading them back
 * with getProperty when serializing. The mapping made by register has to be in place before
 * parsing so that the nested elements are built as these classes.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GetCPEventLogResponse extends BaseObject {
    public TASError GetCPEventLogResult;
    public ArrayOfTCPLogRecord Records;

    /**
     * Any index other than 0 or 1 yields null.
     */
    @Override
    public Object getProperty(int property) {
        switch (property) {
            case 0:
                return this.GetCPEventLogResult;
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
                info.name = "GetCPEventLogResult";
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
     * Unknown indexes are ignored; a value of the wrong class raises ClassCastException.
     */
    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                GetCPEventLogResponse.this.GetCPEventLogResult = (TASError) value;
                return;
            case 1:
                GetCPEventLogResponse.this.Records = (ArrayOfTCPLogRecord) value;
                return;
            default:
                return;
        }
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://elecline.com/ELAS", "GetCPEventLogResponse", super.getClass());
        new TASError().register(envelope);
        new ArrayOfTCPLogRecord().register(envelope);
    }
}
