/*
 * Holds the AddNewAlert reply as two indexed properties: a TASError result at index 0 and the new
 * alert's integer id at index 1. ksoap2 reads and fills them through getProperty, getPropertyInfo
 * and setProperty, and getPropertyCount sets the range.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class AddNewAlertResponse extends BaseObject {
	public TASError AddNewAlertResult;

	public int alertId;

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return AddNewAlertResult;
		case 1:
			return alertId;
		}
		return null;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0:
			info.name = "AddNewAlertResult";
			info.type = (new TASError()).getClass();
			break;
		case 1:
			info.name = "alertId";
			info.type = int.class;
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			AddNewAlertResult = (TASError) value;
			break;
		case 1:
			// The value is converted through its text, so a wire value of "17" becomes 17, and
			// text that is not a number throws NumberFormatException.
			alertId = Integer.parseInt(value.toString());
			break;
		default:
			break;
		}
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", "AddNewAlertResponse",
				getClass());
		new TASError().register(envelope);
	}

	@Override
	public int getPropertyCount() {
		return 2;
	}

}
