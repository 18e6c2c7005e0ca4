/*
 * Builds the outgoing SOAP request for the resources call. The caller sets resourceIDs, takes the
 * action string and the parameter object for the transport, and registers the type mappings on the
 * envelope before sending.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class __GetResources {
    private static final String NAMESPASE = "http://alarmservice.example/ELAS";
    private static final String METHOD_NAME = "__GetResources";

    public ArrayOfResTag resourceIDs;

    /**
     * Joins the namespace and the method name with a slash, so the action ends in
     * "/__GetResources".
     */
    public String GetSoapAction(){
        return NAMESPASE + "/" + METHOD_NAME;
    }

    public SoapObject GetSoapParams(){
        SoapObject res = new SoapObject(NAMESPASE, METHOD_NAME);
        // The field is read at this point, so it must be set before this call.
        res.addProperty("resourceIDs", resourceIDs);

        return res;
    }

    public void register(SoapSerializationEnvelope envelope)
    {
        envelope.addMapping(NAMESPASE, METHOD_NAME, this.getClass());
        ArrayOfResTag resourceTags = new ArrayOfResTag();
        resourceTags.register(envelope);
    }
}
