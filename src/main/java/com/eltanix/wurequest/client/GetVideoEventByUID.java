/*
 * Builds the GetVideoEventByUID request from three string fields, langId, UID and PassCode, which
 * the caller sets before GetSoapParams runs. GetSoapParams adds them in that order, and that order
 * is their order in the request body. GetSoapAction and register supply the matching action string
 * and the method-name mapping.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GetVideoEventByUID {
    private final static String METHOD_NAME = "GetVideoEventByUID";
    public String langId;
    public String UID;
    public String PassCode;

    public SoapObject GetSoapParams() {
        SoapObject so = new SoapObject("http://alarmserver.example/ELAS", METHOD_NAME);
        so.addProperty("langId", langId);
        so.addProperty("UID", UID);
        so.addProperty("PassCode", PassCode);
        return so;
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://alarmserver.example/ELAS", METHOD_NAME, this.getClass());
    }

    public String GetSoapAction() {
        return "http://alarmserver.example/ELAS/GetVideoEventByUID";
    }
}
