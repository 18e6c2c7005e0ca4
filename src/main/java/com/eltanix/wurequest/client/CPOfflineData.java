/*
 * Holds a status, a log array and two SoapDate timestamps under indices 0 to 3. The index
 * accessors let the SOAP serializer read and fill the four fields, getPropertyCount bounds the
 * indices, and register maps this type plus the status, log array and date types so one call
 * prepares the envelope. toString prints every field.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

@SuppressWarnings("serial")
public class CPOfflineData extends BaseObject {

	public ExtendedCPStatus OfflineStatus;
	public ArrayOfTCPLogRecord OfflineLog;
	public SoapDate CPLastConnected;
	public SoapDate LogLastUpdated;

	public CPOfflineData() {
		super();
	}

	public Object getProperty(int propertyIndex) {
		switch (propertyIndex) {
			case 0:
				return OfflineStatus;

			case 1:
				return OfflineLog;

			case 2:
				return CPLastConnected;

			case 3:
				return LogLastUpdated;
		}
		return null;
	}

	/**
	 * Both timestamp fields share the SoapDate type, so the two date cases differ only in name.
	 */
	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {

		switch (propertyIndex) {
			case 0:
				info.name = "OfflineStatus";
				info.type = (new ExtendedCPStatus()).getClass();
				break;

			case 1:
				info.name = "OfflineLog";
				info.type = (new ArrayOfTCPLogRecord()).getClass();
				break;

			case 2:
				info.name = "CPLastConnected";
				info.type = (new SoapDate()).getClass();
				break;

			case 3:
				info.name = "LogLastUpdated";
				info.type = (new SoapDate()).getClass();
				break;
		}
	}

	/**
	 * Casts to the field type, so a mismatched value throws ClassCastException; an index outside 0
	 * to 3 is ignored.
	 */
	public void setProperty(int propertyIndex, Object arg1) {
		switch (propertyIndex) {
			case 0:
				OfflineStatus = (ExtendedCPStatus) arg1;
				break;

			case 1:
				OfflineLog = (ArrayOfTCPLogRecord) arg1;
				break;

			case 2:
				CPLastConnected = (SoapDate) arg1;
				break;

			case 3:
				LogLastUpdated = (SoapDate) arg1;
				break;

		}
	}


	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", "CPOfflineData", getClass());
		ExtendedCPStatus itemTypeObj = new ExtendedCPStatus();
		itemTypeObj.register(envelope);
		ArrayOfTCPLogRecord itemTypeObj2 = new ArrayOfTCPLogRecord();
		itemTypeObj2.register(envelope);
		// One SoapDate mapping serves both date fields, so it is registered once.
		SoapDate itemTypeObj3 = new SoapDate();
		itemTypeObj3.register(envelope);
	}

	@Override
	public String toString() {
		// Unset fields print as null, since string concatenation accepts null references.
		return "CPOfflineData{" +
				"OfflineStatus=" + OfflineStatus +
				", OfflineLog=" + OfflineLog +
				", CPLastConnected=" + CPLastConnected +
				", LogLastUpdated=" + LogLastUpdated +
				'}';
	}

	public int getPropertyCount() {
		return 4;
	}

}
