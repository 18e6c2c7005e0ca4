package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class SetUserAppSettings {
    private static final String METHOD_NAME = "SetUserAppSettings";
    public ArrayOfKeyVal appSettings;

    /**
     * Returns the SOAP_ACTION name to be used in the SOAP Header.
     *
     * @return The SOAP action value
     */
    public String GetSoapAction() {
        // The SOAP action is the namespace, a slash and the method name.
        return "http://alarmservice.example/ELAS/" + METHOD_NAME;
    }

    /**
     * Returns the method call for this request.
     *
     * @return The method name with the parameters populated.
     */
    public SoapObject GetSoapParams() {

        SoapObject request = new SoapObject("http://alarmservice.example/ELAS", METHOD_NAME);

        // The property name must match the parameter name the service expects.
        request.addProperty("appSettings", this.appSettings);

        return request;
    }

    public void register(SoapSerializationEnvelope envelope) {
        // The settings list type is registered too, so its contents serialize and not just this
        // wrapper.
        envelope.addMapping("http://alarmservice.example/ELAS", METHOD_NAME, this.getClass());
        (new ArrayOfKeyVal()).register(envelope);
    }
}
