/*
 * Maps a weekly time window between Java fields and a SOAP envelope. The window holds a start and
 * end hour and minute plus one flag for each day from Sunday to Saturday. getPropertyInfo,
 * getProperty and setProperty share indices 0 to 10, the four time parts first and the seven days
 * after, and getPropertyCount returns that length. Nothing checks the hour or minute ranges or
 * ties the start to the end, so whatever the element text holds is stored.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class THADeviceScheduling
        extends BaseObject
{

    public int HourFrom;
    public int MinuteFrom;
    public int HourTo;
    public int MinuteTo;
    public boolean Sun;
    public boolean Mon;
    public boolean Tue;
    public boolean Wed;
    public boolean Thu;
    public boolean Fri;
    public boolean Sat;

    /**
     * for serlialization
     */
    @Override
    public Object getProperty(int i) {
        switch(i) {
            // Times box to Integer and days to Boolean. An index past 10 returns null.
            case 0 : return HourFrom;
            case 1 : return MinuteFrom;
            case 2 : return HourTo;
            case 3 : return MinuteTo;
            case 4 : return Sun;
            case 5 : return Mon;
            case 6 : return Tue;
            case 7 : return Wed;
            case 8 : return Thu;
            case 9 : return Fri;
            case 10 : return Sat;
        }
        return null;
    }

    /**
     * for serlialization
     */
    @Override
    public int getPropertyCount() {
        // Four time fields plus seven day flags.
        return 11;
    }

    /**
     * for serlialization
     */
    @Override
    public void getPropertyInfo(int index, Hashtable arg1,PropertyInfo info) {
        switch(index) {
            case 0 :
                info.name = "HourFrom";
                // Declared as primitive int, so each time element is read as a plain integer.
                info.type = Integer.TYPE;
                break;
            case 1 :
                info.name = "MinuteFrom";
                info.type = Integer.TYPE;
                break;
            case 2 :
                info.name = "HourTo";
                info.type = Integer.TYPE;
                break;
            case 3 :
                info.name = "MinuteTo";
                info.type = Integer.TYPE;
                break;
            case 4 :
                info.name = "Sun";
                // Day flags are declared as String, so the envelope passes their text to
                // setProperty for parsing.
                info.type = new String().getClass();
                break;
            case 5 :
                info.name = "Mon";
                info.type = new String().getClass();
                break;
            case 6 :
                info.name = "Tue";
                info.type = new String().getClass();
                break;
            case 7 :
                info.name = "Wed";
                info.type = new String().getClass();
                break;
            case 8 :
                info.name = "Thu";
                info.type = new String().getClass();
                break;
            case 9 :
                info.name = "Fri";
                info.type = new String().getClass();
                break;
            case 10 :
                info.name = "Sat";
                info.type = new String().getClass();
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
                // Parses the text with no range check: "23" gives 23 and "-1" gives -1. A null
                // value throws NullPointerException.
                HourFrom = Integer.parseInt(arg1.toString());
                break;
            case 1 :
                MinuteFrom = Integer.parseInt(arg1.toString());
                break;
            case 2 :
                HourTo = Integer.parseInt(arg1.toString());
                break;
            case 3 :
                MinuteTo = Integer.parseInt(arg1.toString());
                break;
            case 4 :
                // Only "true" in any letter case sets a day. "1", "yes" or null leave it false.
                Sun = Boolean.parseBoolean((String)arg1);
                break;
            case 5 :
                Mon = Boolean.parseBoolean((String)arg1);
                break;
            case 6 :
                Tue = Boolean.parseBoolean((String)arg1);
                break;
            case 7 :
                Wed = Boolean.parseBoolean((String)arg1);
                break;
            case 8 :
                Thu = Boolean.parseBoolean((String)arg1);
                break;
            case 9 :
                Fri = Boolean.parseBoolean((String)arg1);
                break;
            case 10 :
                Sat = Boolean.parseBoolean((String)arg1);
                break;
        }
    }

    /**
     * for serlialization
     */
    public void register(SoapSerializationEnvelope envelope) {
        // Only this class is mapped, since every field is a number or a flag.
        envelope.addMapping ("http://vendor.example/soap" , "THADeviceScheduling" , this.getClass());
    }

    @Override
    public String toString() {
        // Prints the raw numbers, so 9 and 5 show as HourFrom=9, MinuteFrom=5 rather than a
        // formatted 09:05.
        return "THADeviceScheduling{" +
                "HourFrom=" + HourFrom +
                ", MinuteFrom=" + MinuteFrom +
                ", HourTo=" + HourTo +
                ", MinuteTo=" + MinuteTo +
                ", Sun=" + Sun +
                ", Mon=" + Mon +
                ", Tue=" + Tue +
                ", Wed=" + Wed +
                ", Thu=" + Thu +
                ", Fri=" + Fri +
                ", Sat=" + Sat +
                '}';
    }
}
