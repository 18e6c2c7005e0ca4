/*
 * Describes one project design file to ksoap2 as four indexed properties: Name, LastModified,
 * RelativeUrl and Type. LastModified is a SoapDate and Type is a DesignFileType, whose marshal
 * turns the enum to and from element text. register maps this class and both nested types, so one
 * call prepares the envelope. The index order is shared by getProperty, getPropertyInfo and
 * setProperty.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * Contains project design files information
 */
public class DesignFile extends BaseObject
{
    public String Name;
    /**
     * Uses the SoapDate type, which register maps alongside this class.
     */
    public SoapDate LastModified;
    public String RelativeUrl;
    /**
     * Read and written through DesignFileType's marshal, so it appears on the wire as the enum's
     * text.
     */
    public DesignFileType Type;

    @Override
    public java.lang.Object getProperty(int propertyIndex)
    {
        switch(propertyIndex)
        {
            case 0:
                return Name;
            case 1:
                return LastModified;
            case 2:
                return RelativeUrl;
            case 3:
                return Type;
            default:
                return null;
        }
    }

    @Override
    public int getPropertyCount()
    {
        // Must match the four cases, indices 0 to 3, handled by the switch methods.
        return 4;
    }

    @Override
    public void getPropertyInfo(final int propertyIndex, final Hashtable hashtable, final PropertyInfo propertyInfo)
    {
        switch(propertyIndex)
        {
            case 0:
                propertyInfo.name = "Name";
                // new String().getClass() evaluates to String.class.
                propertyInfo.type = new String().getClass();
                break;
            case 1:
                propertyInfo.name = "LastModified";
                propertyInfo.type = new SoapDate().getClass();
                break;
            case 2:
                propertyInfo.name = "RelativeUrl";
                propertyInfo.type = new String().getClass();
                break;
            case 3:
                propertyInfo.name = "Type";
                propertyInfo.type = new DesignFileType().getClass();
                break;
            default:
                break;
        }
    }

    @Override
    public void setProperty(final int propertyIndex, final java.lang.Object value)
    {
        switch(propertyIndex)
        {
            case 0:
                Name = (String)value;
                break;
            case 1:
                // Casts assume the envelope has already converted the value through the registered
                // SoapDate and DesignFileType mappings; other types throw ClassCastException.
                LastModified = (SoapDate)value;
                break;
            case 2:
                RelativeUrl = (String)value;
                break;
            case 3:
                Type = (DesignFileType)value;
                break;
            default:
                break;
        }
    }

    public void register(SoapSerializationEnvelope envelope)
    {
        envelope.addMapping("http://elecline.com/ELAS", "DesignFile", getClass());
        // For inner objects
        new SoapDate().register(envelope);
        new DesignFileType().register(envelope);
    }
}
