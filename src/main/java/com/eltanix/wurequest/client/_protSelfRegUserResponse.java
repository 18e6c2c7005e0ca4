/*
 * Holds the SOAP reply to user self-registration: index 0 is the TASError result and index 1 an
 * integer result code. ksoap2 reads slot names and types through getPropertyInfo and stores parsed
 * values through setProperty, while register maps this class and TASError on the envelope.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class _protSelfRegUserResponse extends BaseObject
{
    public TASError _protSelfRegUserResult;
    /**
     * Zero until setProperty index 1 parses a value.
     */
    public int result;

    public Object getProperty(int index)
    {
        switch(index) {
            case 0:
                return this._protSelfRegUserResult;
            case 1:
                return this.result;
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
                info.name = "_protSelfRegUserResult";
                info.type = (new TASError()).getClass();
                return;
            case 1:
                info.name = "result";
                // Integer.TYPE marks the slot as a primitive int rather than a complex type.
                info.type = Integer.TYPE;
                return;
            default:
        }
    }

    public void setProperty(int index, Object value) {
        switch(index) {
            case 0:
                this._protSelfRegUserResult = (TASError) value;
                return;
            case 1:
                // Parses the value's text form, so "42" gives 42; non-numeric text throws
                // NumberFormatException and a null value throws NullPointerException.
                this.result = Integer.parseInt(value.toString());
                return;
            default:
        }
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://alarmservice.example/ELAS", "_protSelfRegUserResponse", this.getClass());
        TASError error = new TASError();
        error.register(envelope);
    }
}
