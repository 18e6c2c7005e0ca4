/*
 * Builds a request with a single PassCode parameter. Its shape matches the GetCPState request;
 * only the element name and the action string differ.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GetCPStateCredRecheck {
    private static final String METHOD_NAME = "GetCPStateCredRecheck";
    public String PassCode;

    public String GetSoapAction() {
        return "http://elecline.com/ELAS/".concat(METHOD_NAME);
    }

    public SoapObject GetSoapParams() {
        SoapObject params = new SoapObject("http://elecline.com/ELAS", METHOD_NAME);
        params.addProperty("PassCode", this.PassCode);
        return params;
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://elecline.com/ELAS", METHOD_NAME, super.getClass());
    }
}
