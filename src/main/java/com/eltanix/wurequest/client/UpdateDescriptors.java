/*
 * Builds the UpdateDescriptors request. GetSoapParams puts the passcode and then the
 * ArrayOfTCPDevCol device collection into an ELAS-namespace SoapObject, and GetSoapAction returns
 * the matching action URI. register maps this class and the collection type on the envelope.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class UpdateDescriptors {

    // The name of the operation
    private static final String METHOD_NAME = "UpdateDescriptors";

    // Parameters
	public String PassCode;
	public ArrayOfTCPDevCol devCol;

	public SoapObject GetSoapParams() {
        SoapObject req = new SoapObject("http://elecline.com/ELAS", METHOD_NAME);
        req.addProperty("PassCode", PassCode);
        req.addProperty("devCol", devCol);
        return req;
	}
    public void register(SoapSerializationEnvelope cm) {
        cm.addMapping("http://elecline.com/ELAS", METHOD_NAME, this.getClass());
        new ArrayOfTCPDevCol().register(cm);
    }
    
    public String GetSoapAction() {
    	return "http://elecline.com/ELAS/" + METHOD_NAME;
    };
}
