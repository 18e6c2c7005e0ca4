/*
 * Builds the QueryEventAndStateLastUpdate request: GetSoapParams puts PassCode into a SoapObject
 * for that operation in the service namespace, GetSoapAction joins namespace and operation name
 * with a slash, and register maps the class to that element.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

//对应wsdl中的QueryEventAndStateLastUpdate
public class QueryEventAndStateLastUpdate {
    private static final String METHOD_NAME = "QueryEventAndStateLastUpdate";

    public String PassCode;

    public SoapObject GetSoapParams() {
        SoapObject soap = new SoapObject("http://elecline.com/ELAS", METHOD_NAME);
        // PassCode is read here, so it must be set before this call.
        soap.addProperty("PassCode", PassCode);
        return soap;
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://elecline.com/ELAS", METHOD_NAME, this.getClass());
    }

    public String GetSoapAction() {
        return "http://elecline.com/ELAS/" + METHOD_NAME;
    }
}
