/*
 * Carries a self-registration request between Java fields and SOAP XML. The ksoap2 serializer
 * walks indices 0 to 8: getPropertyInfo names and types each slot, getProperty reads its value
 * when writing, and setProperty stores a converted value when reading. One index must therefore
 * mean the same field in all three methods. register has to run on the envelope before the object
 * is sent or read, so that the type name maps to this class.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class SelfRegistrationInfo extends BaseObject {

    /**
     * Declared first but exposed at index 7; the index order, not this declaration order, sets the
     * element order in the XML.
     */
    public String companyName;
    public String email;
    public String password;
    public String fName;
    public String mName;
    public String lName;
    public String PID;
    public int TZ;
    public boolean agreeToReceiveMarketingInformation;

    @Override
    public Object getProperty(int idx) {
        // Indices outside 0 to 8 give null; TZ and the marketing flag come back boxed as Integer
        // and Boolean.
        switch (idx) {
            case 0:
                return this.email;
            case 1:
                return this.password;
            case 2:
                return this.fName;
            case 3:
                return this.mName;
            case 4:
                return this.lName;
            case 5:
                return this.PID;
            case 6:
                return this.TZ;
            case 7:
                return this.companyName;
            case 8:
                return this.agreeToReceiveMarketingInformation;
            default:
                return null;
        }
    }

    @Override
    public int getPropertyCount() {
        // Must stay one past the highest case in the three switches; adding a field means raising
        // this and adding the same index to each switch.
        return 9;
    }

    @Override
    public void getPropertyInfo(int idx, Hashtable hashtable, PropertyInfo prop_info) {
        switch (idx) {
            case 0: {
                prop_info.name = "email";
                prop_info.type = (new String()).getClass();
                break;
            }
            case 1: {
                prop_info.name = "password";
                prop_info.type = (new String()).getClass();
                break;
            }
            case 2: {
                prop_info.name = "fName";
                prop_info.type = (new String()).getClass();
                break;
            }
            case 3: {
                prop_info.name = "mName";
                prop_info.type = (new String()).getClass();
                break;
            }
            case 4: {
                prop_info.name = "lName";
                prop_info.type = (new String()).getClass();
                break;
            }
            case 5: {
                prop_info.name = "PID";
                prop_info.type = (new String()).getClass();
                break;
            }
            case 6: {
                prop_info.name = "TZ";
                prop_info.type = int.class;
                break;
            }
            case 7: {
                prop_info.name = "companyName";
                prop_info.type = (new String()).getClass();
                break;
            }
            case 8: {
                prop_info.name = "agreeToReceiveMarketingInformation";
                prop_info.type = boolean.class;
                break;
            }
        }
    }

    @Override
    public void setProperty(int idx, Object obj) {
        switch (idx) {
            case 0: {
                this.email = (String) obj;
                break;
            }
            case 1: {
                this.password = (String) obj;
                break;
            }
            case 2: {
                this.fName = (String) obj;
                break;
            }
            case 3: {
                this.mName = (String) obj;
                break;
            }
            case 4: {
                this.lName = (String) obj;
                break;
            }
            case 5: {
                this.PID = (String) obj;
                break;
            }
            case 6: {
                // Going through toString accepts either an Integer or text such as "5";
                // non-numeric text throws NumberFormatException and a null obj throws
                // NullPointerException.
                this.TZ = Integer.parseInt(obj.toString());
                break;
            }
            case 7: {
                this.companyName = (String) obj;
                break;
            }
            case 8: {
                // Boolean.parseBoolean yields true only for "true" in any letter case, so "1" or
                // "yes" become false; a null obj throws NullPointerException through toString.
                this.agreeToReceiveMarketingInformation = Boolean.parseBoolean(obj.toString());
                break;
            }
        }
    }

    /**
     * Internally registers the object within the runtime and prepares it
     * for XML serialization
     *
     * @param envelope
     */
    public void register(SoapSerializationEnvelope envelope){
        // Maps the SelfRegistrationInfo type in the ELAS namespace to this class so the envelope
        // can create and fill instances of it when reading.
        envelope.addMapping("http://alarmservice.example/ELAS", "SelfRegistrationInfo", this.getClass());
    }
}
