/*
 * Builds the extended offline-state request, which adds a dtNewerThan SoapDate to the language and
 * pass-code fields. Callers set the fields, then take the action from GetSoapAction and the body
 * from GetSoapParams.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GetCPOfflineStateAndLogEx {
    private static final String METHOD_NAME = "GetCPOfflineStateAndLogEx";
    public String PassCode;
    public SoapDate dtNewerThan;
    public String langId;

    public String GetSoapAction() {
        return "http://elecline.com/ELAS/".concat(METHOD_NAME);
    }

    public SoapObject GetSoapParams() {
        SoapObject params = new SoapObject("http://elecline.com/ELAS", METHOD_NAME);
        params.addProperty("langId", this.langId);
        params.addProperty("PassCode", this.PassCode);
        params.addProperty("dtNewerThan", this.dtNewerThan);
        return params;
    }

    /**
     * After mapping this class, it also passes the same envelope to a new SoapDate's register,
     * because the date property is of that type.
     */
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://elecline.com/ELAS", METHOD_NAME, super.getClass());
        new SoapDate().register(envelope);
    }
}
