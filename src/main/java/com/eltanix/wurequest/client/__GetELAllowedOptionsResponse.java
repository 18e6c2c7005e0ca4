/*
 * Wraps the SOAP reply to the allowed-options call as a ksoap2 serializable object with one slot,
 * index 0, holding a TELAllowedOptions result. ksoap2 reads the property count and property info
 * to learn the slot's name and type, then calls setProperty to store the parsed value. register
 * must run on the envelope before parsing so the element names map to these classes.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class __GetELAllowedOptionsResponse extends BaseObject
{
    /**
     * Filled only by setProperty index 0; stays null until a reply has been parsed into it.
     */
    public TELAllowedOptions __GetELAllowedOptionsResult;

    public Object getProperty(int index)
    {
        switch(index) {
            case 0:
                return this.__GetELAllowedOptionsResult;
            default:
                return null;
        }
    }

    public int getPropertyCount() {
        return 1;
    }

    /**
     * Any index other than 0 leaves info untouched.
     */
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info)
    {
        switch(index) {
            case 0:
                info.name = "__GetELAllowedOptionsResult";
                info.type = (new TELAllowedOptions()).getClass();
                return;
            default:
        }
    }

    public void setProperty(int index, Object value)
    {
        switch(index) {
            case 0:
                this.__GetELAllowedOptionsResult = (TELAllowedOptions) value;
                return;
            default:
        }
    }

    /**
     * Also registers TELAllowedOptions so the nested result element has its own mapping when the
     * reply is read.
     */
    public void register(SoapSerializationEnvelope envelope)
    {
        envelope.addMapping("http://alarmservice.example/ELAS", "__GetELAllowedOptionsResponse", this.getClass());
        TELAllowedOptions options = new TELAllowedOptions();
        options.register(envelope);
    }
}
