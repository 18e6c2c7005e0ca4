/*
 * Builds a request that has no parameters. GetSoapParams returns an empty SoapObject named after
 * the method, and GetSoapAction returns the namespace plus a slash plus the method name.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GetDBCPState {
    private static final String METHOD_NAME = "GetDBCPState";

    public String GetSoapAction() {
        return "http://elecline.com/ELAS/".concat(METHOD_NAME);
    }

    public SoapObject GetSoapParams() {
        return new SoapObject("http://elecline.com/ELAS", METHOD_NAME);
    }

    /**
     * Maps the element to this object's runtime class.
     */
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://elecline.com/ELAS", METHOD_NAME, super.getClass());
    }
}
