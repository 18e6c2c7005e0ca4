/*
 * Carries one alert's settings as nine indexed SOAP properties: two ints, several strings and two
 * AlertGroup arrays. getProperty, getPropertyInfo and setProperty must map the same index to the
 * same field, covering exactly the 0..8 range that getPropertyCount reports.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class Alert extends BaseObject {
	public int PanelUserId;
	public int Id;
	public String Contact;
	public String Email;
	public String Phone;
	public ArrayOfAlertGroup ActiveGroupsPerEmail;
	public ArrayOfAlertGroup ActiveGroupsPerSMS;
	public String LangId;
	public String PartAssociationCSV;

	@Override
	public Object getProperty(int index) {
		// An index outside 0..8 falls through to null rather than throwing.
		switch (index) {
		case 0:
			return PanelUserId;
		case 1:
			return Id;
		case 2:
			return Contact;
		case 3:
			return Email;
		case 4:
			return Phone;
		case 5:
			return ActiveGroupsPerEmail;
		case 6:
			return ActiveGroupsPerSMS;
		case 7:
			return LangId;
		case 8:
			return PartAssociationCSV;
		}
		return null;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// Index order sets the order in which ksoap2 writes the child elements. Adding a field
		// means appending a case at the next index in all three switches and raising
		// getPropertyCount.
		switch (index) {
		case 0:
			info.name = "PanelUserId";
			info.type = int.class;
			break;
		case 1:
			info.name = "Id";
			info.type = int.class;
			break;
		case 2:
			info.name = "Contact";
			info.type = (new String()).getClass();
			break;
		case 3:
			info.name = "Email";
			info.type = (new String()).getClass();
			break;
		case 4:
			info.name = "Phone";
			info.type = (new String()).getClass();
			break;
		case 5:
			info.name = "ActiveGroupsPerEmail";
			info.type = (new ArrayOfAlertGroup()).getClass();
			break;
		case 6:
			info.name = "ActiveGroupsPerSMS";
			info.type = (new ArrayOfAlertGroup()).getClass();
			break;
		case 7:
			info.name = "LangId";
			info.type = (new String()).getClass();
			break;
		case 8:
			info.name = "PartAssociationCSV";
			info.type = (new String()).getClass();
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			// Both int fields are parsed from the value's text, so a deserialized "42" yields 42.
			// The String and array cases are plain casts and need the incoming value to already be
			// of that type.
			PanelUserId = Integer.parseInt(value.toString());
			break;
		case 1:
			Id = Integer.parseInt(value.toString());
			break;
		case 2:
			Contact = (String) value;
			break;
		case 3:
			Email = (String) value;
			break;
		case 4:
			Phone = (String) value;
			break;
		case 5:
			ActiveGroupsPerEmail = (ArrayOfAlertGroup) value;
			break;
		case 6:
			ActiveGroupsPerSMS = (ArrayOfAlertGroup) value;
			break;
		case 7:
			LangId = (String) value;
			break;
		case 8:
			PartAssociationCSV = (String) value;
			break;
		default:
			break;
		}
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", "Alert", getClass());
		// This mapping, which in turn maps AlertGroup, lets the two group-list fields deserialize
		// into typed arrays.
		new ArrayOfAlertGroup().register(envelope);
	}

	@Override
	public int getPropertyCount() {
		return 9;
	}

}
