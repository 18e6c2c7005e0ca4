/*
 * Builds the request for the offline state and log. The caller sets langId and PassCode;
 * GetSoapParams copies them into a method-named SoapObject, and GetSoapAction returns the matching
 * action, which is the namespace plus a slash plus the method name.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GetCPOfflineStateAndLog {
    private static final String METHOD_NAME = "GetCPOfflineStateAndLog";
    public String PassCode;
    public String langId;

    public String GetSoapAction() {
        return "http://elecline.com/ELAS/".concat(METHOD_NAME);
    }

    public SoapObject GetSoapParams() {
        SoapObject params = new SoapObject("http://elecline.com/ELAS", METHOD_NAME);
        params.addProperty("langId", this.langId);
        params.addProperty("PassCode", this.PassCode);
        return params;
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://elecline.com/ELAS", METHOD_NAME, super.getClass());
    }
}
