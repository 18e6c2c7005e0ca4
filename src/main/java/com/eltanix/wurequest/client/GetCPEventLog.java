/*
 * Builds the SOAP request for GetCPEventLog from a pass code and a language ID, and returns the
 * matching SOAPAction. Both are added as string properties in that order.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GetCPEventLog {
    private static final String METHOD_NAME = "GetCPEventLog";

    public String PassCode;
    public String langID;

    public SoapObject GetSoapParams(){
        SoapObject request = new SoapObject("http://elecline.com/ELAS", METHOD_NAME);
        request.addProperty("PassCode", PassCode);
        // A null langID is still added as a property rather than omitted.
        request.addProperty("langID", langID);
        return request;
    }



    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://elecline.com/ELAS", METHOD_NAME, getClass());
    }

    public String GetSoapAction()
    {
        return "http://elecline.com/ELAS/" + METHOD_NAME;
    }
}
