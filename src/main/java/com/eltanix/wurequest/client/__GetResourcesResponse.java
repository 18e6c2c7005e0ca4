/*
 * Holds the SOAP reply for the resources call in two slots: index 0 is the TASError result and
 * index 1 the ArrayOfResItem list. ksoap2 walks indices 0 to getPropertyCount()-1, using
 * getPropertyInfo for names and types and setProperty to store each parsed value, so all four
 * switch methods must keep the same index order. register maps this class and both nested types on
 * the envelope.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class __GetResourcesResponse extends BaseObject
{
    public ArrayOfResItem resourceItems;
    public TASError __GetResourcesResult;

    /**
     * Index order here matches getPropertyInfo and setProperty; reordering one without the others
     * would put values under the wrong names.
     */
    public Object getProperty(int index)
    {
        switch(index) {
            case 0:
                return this.__GetResourcesResult;
            case 1:
                return this.resourceItems;
            default:
                return null;
        }
    }

    /**
     * Must equal the number of cases handled in the switches; a higher count would produce an
     * index that has no name or type.
     */
    public int getPropertyCount() {
        return 2;
    }

    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch(index) {
            case 0:
                info.name = "__GetResourcesResult";
                info.type = (new TASError()).getClass();
                return;
            case 1:
                info.name = "resourceItems";
                info.type = (new ArrayOfResItem()).getClass();
                return;
            default:
        }
    }

    /**
     * Casts without checks, so a value of another type at either index throws ClassCastException.
     */
    public void setProperty(int index, Object value) {
        switch(index) {
            case 0:
                this.__GetResourcesResult = (TASError) value;
                return;
            case 1:
                this.resourceItems = (ArrayOfResItem) value;
                return;
            default:
        }
    }

    /**
     * Registering both nested types lets the error and item-list elements map to their classes
     * when the reply is read.
     */
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://alarmservice.example/ELAS", "__GetResourcesResponse", this.getClass());
        TASError error = new TASError();
        error.register(envelope);
        ArrayOfResItem items = new ArrayOfResItem();
        items.register(envelope);
    }
}
