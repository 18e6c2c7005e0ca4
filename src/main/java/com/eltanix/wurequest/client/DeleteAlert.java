/*
 * Builds the SOAP request for DeleteAlert carrying one int alertId, and returns the matching
 * SOAPAction. With no field set, alertId is sent as 0.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class DeleteAlert {
    private static final String METHOD_NAME = "DeleteAlert";

    public int alertId;

    public SoapObject GetSoapParams(){
        SoapObject request = new SoapObject("http://elecline.com/ELAS", METHOD_NAME);
        // The int is autoboxed to Integer when added as a property.
        request.addProperty("alertId", alertId);
        return request;
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://elecline.com/ELAS", METHOD_NAME, getClass());
    }

    public String GetSoapAction(){
        return "http://elecline.com/ELAS/"  +METHOD_NAME;
    }
}
