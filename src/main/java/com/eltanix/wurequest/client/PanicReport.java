/*
 * Builds the request for the PanicReport operation. GetSoapParams wraps PassCode in a SoapObject
 * named after the operation in the service namespace, GetSoapAction joins that namespace and the
 * operation name with a slash, and register maps the class to the same element name.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * 紧急报警上报的SOAP参数对象<br/>
 *
 */
public class PanicReport {

    /**
     * 具体的方法名称<br/>
     */
    private static final String METHOD_NAME = "PanicReport";

    /**
     * <p>Description: 访问码</p>
     */
    public String PassCode;

    /**
     * 获得SoapParams属性<br/>
     *
     * @return 返回SoapParams属性<br/>
     */
    public SoapObject GetSoapParams() {
        SoapObject soapObject = new SoapObject("http://elecline.com/ELAS", METHOD_NAME);
        // PassCode is read when this method runs, so set it before building the parameters.
        soapObject.addProperty("PassCode", this.PassCode);
        return soapObject;
    }

    /**
     * 注册<br/>
     *
     * @param soapSerializationEnvelop soapSerializationEnvelop<br/>
     */
    public void register(SoapSerializationEnvelope soapSerializationEnvelop) {
        soapSerializationEnvelop.addMapping("http://elecline.com/ELAS", METHOD_NAME,
                this.getClass());
    }

    /**
     * 获得SoapAction<br/>
     *
     * @return 返回SoapAction<br/>
     */
    public String GetSoapAction() {
        return "http://elecline.com/ELAS/" + METHOD_NAME;
    }
}
