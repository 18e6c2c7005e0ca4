/*
 * Builds the SOAP request asking whether a panel has connected recently, carrying one CPID string
 * parameter. register maps only this class because the parameter is a plain string.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class _protHasPanelConnectedRecently {
    private static final String NAMESPASE = "http://alarmservice.example/ELAS";
    private static final String METHOD_NAME = "_protHasPanelConnectedRecently";

    public String CPID;

    public String GetSoapAction(){
        return NAMESPASE + "/" + METHOD_NAME;
    }

    public SoapObject GetSoapParams(){
        SoapObject res = new SoapObject(NAMESPASE, METHOD_NAME);
        // CPID is read here, so the caller must set it before building the parameters.
        res.addProperty("CPID", CPID);

        return res;
    }

    public void register(SoapSerializationEnvelope envelope)
    {
        envelope.addMapping(NAMESPASE, METHOD_NAME, this.getClass());
    }
}
