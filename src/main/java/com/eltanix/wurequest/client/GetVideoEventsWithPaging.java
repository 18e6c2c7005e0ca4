/*
 * Builds one page request for GetVideoEventsWithPaging. GetSoapParams adds langId, the dtNewerThan
 * SoapDate, offset, count and PassCode to a new SoapObject in that order. register also maps
 * SoapDate so the date parameter can be written.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GetVideoEventsWithPaging {
    private final static String METHOD_NAME = "GetVideoEventsWithPaging";
    public String langId;
    public SoapDate dtNewerThan;
    public int offset;
    public int count;
    public String PassCode;

    public SoapObject GetSoapParams() {
        SoapObject so = new SoapObject("http://alarmserver.example/ELAS", METHOD_NAME);
        so.addProperty("langId", langId);
        so.addProperty("dtNewerThan", dtNewerThan);
        // offset and count are boxed to Integer by addProperty. If never assigned they are sent as
        // 0.
        so.addProperty("offset", offset);
        so.addProperty("count", count);
        so.addProperty("PassCode", PassCode);
        return so;
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://alarmserver.example/ELAS", METHOD_NAME, this.getClass());
        (new SoapDate()).register(envelope);
    }

    public String GetSoapAction() {
        return "http://alarmserver.example/ELAS/GetVideoEventsWithPaging";
    }
}
