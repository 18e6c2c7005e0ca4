/*
 * Holds the GetVideoEventsEx reply: a TASError status at index 0 and an ArrayOfVideoEvent at index
 * 1. The index-keyed accessors share this numbering with getPropertyCount, so reading, describing
 * and filling a given index all refer to the same member. register maps this class and both member
 * types under the service namespace. Call it on an envelope before that envelope parses a reply.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GetVideoEventsExResponse extends BaseObject {
    public TASError GetVideoEventsExResult;
    public ArrayOfVideoEvent videoEvents;

    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 0:
                return GetVideoEventsExResult;
            case 1:
                return videoEvents;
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
        // An index above 1 leaves info untouched, so any name and type it already held remain.
        switch (index) {
            case 0:
                info.name = "GetVideoEventsExResult";
                info.type = new TASError().getClass();
                break;
            case 1:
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
                GetVideoEventsExResult = (TASError) value;
                break;
            case 1:
                videoEvents = (ArrayOfVideoEvent) value;
                break;
            default:
                break;
        }
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://alarmserver.example/ELAS", "GetVideoEventsExResponse", getClass());
        (new TASError()).register(envelope);
        (new ArrayOfVideoEvent()).register(envelope);
    }

}
