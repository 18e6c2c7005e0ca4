/*
 * Holds the reply to a SetUserAppSettings call, whose single element SetUserAppSettingsResult
 * carries a TASError code. The envelope reads it through index 0 of the property methods once
 * register has mapped both this type and TASError.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class SetUserAppSettingsResponse extends BaseObject {

    public TASError SetUserAppSettingsResult;

    @Override
    public Object getProperty(int idx) {
        switch (idx) {
            case 0:
                return this.SetUserAppSettingsResult;
            default:
                return null;
        }
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @Override
    public void getPropertyInfo(int idx, Hashtable hashtable, PropertyInfo prop_info) {
        switch (idx) {
            case 0: {
                prop_info.name = "SetUserAppSettingsResult";
                prop_info.type = (new TASError()).getClass();
                break;
            }
        }
    }

    @Override
    public void setProperty(int idx, Object obj) {
        switch (idx) {
            case 0: {
                // Any index but 0 is ignored, and a value that is not a TASError throws
                // ClassCastException.
                this.SetUserAppSettingsResult = (TASError) obj;
                break;
            }
        }
    }

    /**
     * Internally registers the object within the runtime and prepares it
     * for XML serialization
     *
     * @param envelope
     */
    public void register(SoapSerializationEnvelope envelope){
        // TASError is mapped too because it has its own marshal for the text of the result
        // element.
        envelope.addMapping("http://alarmservice.example/ELAS", "SetUserAppSettingsResponse", this.getClass());
        ( new TASError() ).register(envelope);
    }
}
