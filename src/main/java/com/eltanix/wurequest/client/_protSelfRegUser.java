/*
 * Builds the SOAP request for user self-registration, carrying one SelfRegistrationInfo object
 * named "info". register maps this class and SelfRegistrationInfo so the nested object is
 * serialized under its own type.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class _protSelfRegUser {
    private static final String NAMESPASE = "http://alarmservice.example/ELAS";
    private static final String METHOD_NAME = "_protSelfRegUser";

    public SelfRegistrationInfo info;

    public String GetSoapAction(){
        return NAMESPASE + "/" + METHOD_NAME;
    }

    public SoapObject GetSoapParams(){
        SoapObject res = new SoapObject(NAMESPASE, METHOD_NAME);
        // The caller must set info before this call, since the field is read here.
        res.addProperty("info", info);

        return res;
    }

    public void register(SoapSerializationEnvelope envelope)
    {
        envelope.addMapping(NAMESPASE, METHOD_NAME, this.getClass());
        // The fresh instance is used only to call register; its fields are never read.
        SelfRegistrationInfo registrationInfo = new SelfRegistrationInfo();
        registrationInfo.register(envelope);
    }
}
