/*
 * Builds the SOAP request for CPSetZoneBypassStatus from a pass code and an ArrayOfTCPZone, and
 * supplies the matching SOAPAction string. Set the fields, call register on the envelope, then
 * send GetSoapParams with GetSoapAction.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class CPSetZoneBypassStatus {
    private static final String METHOD_NAME = "CPSetZoneBypassStatus";

    public String PassCode;
    public ArrayOfTCPZone Zones;

    public SoapObject GetSoapParams(){
        SoapObject request = new SoapObject("http://elecline.com/ELAS", METHOD_NAME);
        request.addProperty("PassCode", PassCode);
        // A null Zones is still added as a property rather than skipped.
        request.addProperty("Zones", Zones);
        return request;
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://elecline.com/ELAS", METHOD_NAME, getClass());
        // Registering ArrayOfTCPZone lets the envelope serialize the Zones property.
        new ArrayOfTCPZone().register(envelope);
    }

    public String GetSoapAction(){
        return "http://elecline.com/ELAS/"  +METHOD_NAME;
    }
}
