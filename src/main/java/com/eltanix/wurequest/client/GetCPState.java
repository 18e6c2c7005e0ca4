/*
 * Builds the state request, whose only parameter is PassCode. The caller sets the field, then
 * sends the SoapObject from GetSoapParams under the action string from GetSoapAction.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GetCPState {
    private static final String METHOD_NAME = "GetCPState";
    public String PassCode;

    public String GetSoapAction() {
        return "http://elecline.com/ELAS/".concat(METHOD_NAME);
    }

    public SoapObject GetSoapParams() {
        SoapObject params = new SoapObject("http://elecline.com/ELAS", METHOD_NAME);
        params.addProperty("PassCode", this.PassCode);
        return params;
    }

    /**
     * Maps the request element in the service namespace to this object's runtime class.
     */
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://elecline.com/ELAS", METHOD_NAME, super.getClass());
    }
}
