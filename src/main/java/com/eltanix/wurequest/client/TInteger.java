/*
 * Wraps a single int as a one-property SOAP object whose only element and whose registered type
 * are both named "int".
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class TInteger
        extends BaseObject
{

    public int value;

    /**
     * for serlialization
     */
    @Override
    public Object getProperty(int i) {
        switch(i) {
            // The value boxes to an Integer, and any other index returns null.
            case 0 : return value;
        }
        return null;
    }

    /**
     * for serlialization
     */
    @Override
    public int getPropertyCount() {
        return 1;
    }

    /**
     * for serlialization
     */
    @Override
    public void getPropertyInfo(int index, Hashtable arg1,PropertyInfo info) {
        switch(index) {
            case 0 :
                // The element name is "int", not the field name value.
                info.name = "int";
                info.type = Integer.TYPE;
                break;
        }
    }

    /**
     * for serlialization
     */
    @Override
    public void setProperty(int index, Object arg1) {
        switch(index) {
            case 0 :
                // "42" gives 42, while null or non-numeric text throws an exception.
                value = Integer.parseInt(arg1.toString());
                break;
        }
    }

    /**
     * for serlialization
     */
    public void register(SoapSerializationEnvelope envelope) {
        // Maps the type name "int" in the shared namespace to this class.
        envelope.addMapping ("http://vendor.example/soap" , "int" , this.getClass());
    }
}
