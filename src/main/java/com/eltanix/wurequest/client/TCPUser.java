/*
 * Holds one user entry from the service, with an ID, name, user type, pass code, CSV text and a
 * PartAssoc, exposed to ksoap2 as six positional properties. The positions follow the same order
 * in getProperty, getPropertyInfo and setProperty.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class TCPUser extends BaseObject
{
    public String PartAssociationCSV;
    public int ID;
    public String Name;
    public TCPUserType UserType;
    public String PassCode;
    public PartAssoc Part;

    public TCPUser()
    {
    }

    /**
     * Boxes ID to Integer; indices outside 0 to 5 give null.
     */
    public Object getProperty(int index)
    {
        switch (index)
        {
            case 0:
                return PartAssociationCSV;
            case 1:
                return ID;
            case 2:
                return Name;
            case 3:
                return UserType;
            case 4:
                return PassCode;
            case 5:
                return Part;
        }
        return null;
    }

    public int getPropertyCount()
    {
        // Must match the six cases in each switch.
        return 6;
    }

    /**
     * UserType is declared with TCPUserType, whose registered marshal turns the element text into
     * an enum code.
     */
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info)
    {
        switch (index)
        {
            case 0:
                info.name = "PartAssociationCSV";
                info.type = new String().getClass();
                break;
            case 1:
                info.name = "ID";
                info.type = int.class;
                break;
            case 2:
                info.name = "Name";
                info.type = new String().getClass();
                break;
            case 3:
                info.name = "UserType";
                info.type = new TCPUserType().getClass();
                break;
            case 4:
                info.name = "PassCode";
                info.type = new String().getClass();
                break;
            case 5:
                info.name = "Part";
                info.type = new PartAssoc().getClass();
                break;
            default:
                break;
        }
    }

    /**
     * ID needs numeric text or parseInt throws. The other fields are cast, so the value must
     * already have the field's type; UserType arrives as a TCPUserType object built by that
     * class's marshal.
     */
    public void setProperty(int index, Object $value)
    {
        switch (index)
        {
            case 0:
                PartAssociationCSV = (String) $value;
                break;
            case 1:
                ID = Integer.parseInt($value.toString());
                break;
            case 2:
                Name = (String) $value;
                break;
            case 3:
                UserType = (TCPUserType) $value;
                break;
            case 4:
                PassCode = (String) $value;
                break;
            case 5:
                Part = (PartAssoc) $value;
                break;
            default:
                break;
        }
    }

    /**
     * Registers this class plus TCPUserType and PartAssoc. TCPStateReply.register calls it, so a
     * user inside a state reply parses without a separate call.
     */
    public void register(SoapSerializationEnvelope cm)
    {
        // Map this class, then register the nested complex types it uses
        String NAMESPACE = "http://elecline.com/ELAS";
        cm.addMapping(NAMESPACE, "TCPUser", this.getClass());
        new TCPUserType().register( cm);
        new PartAssoc().register( cm);
    }

    @Override
    public String toString()
    {
        return "TCPUser{" +
                "PartAssociationCSV='" + PartAssociationCSV + '\'' +
                ", ID=" + ID +
                ", Name='" + Name + '\'' +
                ", UserType=" + UserType +
                ", PassCode='" + PassCode + '\'' +
                ", Part=" + Part +
                '}';
    }
}
