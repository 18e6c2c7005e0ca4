/*
 * Maps one device record between Java fields and a SOAP envelope: an integer ID, a name and three
 * nested objects. The nested fields are not parsed here. The envelope builds them through the
 * mappings that register adds, and setProperty only casts them. Indices 0 to 4 follow one order in
 * every switch, and getPropertyCount returns that length.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class THADevice
        extends BaseObject
{

    public int ID;
    public String Name;
    public TBool LastCmd;
    public THADeviceScheduling Scheduling;
    public HADevType DeviceType;

    /**
     * for serlialization
     */
    @Override
    public Object getProperty(int i) {
        // ID boxes to an Integer, and the other cases return the stored references, which may be
        // null. Indices past 4 return null.
        switch(i) {
            case 0 : return ID;
            case 1 : return Name;
            case 2 : return LastCmd;
            case 3 : return Scheduling;
            case 4 : return DeviceType;
        }
        return null;
    }

    /**
     * for serlialization
     */
    @Override
    public int getPropertyCount() {
        return 5;
    }

    /**
     * for serlialization
     */
    @Override
    public void getPropertyInfo(int index, Hashtable arg1,PropertyInfo info) {
        switch(index) {
            case 0 :
                info.name = "ID";
                info.type = Integer.TYPE;
                break;
            case 1 :
                info.name = "Name";
                info.type = new String().getClass();
                break;
            case 2 :
                info.name = "LastCmd";
                // Nested types are named by their class, so the envelope decodes them with the
                // mappings added in register.
                info.type = new TBool().getClass();
                break;
            case 3 :
                info.name = "Scheduling";
                info.type = new THADeviceScheduling().getClass();
                break;
            case 4 :
                info.name = "DeviceType";
                info.type = new HADevType().getClass();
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
                // "9" gives 9. A null or non-numeric value throws an exception.
                ID = Integer.parseInt(arg1.toString());
                break;
            case 1 :
                Name = (String)arg1;
                break;
            case 2 :
                // Plain casts: a value of any other class throws ClassCastException.
                LastCmd = (TBool)arg1;
                break;
            case 3 :
                Scheduling = (THADeviceScheduling)arg1;
                break;
            case 4 :
                DeviceType = (HADevType)arg1;
                break;
        }
    }

    /**
     * for serlialization
     */
    public void register(SoapSerializationEnvelope envelope) {
        // Maps this class and then the three nested types, matching the classes that setProperty
        // casts to.
        envelope.addMapping ("http://vendor.example/soap" , "THADevice" , this.getClass());
        (new TBool()).register(envelope);
        (new THADeviceScheduling()).register(envelope);
        (new HADevType()).register(envelope);
    }

    @Override
    public String toString() {
        // Name is wrapped in single quotes, and nested objects print through their own toString or
        // as null.
        return "THADevice{" +
                "ID=" + ID +
                ", Name='" + Name + '\'' +
                ", LastCmd=" + LastCmd +
                ", Scheduling=" + Scheduling +
                ", DeviceType=" + DeviceType +
                '}';
    }
}
