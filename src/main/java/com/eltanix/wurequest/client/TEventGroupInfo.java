/*
 * Maps one event group entry, an integer ID and three boolean flags, to and from a SOAP envelope
 * by index 0 to 3. getPropertyInfo, getProperty and setProperty all keep that same order.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class TEventGroupInfo
    extends BaseObject
{

    public int ID;
    public boolean bShouldShow;
    public boolean bSMSAllowed;
    public boolean bEmailAllowed;

    public TEventGroupInfo() {
    }

    /**
     * for serlialization
     */
    @Override
    public Object getProperty(int i) {
        switch(i) {
            // ID boxes to an Integer and each flag to a Boolean. Any other index returns null.
            case 0 : return ID;
            case 1 : return bShouldShow;
            case 2 : return bSMSAllowed;
            case 3 : return bEmailAllowed;
        }
        return null;
    }

    /**
     * for serlialization
     */
    @Override
    public int getPropertyCount() {
        return 4;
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
                info.name = "bShouldShow";
                // Flags are declared as String, so setProperty receives text to parse.
                info.type = new String().getClass();
                break;
            case 2 :
                info.name = "bSMSAllowed";
                info.type = new String().getClass();
                break;
            case 3 :
                info.name = "bEmailAllowed";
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
                // Parses the text form, so "3" gives 3. A null value throws NullPointerException.
                ID = Integer.parseInt(arg1.toString());
                break;
            case 1 :
                // True only when the text is "true" in any letter case. "1" or null yield false.
                bShouldShow = Boolean.parseBoolean((String) arg1);
                break;
            case 2 :
                bSMSAllowed = Boolean.parseBoolean((String) arg1);
                break;
            case 3 :
                bEmailAllowed = Boolean.parseBoolean((String) arg1);
                break;
        }
    }

    /**
     * for serlialization
     */
    public void register(SoapSerializationEnvelope envelope) {
        // Only this class is mapped, as it has no nested complex fields.
        envelope.addMapping ("http://vendor.example/soap" , "TEventGroupInfo" , this.getClass());
    }
}
