/*
 * Builds the SOAP request for GetCPEventLogEx from a pass code, a language ID and a dtNewerThan
 * SoapDate, and returns the SOAPAction. register maps SoapDate too, so the date property can be
 * serialized.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GetCPEventLogEx {
    private static final String METHOD_NAME = "GetCPEventLogEx";

    public String PassCode;
    public String langID;
    public SoapDate dtNewerThan;

    public SoapObject GetSoapParams(){
        SoapObject request = new SoapObject("http://elecline.com/ELAS", METHOD_NAME);
        request.addProperty("PassCode", PassCode);
        request.addProperty("langID", langID);
        // A null dtNewerThan is still added as a property.
        request.addProperty("dtNewerThan", dtNewerThan);
        return request;
    }



    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://elecline.com/ELAS", METHOD_NAME, getClass());
        // Without this mapping, the envelope could not write the SoapDate property.
        new SoapDate().register(envelope);
    }

    public String GetSoapAction()
    {
        return "http://elecline.com/ELAS/" + METHOD_NAME;
    }
}
