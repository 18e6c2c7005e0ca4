/*
 * Holds one event-log entry exchanged with the SOAP service and exposes its sixteen fields to
 * ksoap2 by position. ksoap2 reads fields through getProperty and getPropertyInfo when writing.
 * When parsing, it builds an instance with the no-argument constructor and fills it through
 * setProperty. A field's index must therefore be the same in all three switches, and
 * getPropertyCount must equal their size. Two records are equal when EventId, LogTime and ViUID
 * match, whatever the other fields hold.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class TCPLogRecord extends BaseObject
{
    public int LineNumber;
    public SoapDate LogTime;
    public String EventText;
    public String EventName;
    public String EventDescriptorHint;
    public int SourceType;
    public String SourceName;
    public int Group;
    public String GroupName;
    public int SourceID;
    public int ReportStatus;
    public int Priority;
    public String ViUID;
    public String PartAssociationCSV;
    public int EventId;
    public MSDInfo MSD;

    /**
     * ksoap2 builds instances through this no-argument constructor when it meets a mapped element,
     * so it must stay public and parameterless.
     */
    public TCPLogRecord()
    {
    }

    /**
     * Returns the field at the given position, boxing int fields to Integer; any index outside 0
     * to 15 yields null.
     */
    public Object getProperty(int index)
    {
        switch (index)
        {
            case 0:
                return LineNumber;
            case 1:
                return LogTime;
            case 2:
                return EventText;
            case 3:
                return EventName;
            case 4:
                return EventDescriptorHint;
            case 5:
                return SourceType;
            case 6:
                return SourceName;
            case 7:
                return Group;
            case 8:
                return GroupName;
            case 9:
                return SourceID;
            case 10:
                return ReportStatus;
            case 11:
                return Priority;
            case 12:
                return ViUID;
            case 13:
                return PartAssociationCSV;
            case 14:
                return EventId;
            case 15:
                return MSD;
        }
        return null;
    }

    public int getPropertyCount()
    {
        // Must match the number of cases in getProperty, getPropertyInfo and setProperty; raising
        // it without adding cases makes the extra indices read as null with no name.
        return 16;
    }

    /**
     * Describes the field at a position by writing its element name and Java type into info. The
     * names must match the service's element names exactly. The properties table is not used, and
     * an unknown index leaves info as it was.
     */
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info)
    {
        switch (index)
        {
            case 0:
                info.name = "LineNumber";
                info.type = int.class;
                break;
            case 1:
                info.name = "LogTime";
                info.type = new SoapDate().getClass();
                break;
            case 2:
                info.name = "EventText";
                info.type = new String().getClass();
                break;
            case 3:
                info.name = "EventName";
                info.type = new String().getClass();
                break;
            case 4:
                info.name = "EventDescriptorHint";
                info.type = new String().getClass();
                break;
            case 5:
                info.name = "SourceType";
                info.type = int.class;
                break;
            case 6:
                info.name = "SourceName";
                info.type = new String().getClass();
                break;
            case 7:
                info.name = "Group";
                info.type = int.class;
                break;
            case 8:
                info.name = "GroupName";
                info.type = new String().getClass();
                break;
            case 9:
                info.name = "SourceID";
                info.type = int.class;
                break;
            case 10:
                info.name = "ReportStatus";
                info.type = int.class;
                break;
            case 11:
                info.name = "Priority";
                info.type = int.class;
                break;
            case 12:
                info.name = "ViUID";
                info.type = new String().getClass();
                break;
            case 13:
                info.name = "PartAssociationCSV";
                info.type = new String().getClass();
                break;
            case 14:
                info.name = "EventId";
                info.type = int.class;
                break;
            case 15:
                info.name = "MSD";
                info.type = new MSDInfo().getClass();
                break;
            default:
                break;
        }
    }

    /**
     * Stores a parsed value at a position. Int fields go through toString and Integer.parseInt, so
     * a value whose text is "42" becomes 42. Non-numeric text throws NumberFormatException, and a
     * null value throws NullPointerException. String and object fields are cast directly, so the
     * value must already have that type or a ClassCastException follows; a null is stored as null.
     */
    public void setProperty(int index, Object $value)
    {
        switch (index)
        {
            case 0:
                LineNumber = Integer.parseInt($value.toString());
                break;
            case 1:
                LogTime = (SoapDate) $value;
                break;
            case 2:
                EventText = (String) $value;
                break;
            case 3:
                EventName = (String) $value;
                break;
            case 4:
                EventDescriptorHint = (String) $value;
                break;
            case 5:
                SourceType = Integer.parseInt($value.toString());
                break;
            case 6:
                SourceName = (String) $value;
                break;
            case 7:
                Group = Integer.parseInt($value.toString());
                break;
            case 8:
                GroupName = (String) $value;
                break;
            case 9:
                SourceID = Integer.parseInt($value.toString());
                break;
            case 10:
                ReportStatus = Integer.parseInt($value.toString());
                break;
            case 11:
                Priority = Integer.parseInt($value.toString());
                break;
            case 12:
                ViUID = (String) $value;
                break;
            case 13:
                PartAssociationCSV = (String) $value;
                break;
            case 14:
                EventId = Integer.parseInt($value.toString());
                break;
            case 15:
                MSD = (MSDInfo) $value;
                break;
            default:
                break;
        }
    }

    /**
     * Registers the mappings for this type and its nested types on the envelope; call it before
     * parsing a reply that contains log records.
     */
    public void register(SoapSerializationEnvelope cm)
    {
        // Map this class, then register the nested complex types it uses
        String NAMESPACE = "http://elecline.com/ELAS";
        // Maps the TCPLogRecord element name in the service namespace to this class, so parsing
        // builds instances of it.
        cm.addMapping(NAMESPACE, "TCPLogRecord", this.getClass());
        // Nested complex fields parse into their own classes only if their mappings exist too, so
        // each child type registers itself here.
        new SoapDate().register( cm);
        new MSDInfo().register(cm);
    }

    @Override
    public String toString()
    {
        return "TCPLogRecord{" +
                "LineNumber=" + LineNumber +
                ", LogTime=" + LogTime +
                ", EventText='" + EventText + '\'' +
                ", EventName='" + EventName + '\'' +
                ", EventDescriptorHint='" + EventDescriptorHint + '\'' +
                ", SourceType=" + SourceType +
                ", SourceName='" + SourceName + '\'' +
                ", Group=" + Group +
                ", GroupName='" + GroupName + '\'' +
                ", SourceID=" + SourceID +
                ", ReportStatus=" + ReportStatus +
                ", Priority=" + Priority +
                ", ViUID='" + ViUID + '\'' +
                ", PartAssociationCSV='" + PartAssociationCSV + '\'' +
                ", EventId=" + EventId +
                ", MSD=" + MSD +
                '}';
    }

    /**
     * Equality uses only EventId, LogTime and ViUID, so two records sharing those three values are
     * equal even when their text, source or priority differ. The getClass comparison keeps a
     * subclass instance from being equal to an instance of this class.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TCPLogRecord that = (TCPLogRecord) o;

        if (EventId != that.EventId) return false;
        // Null-safe comparison: two null LogTimes count as equal, while one null and one set do
        // not.
        if (LogTime != null ? !LogTime.equals(that.LogTime) : that.LogTime != null)
        {
            return false;
        }
        return !(ViUID != null ? !ViUID.equals(that.ViUID) : that.ViUID != null);
    }

    @Override
    public int hashCode()
    {
        // Built from the same three fields that equals compares, so equal records hash alike. For
        // EventId 3 with LogTime and ViUID null: 3*31 + 0 = 93, then 31*93 + 0 = 2883.
        int result =EventId*31 + (LogTime != null ? LogTime.hashCode() : 0);
        result = 31 * result + (ViUID != null ? ViUID.hashCode() : 0);
        return result;
    }
}
