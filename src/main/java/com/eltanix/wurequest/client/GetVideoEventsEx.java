/*
 * Builds the GetVideoEventsEx request from langId, a dtNewerThan SoapDate and PassCode, which
 * GetSoapParams adds in that order. Unlike the requests with only string parameters, register also
 * registers SoapDate, so the envelope holds a mapping for the dtNewerThan value when it writes the
 * request.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GetVideoEventsEx {
    private final static String METHOD_NAME = "GetVideoEventsEx";
    public String langId;
    public SoapDate dtNewerThan;
    public String PassCode;

    public SoapObject GetSoapParams() {
        SoapObject so = new SoapObject("http://alarmserver.example/ELAS", METHOD_NAME);
        so.addProperty("langId", langId);
        so.addProperty("dtNewerThan", dtNewerThan);
        so.addProperty("PassCode", PassCode);
        return so;
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://alarmserver.example/ELAS", METHOD_NAME, this.getClass());
        (new SoapDate()).register(envelope);
    }

    public String GetSoapAction() {
        return "http://alarmserver.example/ELAS/GetVideoEventsEx";
    }
}
