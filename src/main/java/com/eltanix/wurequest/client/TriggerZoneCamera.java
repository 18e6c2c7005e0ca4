/*
 * Builds the TriggerZoneCamera request. GetSoapParams packs the passcode, zone number and snapshot
 * info into a SoapObject in the ELAS namespace, and GetSoapAction gives the matching action URI.
 * register maps this class and PIRCamInfo on the envelope so the nested snapshot object can be
 * serialized.
 */
package com.eltanix.wurequest.client;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class TriggerZoneCamera {

    // The name of the operation
    private static final String METHOD_NAME = "TriggerZoneCamera";

    // Parameters
	public String PassCode;
	public int zoneId;
	public PIRCamInfo snapshotInfo;

	public SoapObject GetSoapParams() {
        SoapObject req = new SoapObject("http://elecline.com/ELAS", METHOD_NAME);
        req.addProperty("PassCode", PassCode);
        req.addProperty("zoneId", zoneId);
        req.addProperty("snapshotInfo", snapshotInfo);
        return req;
	}
    public void register(SoapSerializationEnvelope cm) {
        cm.addMapping("http://elecline.com/ELAS", METHOD_NAME, this.getClass());
        new PIRCamInfo().register(cm);
    }
    
    public String GetSoapAction() {
    	return "http://elecline.com/ELAS/" + METHOD_NAME;
    };
}
