/*
 * Builds the UpdateAlert request. GetSoapParams wraps the single alert object in an ELAS-namespace
 * SoapObject, and GetSoapAction returns the action URI made from the namespace and operation name.
 * register maps this class and Alert on the envelope so the alert can be serialized.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class UpdateAlert {

    // The name of the operation
    private static final String METHOD_NAME = "UpdateAlert";

    // Parameters
	public Alert alert;

	public SoapObject GetSoapParams() {
        SoapObject req = new SoapObject("http://elecline.com/ELAS", METHOD_NAME);
        req.addProperty("alert", alert);
        return req;
	}  
    public void register(SoapSerializationEnvelope cm) {
        cm.addMapping("http://elecline.com/ELAS", METHOD_NAME, this.getClass());
        new Alert().register(cm);
    }
    
    public String GetSoapAction() {
    	return "http://elecline.com/ELAS/" + METHOD_NAME;
    };
}
