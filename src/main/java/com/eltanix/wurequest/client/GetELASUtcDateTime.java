/*
 * Builds the GetELASUtcDateTime request, which takes no parameters: GetSoapParams yields an empty
 * SoapObject in the service namespace, GetSoapAction gives the matching action string, and
 * register maps the method name to this class.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GetELASUtcDateTime {

    private final static String METHOD_NAME="GetELASUtcDateTime";

    public SoapObject GetSoapParams() {
        SoapObject so = new SoapObject("http://alarmserver.example/ELAS", METHOD_NAME);
        return so;
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://alarmserver.example/ELAS", METHOD_NAME, this.getClass());
    }

    public String GetSoapAction() {
        return "http://alarmserver.example/ELAS/GetELASUtcDateTime";
    }
}
