/*
 * Holds the reply to the CPSetNewPassCodes call as two fields, a TASError result and an
 * ExtendedCPStatus, and exposes them to ksoap2 by index. Index 0 is the result and index 1 is Rep;
 * getProperty, getPropertyInfo and setProperty must keep that numbering in step. Calling register
 * before parsing maps this type and its two nested types, so the response element turns into these
 * objects.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class CPSetNewPassCodesResponse extends BaseObject{
    public TASError CPSetNewPassCodesResult;
    public ExtendedCPStatus Rep;

    @Override
    public java.lang.Object getProperty(int propertyIndex) {
        switch(propertyIndex)
        {
            case 0:
                return CPSetNewPassCodesResult;
            case 1:
                return Rep;
            default:
                return null;
        }
    }

    @Override
    public int getPropertyCount() {
        return 2;
    }

    @Override
    public void getPropertyInfo(int propertyIndex, Hashtable hashtable, PropertyInfo propertyInfo) {
        // Indices outside 0 and 1 leave propertyInfo unchanged, which matches getPropertyCount
        // returning 2.
        switch(propertyIndex)
        {
            case 0:
                propertyInfo.name = "CPSetNewPassCodesResult";
                propertyInfo.type = new TASError().getClass();
                    break;
            case 1:
                propertyInfo.name = "Rep";
                propertyInfo.type = new ExtendedCPStatus().getClass();
                break;
            default:
                break;
        }
    }

    @Override
    public void setProperty(int propertyIndex, java.lang.Object value) {
        switch(propertyIndex)
        {
            case 0:
                // The cast assumes the envelope has already built a TASError through its
                // registered mapping; any other object type throws ClassCastException.
                CPSetNewPassCodesResult = (TASError)value;
                break;
            case 1:
                Rep = (ExtendedCPStatus)value;
                break;
            default:
                break;
        }
    }

    public void register(SoapSerializationEnvelope envelope)
    {
        envelope.addMapping("http://elecline.com/ELAS", "CPSetNewPassCodesResponse", getClass());
        // Nested types are registered here, so callers only need to register the outer response.
        new TASError().register(envelope);
        new ExtendedCPStatus().register(envelope);
    }


}
