/*
 * Builds the GetDBCPStateFull request, whose body carries a single PassCode. The caller sets it
 * before calling GetSoapParams and sends the result under the GetSoapAction string.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GetDBCPStateFull {
    private static final String METHOD_NAME = "GetDBCPStateFull";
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
