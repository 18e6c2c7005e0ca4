/*
 * Holds one zone's data as nine positional properties for ksoap2, using the same index order in
 * getProperty, getPropertyInfo and setProperty. Unlike TCPLogRecord, equality and hashing cover
 * all nine fields, so two zones are equal only when every field matches. register maps this type
 * and its four nested types.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class TCPZone extends BaseObject
{
    public String PartAssociationCSV;
    public int ID;
    public String Name;
    public TZoneType ZoneType;
    public TZStatus Status;
    public boolean Trouble;
    public PartAssoc Part;
    public String RegDevSN;
    public PIRCamInfo PirCam;

    /**
     * ksoap2 builds zones through this no-argument constructor before filling fields with
     * setProperty.
     */
    public TCPZone()
    {
    }

    /**
     * Boxes ID and Trouble; indices outside 0 to 8 give null.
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
                return ZoneType;
            case 4:
                return Status;
            case 5:
                return Trouble;
            case 6:
                return Part;
            case 7:
                return RegDevSN;
            case 8:
                return PirCam;
        }
        return null;
    }

    public int getPropertyCount()
    {
        return 9;
    }

    /**
     * Trouble is declared as String so its text reaches setProperty for parsing; an unknown index
     * leaves info unchanged.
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
                info.name = "ZoneType";
                info.type = new TZoneType().getClass();
                break;
            case 4:
                info.name = "Status";
                info.type = new TZStatus().getClass();
                break;
            case 5:
                info.name = "Trouble";
                info.type = new String().getClass();
                break;
            case 6:
                info.name = "Part";
                info.type = new PartAssoc().getClass();
                break;
            case 7:
                info.name = "RegDevSN";
                info.type = new String().getClass();
                break;
            case 8:
                info.name = "PirCam";
                info.type = new PIRCamInfo().getClass();
                break;
            default:
                break;
        }
    }

    /**
     * Trouble becomes true only for the text true in any case, and ID needs numeric text or
     * parseInt throws. The other fields are cast and must already have the field's type.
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
                ZoneType = (TZoneType) $value;
                break;
            case 4:
                Status = (TZStatus) $value;
                break;
            case 5:
                Trouble = Boolean.parseBoolean((String) $value);
                break;
            case 6:
                Part = (PartAssoc) $value;
                break;
            case 7:
                RegDevSN = (String) $value;
                break;
            case 8:
                PirCam = (PIRCamInfo) $value;
                break;
            default:
                break;
        }
    }

    /**
     * Registers this class and its four nested types. TCPStateReply.register calls it, so zones in
     * a state reply parse without a separate call.
     */
    public void register(SoapSerializationEnvelope cm)
    {
        // Map this class, then register the nested complex types it uses
        String NAMESPACE = "http://elecline.com/ELAS";
        cm.addMapping(NAMESPACE, "TCPZone", this.getClass());
        new TZoneType().register( cm);
        new TZStatus().register( cm);
        new PartAssoc().register( cm);
        new PIRCamInfo().register( cm);
    }

    @Override
    public String toString()
    {
        return "TCPZone{" +
                "PartAssociationCSV='" + PartAssociationCSV + '\'' +
                ", ID=" + ID +
                ", Name='" + Name + '\'' +
                ", ZoneType=" + ZoneType +
                ", Status=" + Status +
                ", Trouble=" + Trouble +
                ", Part=" + Part +
                ", RegDevSN='" + RegDevSN + '\'' +
                ", PirCam=" + PirCam +
                '}';
    }

    /**
     * Compares every field, primitives first, then each reference with a null-safe equals where
     * two nulls match. Nested objects are compared through their own equals.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TCPZone tcpZone = (TCPZone) o;

        if (ID != tcpZone.ID) return false;
        if (Trouble != tcpZone.Trouble) return false;
        if (PartAssociationCSV != null ? !PartAssociationCSV.equals(tcpZone.PartAssociationCSV) : tcpZone.PartAssociationCSV != null)
        {
            return false;
        }
        if (Name != null ? !Name.equals(tcpZone.Name) : tcpZone.Name != null) return false;
        if (ZoneType != null ? !ZoneType.equals(tcpZone.ZoneType) : tcpZone.ZoneType != null) return false;
        if (Status != null ? !Status.equals(tcpZone.Status) : tcpZone.Status != null) return false;
        if (Part != null ? !Part.equals(tcpZone.Part) : tcpZone.Part != null) return false;
        if (RegDevSN != null ? !RegDevSN.equals(tcpZone.RegDevSN) : tcpZone.RegDevSN != null) return false;
        return !(PirCam != null ? !PirCam.equals(tcpZone.PirCam) : tcpZone.PirCam != null);

    }

    /**
     * Folds the same nine fields in field order, multiplying the running value by 31 before adding
     * each, so equal zones hash alike. With PartAssociationCSV and Name null and ID 1: start at 0,
     * then 31*0 + 1 = 1, then 31*1 + 0 = 31. int arithmetic wraps silently on overflow, which
     * still gives a consistent hash.
     */
    @Override
    public int hashCode()
    {
        int result = PartAssociationCSV != null ? PartAssociationCSV.hashCode() : 0;
        result = 31 * result + ID;
        result = 31 * result + (Name != null ? Name.hashCode() : 0);
        result = 31 * result + (ZoneType != null ? ZoneType.hashCode() : 0);
        result = 31 * result + (Status != null ? Status.hashCode() : 0);
        // A boolean adds 1 for true and 0 for false.
        result = 31 * result + (Trouble ? 1 : 0);
        result = 31 * result + (Part != null ? Part.hashCode() : 0);
        result = 31 * result + (RegDevSN != null ? RegDevSN.hashCode() : 0);
        result = 31 * result + (PirCam != null ? PirCam.hashCode() : 0);
        return result;
    }
}
