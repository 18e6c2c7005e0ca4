/*
 * Receives the UpdateAlert reply, whose only field is a TASError at index 0. getPropertyInfo
 * supplies that element's name and type, and setProperty stores the parsed value. register maps
 * this class and TASError so the value can be built.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class UpdateAlertResponse extends BaseObject {
	
	public TASError UpdateAlertResult;

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0: return UpdateAlertResult;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 1;
	}

	@Override
	public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable ht,
			PropertyInfo info) {
		switch (index) {
		case 0:
			info.name = "UpdateAlertResult";
			info.type = new TASError().getClass();
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		// Any index but 0 is ignored.
		switch (index) {
		case 0:
			UpdateAlertResult = (TASError) value;
			break;
		}
	}

    public void register(SoapSerializationEnvelope cm) {
        cm.addMapping("http://elecline.com/ELAS", "UpdateAlertResponse", this.getClass());
        new TASError().register(cm);
    }
}
