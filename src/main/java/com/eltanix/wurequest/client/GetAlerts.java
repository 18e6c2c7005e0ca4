/*
 * Builds the parameterless SOAP request for GetAlerts and returns its SOAPAction, the namespace
 * joined with a slash and the method name.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GetAlerts {
    private static final String METHOD_NAME = "GetAlerts";


    public SoapObject GetSoapParams(){
        SoapObject request = new SoapObject("http://elecline.com/ELAS", METHOD_NAME);
        // The request carries no properties; only the method name identifies the call.
        return request;
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://elecline.com/ELAS", METHOD_NAME, getClass());
    }

    public String GetSoapAction(){
        return "http://elecline.com/ELAS/"  +METHOD_NAME;
    }
}
