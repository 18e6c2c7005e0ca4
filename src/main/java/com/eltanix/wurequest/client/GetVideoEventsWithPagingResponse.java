/*
 * Holds one page of the GetVideoEventsWithPaging reply: a TASError status at index 0, an int
 * totalCount at index 1 and an ArrayOfVideoEvent at index 2. All index-keyed accessors and the
 * count of 3 must keep this order. register maps this class, TASError and ArrayOfVideoEvent;
 * totalCount has no mapping because its declared type is int.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GetVideoEventsWithPagingResponse extends BaseObject {
    public TASError GetVideoEventsWithPagingResult;
    public int totalCount;
    public ArrayOfVideoEvent videoEvents;

    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 0:
                return GetVideoEventsWithPagingResult;
            case 1:
                // The int is returned boxed as an Integer.
                return totalCount;
            case 2:
                return videoEvents;
            default:
                return null;
        }
    }

    @Override
    public int getPropertyCount() {
        return 3;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable h, PropertyInfo info) {
        switch (index) {
            case 0:
                info.name = "GetVideoEventsWithPagingResult";
                info.type = new TASError().getClass();
                break;
            case 1:
                info.name = "totalCount";
                info.type = int.class;
                break;
            case 2:
                info.name = "videoEvents";
                info.type = new ArrayOfVideoEvent().getClass();
                break;
            default:
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                GetVideoEventsWithPagingResult = (TASError) value;
                break;
            case 1:
                // The value is parsed from its text form, so a String "25" and an Integer 25 both
                // store 25. Non-numeric text throws NumberFormatException, and a null value throws
                // NullPointerException.
                totalCount = Integer.parseInt(value.toString());
                break;
            case 2:
                videoEvents = (ArrayOfVideoEvent) value;
                break;
            default:
                break;
        }
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://alarmserver.example/ELAS", "GetVideoEventsWithPagingResponse", getClass());
        (new TASError()).register(envelope);
        (new ArrayOfVideoEvent()).register(envelope);
    }

}
