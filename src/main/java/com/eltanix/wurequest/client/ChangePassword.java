/*
 * Builds the SOAP request for ChangePassword from a login ID, the current password and the new
 * one, and returns the matching SOAPAction. The properties are added in that order under their
 * element names.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ChangePassword {
    private static final String METHOD_NAME = "ChangePassword";

    public String LoginID;
    public String Password;
    public String NewPassword;

    public SoapObject GetSoapParams(){
        SoapObject request = new SoapObject("http://elecline.com/ELAS", METHOD_NAME);
        request.addProperty("LoginID", LoginID);
        request.addProperty("Password", Password);
        // Null fields are still added as properties rather than being omitted.
        request.addProperty("NewPassword", NewPassword);
        return request;
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://elecline.com/ELAS", METHOD_NAME, getClass());
    }

    public String GetSoapAction(){
        // The action is the service namespace joined with a slash and the method name.
        return "http://elecline.com/ELAS/"  +METHOD_NAME;
    }
}
