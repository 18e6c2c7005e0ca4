/*
 * Maps one forwarding entry between Java fields and a SOAP envelope by property index: two integer
 * ids, a group name, two on/off flags and two destination strings. getPropertyCount,
 * getPropertyInfo, getProperty and setProperty share one index order from 0 to 6, so a change to
 * any field must be made in all four.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class TCustomerForwards
    extends BaseObject
{

    public int RecID;
    public int EventGroup;
    public String GroupName;
    public boolean AllowEmail;
    public boolean AllowSMS;
    public String ForwardEmailAddress;
    public String ForwardCellPhone;

    public TCustomerForwards() {
    }

    /**
     * for serlialization
     */
    @Override
    public Object getProperty(int i) {
        switch(i) {
            // Integer and boolean fields are boxed, so index 0 yields an Integer and index 3 a
            // Boolean. Indices past 6 give null.
            case 0 : return RecID;
            case 1 : return EventGroup;
            case 2 : return GroupName;
            case 3 : return AllowEmail;
            case 4 : return AllowSMS;
            case 5 : return ForwardEmailAddress;
            case 6 : return ForwardCellPhone;
        }
        return null;
    }

    /**
     * for serlialization
     */
    @Override
    public int getPropertyCount() {
        // Equals the seven cases in each switch below.
        return 7;
    }

    /**
     * for serlialization
     */
    @Override
    public void getPropertyInfo(int index, Hashtable arg1,PropertyInfo info) {
        switch(index) {
            case 0 :
                info.name = "RecID";
                info.type = Integer.TYPE;
                break;
            case 1 :
                info.name = "EventGroup";
                info.type = Integer.TYPE;
                break;
            case 2 :
                info.name = "GroupName";
                info.type = new String().getClass();
                break;
            case 3 :
                info.name = "AllowEmail";
                // The two flags are announced as String, so setProperty receives the element text
                // and parses it.
                info.type = new String().getClass();
                break;
            case 4 :
                info.name = "AllowSMS";
                info.type = new String().getClass();
                break;
            case 5 :
                info.name = "ForwardEmailAddress";
                info.type = new String().getClass();
                break;
            case 6 :
                info.name = "ForwardCellPhone";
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
                // Parses the value's text: "12" or an Integer 12 both give 12, while null throws
                // NullPointerException.
                RecID = Integer.parseInt(arg1.toString());
                break;
            case 1 :
                EventGroup = Integer.parseInt(arg1.toString());
                break;
            case 2 :
                GroupName = (String)arg1;
                break;
            case 3 :
                // Only "true" in any letter case sets the flag. "1", "false" or null leave it
                // false.
                AllowEmail = Boolean.parseBoolean((String) arg1);
                break;
            case 4 :
                AllowSMS = Boolean.parseBoolean((String) arg1);
                break;
            case 5 :
                ForwardEmailAddress = (String)arg1;
                break;
            case 6 :
                ForwardCellPhone = (String)arg1;
                break;
        }
    }

    /**
     * for serlialization
     */
    public void register(SoapSerializationEnvelope envelope) {
        // Registers only this class, since it has no nested complex fields.
        envelope.addMapping ("http://vendor.example/soap" , "TCustomerForwards" , this.getClass());
    }
}
