/*
 * Holds the GetAlerts reply: a TASError result at index 0 and an ArrayOfAlert list at index 1.
 * ksoap2 fills both through setProperty after register maps this class and the two nested types.
 * The index order must stay consistent across getProperty, getPropertyInfo and setProperty.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GetAlertsResponse extends BaseObject{
    public TASError GetAlertsResult;
    public ArrayOfAlert alerts;

    @Override
    public Object getProperty(int propertyIndex) {
        switch (propertyIndex) {
            case 0:
                return GetAlertsResult;
            case 1:
                return alerts;
            default:
                return null;
        }
    }

    @Override
    public int getPropertyCount() {
        // Must match the two indices handled by the switch methods.
        return 2;
    }

    @Override
    public void getPropertyInfo(int propertyIndex, Hashtable hashtable, PropertyInfo propertyInfo) {
        switch (propertyIndex)
        {
            case 0:
                propertyInfo.name = "GetAlertsResult";
                propertyInfo.type = new TASError().getClass();
                break;
            case 1:
                // The element name is lowercase "alerts", unlike the result name; it must match
                // the reply exactly for the field to be filled.
                propertyInfo.name = "alerts";
                propertyInfo.type = new ArrayOfAlert().getClass();
                break;
            default:
                break;
        }
    }

    @Override
    public void setProperty(int propertyIndex, Object value) {
        switch (propertyIndex)
        {
            case 0:
                GetAlertsResult = (TASError) value;
                break;
            case 1:
                // Values that are not ArrayOfAlert throw ClassCastException.
                alerts = (ArrayOfAlert) value;
                break;
            default:
                break;

        }
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://elecline.com/ELAS", "GetAlertsResponse", getClass());
        new TASError().register(envelope);
        // Registering ArrayOfAlert lets the nested list deserialize.
        new ArrayOfAlert().register(envelope);
    }



}
