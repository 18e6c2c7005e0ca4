/*
 * Builds the GetIPCameras request, whose one parameter is PassCode. Set PassCode before calling
 * GetSoapParams, which adds its current value to a new SoapObject in the service namespace. Send
 * that SoapObject with the action string from GetSoapAction.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GetIPCameras {
    private final static String METHOD_NAME = "GetIPCameras";
    public String PassCode;

    public SoapObject GetSoapParams() {
        SoapObject so = new SoapObject("http://alarmserver.example/ELAS", METHOD_NAME);
        so.addProperty("PassCode", PassCode);
        return so;
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://alarmserver.example/ELAS", METHOD_NAME, this.getClass());
    }

    public String GetSoapAction() {
        return "http://alarmserver.example/ELAS/GetIPCameras";
    }
}
