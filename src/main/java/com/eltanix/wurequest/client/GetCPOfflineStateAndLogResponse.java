/*
 * Carries the reply to the basic offline-state request through ksoap2, with a TASError result at
 * index 0 and CPOfflineData at index 1. The envelope fills it by pairing getPropertyInfo, which
 * names and types each index, with setProperty, which stores the parsed value, and it reads the
 * object with getProperty. register ties the response element and both nested types to their
 * classes, and is called on the envelope before parsing.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GetCPOfflineStateAndLogResponse extends BaseObject {
    public TASError GetCPOfflineStateAndLogResult;
    public CPOfflineData OfflineData;

    @Override
    public Object getProperty(int property) {
        switch (property) {
            case 0:
                return this.GetCPOfflineStateAndLogResult;
            case 1:
                return this.OfflineData;
            default:
                return null;
        }
    }

    @Override
    public int getPropertyCount() {
        return 2;
    }

    /**
     * The Hashtable argument is not used, and an unknown index leaves info untouched.
     */
    @Override
    public void getPropertyInfo(int property, Hashtable table, PropertyInfo info) {
        switch (property) {
            case 0:
                info.name = "GetCPOfflineStateAndLogResult";
                info.type = new TASError().getClass();
                return;
            case 1:
                info.name = "OfflineData";
                info.type = new CPOfflineData().getClass();
                return;
            default:
                return;
        }
    }

    /**
     * The casts expect objects of the classes mapped in register; anything else raises
     * ClassCastException.
     */
    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                GetCPOfflineStateAndLogResponse.this.GetCPOfflineStateAndLogResult = (TASError) value;
                return;
            case 1:
                GetCPOfflineStateAndLogResponse.this.OfflineData = (CPOfflineData) value;
                return;
            default:
                return;
        }
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://elecline.com/ELAS", "GetCPOfflineStateAndLogResponse", super.getClass());
        new TASError().register(envelope);
        new CPOfflineData().register(envelope);
    }
}
