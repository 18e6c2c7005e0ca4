/*
 * Builds the same customer-details request as GetCustomerDetailsEx, with one extra
 * NotificationSound property appended last. It reuses that request's element name and action
 * string, so the same method is called with an extra child element.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GetCustomerDetailsExNotificationSound {
    /**
     * The name is GetCustomerDetailsEx rather than one of its own, so the action and element match
     * that request.
     */
    private static final String METHOD_NAME = "GetCustomerDetailsEx";
    public String APNAppId;
    public String NotificationSound;
    public String PassCode;
    public String UDID;
    public String appleDevToken;
    public String langId;

    public String GetSoapAction() {
        return "http://elecline.com/ELAS/".concat(METHOD_NAME);
    }

    public SoapObject GetSoapParams() {
        SoapObject params = new SoapObject("http://elecline.com/ELAS", METHOD_NAME);
        params.addProperty("langId", this.langId);
        params.addProperty("appleDevToken", this.appleDevToken);
        params.addProperty("UDID", this.UDID);
        params.addProperty("PassCode", this.PassCode);
        params.addProperty("APNAppId", this.APNAppId);
        params.addProperty("NotificationSound", this.NotificationSound);
        return params;
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://elecline.com/ELAS", METHOD_NAME, super.getClass());
    }
}
