/*
 * Holds the reply to GetVideoEventByUID: a TASError status at index 0 and one VideoEvent at index
 * 1. setProperty fills fields by index under the names and types given by getPropertyInfo, so both
 * switches and getPropertyCount must keep the same numbering. register maps this class together
 * with TASError and VideoEvent, and toString prints both fields.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GetVideoEventByUIDResponse extends BaseObject {
    public TASError GetVideoEventByUIDResult;
    public VideoEvent videoEvent;

    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 0:
                return GetVideoEventByUIDResult;
            case 1:
                return videoEvent;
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
        switch (index) {
            case 0:
                info.name = "GetVideoEventByUIDResult";
                info.type = new TASError().getClass();
                break;
            case 1:
                info.name = "videoEvent";
                info.type = new VideoEvent().getClass();
                break;
            default:
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                GetVideoEventByUIDResult = (TASError) value;
                break;
            case 1:
                // Index 1 expects a VideoEvent; any other type throws ClassCastException.
                videoEvent = (VideoEvent) value;
                break;
            default:
                break;
        }
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://alarmserver.example/ELAS", "GetVideoEventByUIDResponse", getClass());
        (new TASError()).register(envelope);
        (new VideoEvent()).register(envelope);
    }

    @Override
    public String toString() {
        // Each member is printed through its own toString, and a null field prints as "null". A
        // fresh instance, for example, gives
        // "GetVideoEventByUIDResponse{GetVideoEventByUIDResult=null, videoEvent=null}".
        return "GetVideoEventByUIDResponse{" +
                "GetVideoEventByUIDResult=" + GetVideoEventByUIDResult +
                ", videoEvent=" + videoEvent +
                '}';
    }
}
