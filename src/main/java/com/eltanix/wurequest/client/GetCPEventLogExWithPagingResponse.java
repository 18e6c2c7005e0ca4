/*
 * Holds the paged event-log reply for ksoap2: index 0 is the TASError result, index 1 the
 * ArrayOfTCPLogRecord page and index 2 the totalCount int. Parsing uses getPropertyInfo to learn
 * each element's name and type and setProperty to store the value, while getProperty returns the
 * same indexes for writing. register maps the response element and its nested types, and has to be
 * called on the envelope before the reply is parsed.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GetCPEventLogExWithPagingResponse extends BaseObject {
    public TASError GetCPEventLogExWithPagingResult;
    public ArrayOfTCPLogRecord Records;
    public int totalCount;

    /**
     * totalCount is boxed because this contract returns objects; indexes outside 0 to 2 give null.
     */
    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 0:
                return this.GetCPEventLogExWithPagingResult;
            case 1:
                return this.Records;
            case 2:
                return Integer.valueOf(this.totalCount);
            default:
                return null;
        }
    }


    @Override
    public int getPropertyCount() {
        return 3;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable table, PropertyInfo info) {
        switch (index) {
            case 0:
                info.name = "GetCPEventLogExWithPagingResult";
                info.type = new TASError().getClass();
                return;
            case 1:
                info.name = "Records";
                info.type = new ArrayOfTCPLogRecord().getClass();
                return;
            // Integer.TYPE declares the element as a primitive int rather than an object type.
            case 2:
                info.name = "totalCount";
                info.type = Integer.TYPE;
                return;
            default:
                return;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                GetCPEventLogExWithPagingResponse.this.GetCPEventLogExWithPagingResult = (TASError) value;
                return;
            case 1:
                GetCPEventLogExWithPagingResponse.this.Records = (ArrayOfTCPLogRecord) value;
                return;
            // The value is parsed from its text form, so both the string "42" and Integer 42 store
            // 42. A null value throws NullPointerException, and non-numeric text throws
            // NumberFormatException.
            case 2:
                GetCPEventLogExWithPagingResponse.this.totalCount = Integer.parseInt(value.toString());
                return;
            default:
                return;
        }
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://elecline.com/ELAS", "GetCPEventLogExWithPagingResponse", super.getClass());
        new TASError().register(envelope);
        new ArrayOfTCPLogRecord().register(envelope);
    }

}
