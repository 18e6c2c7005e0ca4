/*
 * Holds the GetIPCameras reply: a TASError status at index 0 and an ArrayOfTCPCamera list at index
 * 1. The three index-keyed accessors and getPropertyCount must agree on this numbering, or a field
 * would be read or filled under the wrong name. register maps this class and both member types
 * under the service namespace, so the envelope has a class for every nested element it meets.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GetIPCamerasResponse extends BaseObject {
    public TASError GetIPCamerasResult;
    public ArrayOfTCPCamera Cameras;

    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 0:
                return GetIPCamerasResult;
            case 1:
                return Cameras;
            default:
                return null;
        }
    }

    @Override
    public int getPropertyCount() {
        return 2;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable h, PropertyInfo info) {
        // An index above 1 leaves info unchanged.
        switch (index) {
            case 0:
                info.name = "GetIPCamerasResult";
                info.type = new TASError().getClass();
                break;
            case 1:
                info.name = "Cameras";
                info.type = new ArrayOfTCPCamera().getClass();
                break;
            default:
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                GetIPCamerasResult = (TASError) value;
                break;
            case 1:
                // A value of any other type throws ClassCastException here. Indexes above 1 are
                // ignored.
                Cameras = (ArrayOfTCPCamera) value;
                break;
            default:
                break;
        }
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://alarmserver.example/ELAS", "GetIPCamerasResponse", getClass());
        (new TASError()).register(envelope);
        (new ArrayOfTCPCamera()).register(envelope);
    }
}
