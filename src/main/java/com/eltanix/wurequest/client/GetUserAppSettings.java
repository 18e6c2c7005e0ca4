/*
 * Builds the GetUserAppSettings request, which takes no parameters: an empty SoapObject named
 * after the method in the service namespace. GetSoapAction returns that namespace plus
 * "/GetUserAppSettings", and register maps the name to this class.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GetUserAppSettings {
    private final static String METHOD_NAME = "GetUserAppSettings";

    public SoapObject GetSoapParams() {
        SoapObject so = new SoapObject("http://alarmserver.example/ELAS", METHOD_NAME);
        return so;
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://alarmserver.example/ELAS", METHOD_NAME, this.getClass());
    }

    public String GetSoapAction() {
        return "http://alarmserver.example/ELAS/GetUserAppSettings";
    }
}
