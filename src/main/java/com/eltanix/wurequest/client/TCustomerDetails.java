/*
 * Maps a customer-details record between Java fields and a ksoap2 SOAP envelope. The envelope
 * reads and writes the record by property index. getPropertyCount gives the number of indices,
 * getPropertyInfo names and types each one, getProperty returns a value for writing, and
 * setProperty stores a decoded value when reading. All four use the same index order, so adding or
 * moving a field means changing every switch and the count together. register maps this class and
 * each nested array type into the envelope, and toString renders every field as text.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * Each public field is one SOAP element. Fields of array types hold nested lists that the envelope
 * decodes through their own registered mappings.
 */
public class TCustomerDetails
    extends BaseObject
{

    public String CPLoginID;
    public String FirstName;
    public String MiddleName;
    public String LastName;
    public String Email;
    public String CellPhone;
    /**
     * Read as a double from the element text, so fractional values such as 5.5 are kept.
     */
    public double UTCOffset;
    public ArrayOfTCustomerForwards Forwards;
    public ArrayOfTEventGroupInfo EventGroupsInfo;
    public ArrayOfTCPCamera Cameras;
    public int CPType;
    public String CPDescEncoding;
    /**
     * Declared to the envelope as a String and turned into a boolean only in setProperty.
     */
    public boolean bMLDescConvNeeded;
    public int UserFlags;
    public String LocatorURL;
    public String LocatorAdvURL;
    public String LocatorUnavMsg;
    public int ExtraFlags;
    public int TZKey;
    public String ApiVersion;
    public ArrayOfMS AssignedMS;
    public ArrayOfKVPair ProfileFeatures;
    public boolean ZWaveHAPresent;
    public ArrayOfDesignFile UnifiedDesign;
    public ArrayOfFeature Features;

    /**
     * The public no-argument constructor leaves every field at its default (null, 0, 0.0 or false)
     * until setProperty fills it.
     */
    public TCustomerDetails() {
    }

    /**
     * for serlialization
     */
    @Override
    public Object getProperty(int i) {
        // Index i follows the same order as getPropertyInfo and setProperty. Primitive fields are
        // boxed, so index 6 yields a Double and index 12 a Boolean.
        switch(i) {
            case 0 : return CPLoginID;
            case 1 : return FirstName;
            case 2 : return MiddleName;
            case 3 : return LastName;
            case 4 : return Email;
            case 5 : return CellPhone;
            case 6 : return UTCOffset;
            case 7 : return Forwards;
            case 8 : return EventGroupsInfo;
            case 9 : return Cameras;
            case 10 : return CPType;
            case 11 : return CPDescEncoding;
            case 12 : return bMLDescConvNeeded;
            case 13 : return UserFlags;
            case 14 : return LocatorURL;
            case 15 : return LocatorAdvURL;
            case 16 : return LocatorUnavMsg;
            case 17 : return ExtraFlags;
            case 18 : return TZKey;
            case 19 : return ApiVersion;
            case 20 : return AssignedMS;
            case 21 : return ProfileFeatures;
            case 22 : return ZWaveHAPresent;
            case 23 : return UnifiedDesign;
            case 24 : return Features;
        }
        // Any index outside 0..24 falls through to null.
        return null;
    }

    /**
     * for serlialization
     */
    @Override
    public int getPropertyCount() {
        // Must equal the number of cases in the switches below, so valid indices run from 0 to 24.
        return 25;
    }

    /**
     * for serlialization
     */
    @Override
    public void getPropertyInfo(int index, Hashtable arg1,PropertyInfo info) {
        // Fills info in place, and an index outside 0..24 leaves it untouched. The Hashtable
        // argument is not read.
        switch(index) {
            case 0 :
                info.name = "CPLoginID";
                // new String().getClass() evaluates to String.class. The same pattern supplies
                // every string and array type below.
                info.type = new String().getClass();
                break;
            case 1 :
                info.name = "FirstName";
                info.type = new String().getClass();
                break;
            case 2 :
                info.name = "MiddleName";
                info.type = new String().getClass();
                break;
            case 3 :
                info.name = "LastName";
                info.type = new String().getClass();
                break;
            case 4 :
                info.name = "Email";
                info.type = new String().getClass();
                break;
            case 5 :
                info.name = "CellPhone";
                info.type = new String().getClass();
                break;
            case 6 :
                info.name = "UTCOffset";
                // Double.TYPE is the primitive double class, matching the field's type rather than
                // a boxed Double.
                info.type = Double.TYPE;
                break;
            case 7 :
                info.name = "Forwards";
                info.type = new ArrayOfTCustomerForwards().getClass();
                break;
            case 8 :
                info.name = "EventGroupsInfo";
                info.type = new ArrayOfTEventGroupInfo().getClass();
                break;
            case 9 :
                info.name = "Cameras";
                info.type = new ArrayOfTCPCamera().getClass();
                break;
            case 10 :
                info.name = "CPType";
                info.type = Integer.TYPE;
                break;
            case 11 :
                info.name = "CPDescEncoding";
                info.type = new String().getClass();
                break;
            case 12 :
                info.name = "bMLDescConvNeeded";
                // This boolean field is announced with type String, so setProperty receives the
                // element text, which case 12 then parses. Index 22 works the same way.
                info.type = new String().getClass();
                break;
            case 13 :
                info.name = "UserFlags";
                info.type = Integer.TYPE;
                break;
            case 14 :
                info.name = "LocatorURL";
                info.type = new String().getClass();
                break;
            case 15 :
                info.name = "LocatorAdvURL";
                info.type = new String().getClass();
                break;
            case 16 :
                info.name = "LocatorUnavMsg";
                info.type = new String().getClass();
                break;
            case 17 :
                info.name = "ExtraFlags";
                info.type = Integer.TYPE;
                break;
            case 18 :
                info.name = "TZKey";
                info.type = Integer.TYPE;
                break;
            case 19 :
                info.name = "ApiVersion";
                info.type = new String().getClass();
                break;
            case 20 :
                info.name = "AssignedMS";
                info.type = new ArrayOfMS().getClass();
                break;
            case 21 :
                info.name = "ProfileFeatures";
                info.type = new ArrayOfKVPair().getClass();
                break;
            case 22 :
                info.name = "ZWaveHAPresent";
                info.type = new String().getClass();
                break;
            case 23 :
                info.name = "UnifiedDesign";
                info.type = new ArrayOfDesignFile().getClass();
                break;
            case 24 :
                info.name = "Features";
                info.type = new ArrayOfFeature().getClass();
                break;
        }
    }

    /**
     * for serlialization
     */
    @Override
    public void setProperty(int index, Object arg1) {
        // arg1 is the value the envelope decoded for the element at index. An index outside 0..24
        // is ignored and no field changes.
        switch(index) {
            case 0 :
                // A direct cast: a value that is not a String throws ClassCastException, and null
                // simply clears the field.
                CPLoginID = (String)arg1;
                break;
            case 1 :
                FirstName = (String)arg1;
                break;
            case 2 :
                MiddleName = (String)arg1;
                break;
            case 3 :
                LastName = (String)arg1;
                break;
            case 4 :
                Email = (String)arg1;
                break;
            case 5 :
                CellPhone = (String)arg1;
                break;
            case 6 :
                // Parses the value's text, so both a Double and the string "-3.5" give -3.5. A
                // null arg1 throws NullPointerException, and non-numeric text throws
                // NumberFormatException.
                UTCOffset = Double.parseDouble(arg1.toString());
                break;
            case 7 :
                // Nested arrays arrive already built as their array types, so they are only cast.
                Forwards = (ArrayOfTCustomerForwards)arg1;
                break;
            case 8 :
                EventGroupsInfo = (ArrayOfTEventGroupInfo)arg1;
                break;
            case 9 :
                Cameras = (ArrayOfTCPCamera)arg1;
                break;
            case 10 :
                // Integer fields take the same route: "7" becomes 7, while text such as "7.0" or
                // an empty string throws NumberFormatException.
                CPType = Integer.parseInt(arg1.toString());
                break;
            case 11 :
                CPDescEncoding = (String)arg1;
                break;
            case 12 :
                // Boolean.parseBoolean yields true only for "true" in any letter case. "TRUE"
                // gives true, while "1", "yes" or null give false.
                bMLDescConvNeeded = Boolean.parseBoolean((String)arg1);
                break;
            case 13 :
                UserFlags = Integer.parseInt(arg1.toString());
                break;
            case 14 :
                LocatorURL = (String)arg1;
                break;
            case 15 :
                LocatorAdvURL = (String)arg1;
                break;
            case 16 :
                LocatorUnavMsg = (String)arg1;
                break;
            case 17 :
                ExtraFlags = Integer.parseInt(arg1.toString());
                break;
            case 18 :
                TZKey = Integer.parseInt(arg1.toString());
                break;
            case 19 :
                ApiVersion = (String)arg1;
                break;
            case 20 :
                AssignedMS = (ArrayOfMS)arg1;
                break;
            case 21 :
                ProfileFeatures = (ArrayOfKVPair)arg1;
                break;
            case 22 :
                // Parsed the same way as case 12, so anything other than "true" in some letter
                // case leaves the field false.
                ZWaveHAPresent = Boolean.parseBoolean((String) arg1);
                break;
            case 23 :
                UnifiedDesign = (ArrayOfDesignFile)arg1;
                break;
            case 24 :
                Features = (ArrayOfFeature)arg1;
                break;
        }
    }

    /**
     * for serlialization
     */
    public void register(SoapSerializationEnvelope envelope) {
        // Binds the element name in the shared namespace to this class. It then registers each
        // nested array type, so the envelope has a mapping for every array class that setProperty
        // casts to.
        envelope.addMapping ("http://vendor.example/soap" , "TCustomerDetails" , this.getClass());
        (new ArrayOfTCustomerForwards()).register(envelope);
        (new ArrayOfTEventGroupInfo()).register(envelope);
        (new ArrayOfTCPCamera()).register(envelope);
        (new ArrayOfMS()).register(envelope);
        (new ArrayOfKVPair()).register(envelope);
        (new ArrayOfDesignFile()).register(envelope);
        (new ArrayOfFeature()).register(envelope);
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and print as 'null' when unset. Nested arrays
        // print through their own toString, or as null.
        return "TCustomerDetails{" +
                "CPLoginID='" + CPLoginID + '\'' +
                ", FirstName='" + FirstName + '\'' +
                ", MiddleName='" + MiddleName + '\'' +
                ", LastName='" + LastName + '\'' +
                ", Email='" + Email + '\'' +
                ", CellPhone='" + CellPhone + '\'' +
                ", UTCOffset=" + UTCOffset +
                ", Forwards=" + Forwards +
                ", EventGroupsInfo=" + EventGroupsInfo +
                ", Cameras=" + Cameras +
                ", CPType=" + CPType +
                ", CPDescEncoding='" + CPDescEncoding + '\'' +
                ", bMLDescConvNeeded=" + bMLDescConvNeeded +
                ", UserFlags=" + UserFlags +
                ", LocatorURL='" + LocatorURL + '\'' +
                ", LocatorAdvURL='" + LocatorAdvURL + '\'' +
                ", LocatorUnavMsg='" + LocatorUnavMsg + '\'' +
                ", ExtraFlags=" + ExtraFlags +
                ", TZKey=" + TZKey +
                ", ApiVersion='" + ApiVersion + '\'' +
                ", AssignedMS=" + AssignedMS +
                ", ProfileFeatures=" + ProfileFeatures +
                ", ZWaveHAPresent=" + ZWaveHAPresent +
                ", UnifiedDesign=" + UnifiedDesign +
                ", Features=" + Features +
                '}';
    }
}
