/*
 * Builds the customer-details request from five string fields: a device token and UDID alongside
 * the app id, pass code and language. The caller sets the fields, then uses GetSoapParams for the
 * body and GetSoapAction for the action, which is the namespace plus a slash plus the method name.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GetCustomerDetailsEx {
    private static final String METHOD_NAME = "GetCustomerDetailsEx";
    public String APNAppId;
    public String PassCode;
    public String UDID;
    public String appleDevToken;
    public String langId;

    public String GetSoapAction() {
        return "http://elecline.com/ELAS/".concat(METHOD_NAME);
    }

    /**
     * The properties appear in the request body in the order of these calls.
     */
    public SoapObject GetSoapParams() {
        SoapObject params = new SoapObject("http://elecline.com/ELAS", METHOD_NAME);
        params.addProperty("langId", this.langId);
        params.addProperty("appleDevToken", this.appleDevToken);
        params.addProperty("UDID", this.UDID);
        params.addProperty("PassCode", this.PassCode);
        params.addProperty("APNAppId", this.APNAppId);
        return params;
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://elecline.com/ELAS", METHOD_NAME, super.getClass());
    }
}
