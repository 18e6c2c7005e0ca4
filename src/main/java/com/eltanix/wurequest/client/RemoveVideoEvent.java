/*
 * Builds the RemoveVideoEvent request: GetSoapParams puts UID into a SoapObject for that operation
 * in the service namespace, GetSoapAction joins namespace and operation name with a slash, and
 * register maps the class to that element.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * 删除视频事件<br/>
 *
 */
//对应wsdl中的RemoveVideoEvent
public class RemoveVideoEvent {
    private static final String METHOD_NAME = "RemoveVideoEvent";
    public String UID;

    public SoapObject GetSoapParams() {
        SoapObject soap = new SoapObject("http://elecline.com/ELAS", METHOD_NAME);
        soap.addProperty("UID", UID);
        return soap;
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://elecline.com/ELAS", METHOD_NAME, this.getClass());
    }

    public String GetSoapAction() {
        return "http://elecline.com/ELAS/" + METHOD_NAME;
    }
}
