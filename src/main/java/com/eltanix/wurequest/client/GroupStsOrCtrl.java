/*
 * Pairs a group ID with a GroupState, reached through the index-keyed accessors at 0 for ID and 1
 * for State. An index outside that range passes through the switches without a match: getProperty
 * returns null and the other two do nothing. register maps this class and then GroupState's
 * marshal, so a State element is read as a GroupState.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GroupStsOrCtrl extends BaseObject {
    public int ID;
    public GroupState State;

    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 0:
                return ID;
            case 1:
                return State;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 2;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable h, PropertyInfo info) {
        switch (index) {
            case 0:
                info.name = "ID";
                info.type = int.class;
                break;
            case 1:
                info.name = "State";
                info.type = new GroupState().getClass();
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                // ID is parsed from the value's text, so "7" and Integer 7 both give 7.
                // Non-numeric text throws NumberFormatException.
                ID = Integer.parseInt(value.toString());
                break;
            case 1:
                State = (GroupState) value;
                break;
        }
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://alarmserver.example/ELAS", "GroupStsOrCtrl", this.getClass());
        (new GroupState()).register(envelope);
    }

}
