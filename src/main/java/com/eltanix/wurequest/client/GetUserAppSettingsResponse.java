/*
 * Holds the GetUserAppSettings reply: a TASError status at index 0 and an ArrayOfKeyVal of
 * settings at index 1. getProperty, getPropertyInfo and setProperty share that numbering, and
 * getPropertyCount reports its size of 2. Adding a field therefore needs a case in all three
 * switches and a higher count. register maps this class, TASError and ArrayOfKeyVal into the
 * envelope.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GetUserAppSettingsResponse extends BaseObject {
    public TASError GetUserAppSettingsResult;
    public ArrayOfKeyVal appSettings;

    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 0:
                return GetUserAppSettingsResult;
            case 1:
                return appSettings;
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
        switch (index) {
            case 0:
                info.name = "GetUserAppSettingsResult";
                info.type = new TASError().getClass();
                break;
            case 1:
                // The element name is the lower-case "appSettings". It must match the reply's
                // element exactly, unlike the capitalised result name above.
                info.name = "appSettings";
                info.type = new ArrayOfKeyVal().getClass();
                break;
            default:
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                GetUserAppSettingsResult = (TASError) value;
                break;
            case 1:
                appSettings = (ArrayOfKeyVal) value;
                break;
            default:
                break;
        }
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://alarmserver.example/ELAS", "GetUserAppSettingsResponse", getClass());
        (new TASError()).register(envelope);
        (new ArrayOfKeyVal()).register(envelope);
    }
}
