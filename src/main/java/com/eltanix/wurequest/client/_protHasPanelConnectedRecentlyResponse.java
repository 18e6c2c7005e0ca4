/*
 * Holds the SOAP reply to the panel-connection check: index 0 is the TASError result and index 1
 * the IsOnline flag. ksoap2 reads names and types from getPropertyInfo and hands each parsed value
 * to setProperty, and register maps this class and TASError. The flag arrives as text and is
 * turned into a boolean when it is set.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class _protHasPanelConnectedRecentlyResponse extends BaseObject
{
    public TASError _protHasPanelConnectedRecentlyResult;
    /**
     * False until setProperty index 1 runs.
     */
    public boolean IsOnline;

    public Object getProperty(int index)
    {
        switch(index) {
            case 0:
                return this._protHasPanelConnectedRecentlyResult;
            case 1:
                // The primitive is autoboxed to Boolean on return.
                return this.IsOnline;
            default:
                return null;
        }
    }

    public int getPropertyCount() {
        return 2;
    }

    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch(index) {
            case 0:
                info.name = "_protHasPanelConnectedRecentlyResult";
                info.type = (new TASError()).getClass();
                return;
            case 1:
                info.name = "IsOnline";
                info.type = (new String()).getClass();
                return;
            default:
        }
    }

    public void setProperty(int index, Object value) {
        switch(index) {
            case 0:
                this._protHasPanelConnectedRecentlyResult = (TASError) value;
                return;
            case 1:
                // parseBoolean gives true only for "true" in any letter case, so "TRUE" gives true
                // while "yes", "1" or null give false; the cast requires value to be a String.
                this.IsOnline = Boolean.parseBoolean((String)value);
                return;
            default:
        }
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://alarmservice.example/ELAS", "_protHasPanelConnectedRecentlyResponse", this.getClass());
        TASError error = new TASError();
        error.register(envelope);
    }
}
