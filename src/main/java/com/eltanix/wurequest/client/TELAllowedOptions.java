/*
 * Maps a set of permission flags, an allowed panel count and a last-update date between Java
 * fields and a SOAP envelope. The envelope walks indices 0 to 9: getPropertyInfo gives each name
 * and type, getProperty the value to write, and setProperty stores the decoded value. All three
 * switches and getPropertyCount must therefore keep the same order and length. register also maps
 * the date type because one field holds it.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class TELAllowedOptions
    extends BaseObject
{

    public boolean IsThereValidLicense;
    public boolean IsVideoAllowed;
    public boolean IsSMSSendingAllowed;
    public boolean IsHomeAutomationAllowed;
    public int ControlPanelsAllowed;
    /**
     * Holds a SoapDate object that the envelope builds through its own mapping rather than parsing
     * from text.
     */
    public SoapDate LastUpdate;
    public boolean IsLocatorEnabled;
    public boolean SelfRegistrationEn;
    public boolean IsMSOnDemandAllowed;
    public boolean IsAppBrandingAllowed;

    public TELAllowedOptions() {
    }

    /**
     * for serlialization
     */
    @Override
    public Object getProperty(int i) {
        switch(i) {
            // Boolean fields box to Boolean and ControlPanelsAllowed to Integer. An index past 9
            // returns null.
            case 0 : return IsThereValidLicense;
            case 1 : return IsVideoAllowed;
            case 2 : return IsSMSSendingAllowed;
            case 3 : return IsHomeAutomationAllowed;
            case 4 : return ControlPanelsAllowed;
            case 5 : return LastUpdate;
            case 6 : return IsLocatorEnabled;
            case 7 : return SelfRegistrationEn;
            case 8 : return IsMSOnDemandAllowed;
            case 9 : return IsAppBrandingAllowed;
        }
        return null;
    }

    /**
     * for serlialization
     */
    @Override
    public int getPropertyCount() {
        // One per case below, giving indices 0 through 9.
        return 10;
    }

    /**
     * for serlialization
     */
    @Override
    public void getPropertyInfo(int index, Hashtable arg1,PropertyInfo info) {
        switch(index) {
            case 0 :
                info.name = "IsThereValidLicense";
                // Every boolean flag is declared with type String, so its raw text reaches
                // setProperty, where it is parsed.
                info.type = new String().getClass();
                break;
            case 1 :
                info.name = "IsVideoAllowed";
                info.type = new String().getClass();
                break;
            case 2 :
                info.name = "IsSMSSendingAllowed";
                info.type = new String().getClass();
                break;
            case 3 :
                info.name = "IsHomeAutomationAllowed";
                info.type = new String().getClass();
                break;
            case 4 :
                info.name = "ControlPanelsAllowed";
                // The only integer field, declared as primitive int.
                info.type = Integer.TYPE;
                break;
            case 5 :
                info.name = "LastUpdate";
                // Typed as SoapDate so the envelope decodes this element with the mapping added in
                // register.
                info.type = new SoapDate().getClass();
                break;
            case 6 :
                info.name = "IsLocatorEnabled";
                info.type = new String().getClass();
                break;
            case 7 :
                info.name = "SelfRegistrationEn";
                info.type = new String().getClass();
                break;
            case 8 :
                info.name = "IsMSOnDemandAllowed";
                info.type = new String().getClass();
                break;
            case 9 :
                info.name = "IsAppBrandingAllowed";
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
                // Boolean.parseBoolean gives true only for "true" ignoring case. "True" sets the
                // flag, while "1" or null clears it.
                IsThereValidLicense = Boolean.parseBoolean((String) arg1);
                break;
            case 1 :
                IsVideoAllowed = Boolean.parseBoolean((String) arg1);
                break;
            case 2 :
                IsSMSSendingAllowed = Boolean.parseBoolean((String) arg1);
                break;
            case 3 :
                IsHomeAutomationAllowed = Boolean.parseBoolean((String) arg1);
                break;
            case 4 :
                // "4" becomes 4. A null value throws NullPointerException, and non-numeric text
                // throws NumberFormatException.
                ControlPanelsAllowed = Integer.parseInt(arg1.toString());
                break;
            case 5 :
                // Cast only, so a value of any other type throws ClassCastException.
                LastUpdate = (SoapDate)arg1;
                break;
            case 6 :
                IsLocatorEnabled = Boolean.parseBoolean((String) arg1);
                break;
            case 7 :
                SelfRegistrationEn = Boolean.parseBoolean((String)arg1);
                break;
            case 8 :
                IsMSOnDemandAllowed = Boolean.parseBoolean((String)arg1);
                break;
            case 9 :
                IsAppBrandingAllowed = Boolean.parseBoolean((String) arg1);
                break;
        }
    }

    /**
     * for serlialization
     */
    public void register(SoapSerializationEnvelope envelope) {
        // Also registers SoapDate, the type that getPropertyInfo announces for LastUpdate.
        envelope.addMapping ("http://vendor.example/soap" , "TELAllowedOptions" , this.getClass());
        (new SoapDate()).register(envelope);
    }
}
