/*
 * Holds a state reply from the SOAP service: lists of zones, users, devices and partitions plus
 * status flags and counters, exposed to ksoap2 as nineteen positional properties. When parsing,
 * setProperty is called once per child element, so each repeated list element is appended to its
 * list. A list is created on first use and stays null when no element arrives. Boolean flags are
 * declared to ksoap2 as String and parsed from their text. register must be called before parsing
 * so this class and the six nested types it holds map to their element names.
 */
package com.eltanix.wurequest.client;

import java.util.ArrayList;
import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class TCPStateReply extends BaseObject
{
    public ArrayList<TCPZone> Zones;
    public ArrayList<TCPUser> Users;
    public TSysStatus SysStat;
    public boolean SystemReady;
    public boolean Trouble;
    public int BellStat;
    public boolean AlmPend;
    public boolean BatLow;
    public boolean AcLost;
    public boolean HAEnabled;
    public boolean ChimeStatus;
    public boolean LogCleared;
    public boolean BellOn;
    public ArrayList<THADevice> HADevices;
    public ArrayList<TCPDevCol> DevCollection;
    public int ExitDelayTO;
    public ArrayList<PartStsOrCtrl> Partitions;
    public boolean ArmNotAllowed;
    public boolean DisarmNotAllowed;

    /**
     * All lists start null; setProperty creates them as elements arrive.
     */
    public TCPStateReply()
    {
    }

    /**
     * Returns the field at a position: list fields return the whole list, which may be null, while
     * booleans and ints are boxed. Any index outside 0 to 18 yields null.
     */
    public Object getProperty(int index)
    {
        switch (index)
        {
            case 0:
                return Zones;
            case 1:
                return Users;
            case 2:
                return SysStat;
            case 3:
                return SystemReady;
            case 4:
                return Trouble;
            case 5:
                return BellStat;
            case 6:
                return AlmPend;
            case 7:
                return BatLow;
            case 8:
                return AcLost;
            case 9:
                return HAEnabled;
            case 10:
                return ChimeStatus;
            case 11:
                return LogCleared;
            case 12:
                return BellOn;
            case 13:
                return HADevices;
            case 14:
                return DevCollection;
            case 15:
                return ExitDelayTO;
            case 16:
                return Partitions;
            case 17:
                return ArmNotAllowed;
            case 18:
                return DisarmNotAllowed;
        }
        return null;
    }

    public int getPropertyCount()
    {
        // Must stay equal to the number of cases shared by the three switches.
        return 19;
    }

    /**
     * For list fields the declared type is the element class, not ArrayList, matching setProperty,
     * which receives one element at a time. Flags are declared as String so their text reaches
     * setProperty for parsing. An unknown index leaves info untouched, and the properties table is
     * unused.
     */
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info)
    {
        switch (index)
        {
            case 0:
                info.name = "Zones";
                info.type = new TCPZone().getClass();
                break;
            case 1:
                info.name = "Users";
                info.type = new TCPUser().getClass();
                break;
            case 2:
                info.name = "SysStat";
                info.type = new TSysStatus().getClass();
                break;
            case 3:
                info.name = "SystemReady";
                info.type = new String().getClass();
                break;
            case 4:
                info.name = "Trouble";
                info.type = new String().getClass();
                break;
            case 5:
                info.name = "BellStat";
                info.type = int.class;
                break;
            case 6:
                info.name = "AlmPend";
                info.type = new String().getClass();
                break;
            case 7:
                info.name = "BatLow";
                info.type = new String().getClass();
                break;
            case 8:
                info.name = "AcLost";
                info.type = new String().getClass();
                break;
            case 9:
                info.name = "HAEnabled";
                info.type = new String().getClass();
                break;
            case 10:
                info.name = "ChimeStatus";
                info.type = new String().getClass();
                break;
            case 11:
                info.name = "LogCleared";
                info.type = new String().getClass();
                break;
            case 12:
                info.name = "BellOn";
                info.type = new String().getClass();
                break;
            case 13:
                info.name = "HADevices";
                info.type = new THADevice().getClass();
                break;
            case 14:
                info.name = "DevCollection";
                info.type = new TCPDevCol().getClass();
                break;
            case 15:
                info.name = "ExitDelayTO";
                info.type = int.class;
                break;
            case 16:
                info.name = "Partitions";
                info.type = new PartStsOrCtrl().getClass();
                break;
            case 17:
                info.name = "ArmNotAllowed";
                info.type = new String().getClass();
                break;
            case 18:
                info.name = "DisarmNotAllowed";
                info.type = new String().getClass();
                break;
            default:
                break;
        }
    }

    /**
     * Stores one parsed value. List indices append rather than replace: three Zones elements
     * produce three calls with index 0 and a list of three zones, and calling it again on a filled
     * object keeps growing the lists. Flags use Boolean.parseBoolean, which gives true only for
     * the text true in any letter case and false for anything else, including null. Int fields
     * need numeric text, otherwise parseInt throws.
     */
    public void setProperty(int index, Object $value)
    {
        switch (index)
        {
            case 0:
                // Created on the first element, so a reply with no zones leaves Zones null rather
                // than empty, and readers must check for null.
                if(Zones==null){
                    Zones = new ArrayList<TCPZone>();
                }
                Zones.add((TCPZone) $value);
                break;
            case 1:
                if(Users==null){
                    Users = new ArrayList<TCPUser>();
                }
                Users.add((TCPUser) $value);
                break;
            case 2:
                SysStat = (TSysStatus) $value;
                break;
            case 3:
                // The cast requires a String value; for example "TRUE" sets the flag, while "1"
                // clears it.
                SystemReady = Boolean.parseBoolean((String) $value);
                break;
            case 4:
                Trouble = Boolean.parseBoolean((String) $value);
                break;
            case 5:
                BellStat = Integer.parseInt($value.toString());
                break;
            case 6:
                AlmPend = Boolean.parseBoolean((String) $value);
                break;
            case 7:
                BatLow = Boolean.parseBoolean((String) $value);
                break;
            case 8:
                AcLost = Boolean.parseBoolean((String) $value);
                break;
            case 9:
                HAEnabled = Boolean.parseBoolean((String) $value);
                break;
            case 10:
                ChimeStatus = Boolean.parseBoolean((String) $value);
                break;
            case 11:
                LogCleared = Boolean.parseBoolean((String) $value);
                break;
            case 12:
                BellOn = Boolean.parseBoolean((String) $value);
                break;
            case 13:
                if(HADevices==null){
                    HADevices = new ArrayList<THADevice>();
                }
                HADevices.add((THADevice) $value);
                break;
            case 14:
                if(DevCollection==null){
                    DevCollection = new ArrayList<TCPDevCol>();
                }
                DevCollection.add((TCPDevCol) $value);
                break;
            case 15:
                ExitDelayTO = Integer.parseInt($value.toString());
                break;
            case 16:
                if(Partitions==null){
                    Partitions = new ArrayList<PartStsOrCtrl>();
                }
                Partitions.add((PartStsOrCtrl) $value);
                break;
            case 17:
                ArmNotAllowed = Boolean.parseBoolean((String) $value);
                break;
            case 18:
                DisarmNotAllowed = Boolean.parseBoolean((String) $value);
                break;
            default:
                break;
        }
    }

    /**
     * Registers this class and each nested complex type so that parsing a state reply builds typed
     * objects at every level; call it on the envelope before the request.
     */
    public void register(SoapSerializationEnvelope cm)
    {
        // Map this class, then register the nested complex types it uses
        String NAMESPACE = "http://elecline.com/ELAS";

        cm.addMapping(NAMESPACE, "TCPStateReply", this.getClass());
        // TCPZone and TCPUser in turn register their own nested types, so this one call covers the
        // whole tree below the reply.
        new TCPZone().register( cm);
        new TCPUser().register( cm);
        new TSysStatus().register( cm);
        new THADevice().register( cm);
        new TCPDevCol().register( cm);
        new PartStsOrCtrl().register( cm);
    }

    @Override
    public String toString()
    {
        // Lists print through ArrayList.toString, which calls each element's toString, so one call
        // prints every nested zone and user; unset lists print as null.
        return "TCPStateReply{" +
                "Zones=" + Zones +
                ", Users=" + Users +
                ", SysStat=" + SysStat +
                ", SystemReady=" + SystemReady +
                ", Trouble=" + Trouble +
                ", BellStat=" + BellStat +
                ", AlmPend=" + AlmPend +
                ", BatLow=" + BatLow +
                ", AcLost=" + AcLost +
                ", HAEnabled=" + HAEnabled +
                ", ChimeStatus=" + ChimeStatus +
                ", LogCleared=" + LogCleared +
                ", BellOn=" + BellOn +
                ", HADevices=" + HADevices +
                ", DevCollection=" + DevCollection +
                ", ExitDelayTO=" + ExitDelayTO +
                ", Partitions=" + Partitions +
                ", ArmNotAllowed=" + ArmNotAllowed +
                ", DisarmNotAllowed=" + DisarmNotAllowed +
                '}';
    }
}
