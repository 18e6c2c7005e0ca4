/*
 * Builds the SOAP request for one page of the extended event log. The caller sets the public
 * fields first; GetSoapParams then copies them into a SoapObject named after the method, and
 * GetSoapAction returns the matching action string.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GetCPEventLogExWithPaging {
    private static final String METHOD_NAME = "GetCPEventLogExWithPaging";
    public String PassCode;
    public int count;
    public SoapDate dtNewerThan;
    public String langID;
    public int offset;

    public String GetSoapAction() {
        return "http://elecline.com/ELAS/".concat(METHOD_NAME);
    }

    /**
     * Properties appear in the body in the order of these calls. The two int fields are boxed
     * because addProperty takes objects, so an offset of 20 is sent as Integer 20.
     */
    public SoapObject GetSoapParams() {
        SoapObject params = new SoapObject("http://elecline.com/ELAS", METHOD_NAME);
        params.addProperty("PassCode", this.PassCode);
        params.addProperty("langID", this.langID);
        params.addProperty("dtNewerThan", this.dtNewerThan);
        params.addProperty("offset", Integer.valueOf(this.offset));
        params.addProperty("count", Integer.valueOf(this.count));
        return params;
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://elecline.com/ELAS", METHOD_NAME, super.getClass());
        new SoapDate().register(envelope);
    }
}
