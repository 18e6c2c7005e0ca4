/*
 * Holds the UpdateDescriptors reply for ksoap2's index-based property access, with index 0 as the
 * TASError result and index 1 as the ExtendedCPStatus report. getProperty, getPropertyInfo and
 * setProperty must use this same order and stay within getPropertyCount's 2. register maps this
 * class and both nested types.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class UpdateDescriptorsResponse extends BaseObject {
	
	public TASError UpdateDescriptorsResult;
	public ExtendedCPStatus Rep;

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0: return UpdateDescriptorsResult;
		case 1: return Rep;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 2;
	}

	@Override
	public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable ht,
			PropertyInfo info) {
		switch (index) {
		case 0:
			info.name = "UpdateDescriptorsResult";
			info.type = new TASError().getClass();
			break;
		case 1:
			info.name = "Rep";
			info.type = new ExtendedCPStatus().getClass();
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		// Each value is cast to the type named for its index, so a mismatched value throws
		// ClassCastException, and other indexes are ignored.
		switch (index) {
		case 0:
			UpdateDescriptorsResult = (TASError) value;
			break;
		case 1:
			Rep = (ExtendedCPStatus) value;
			break;
		}
	}

    public void register(SoapSerializationEnvelope cm) {
        cm.addMapping("http://elecline.com/ELAS", "UpdateDescriptorsResponse", this.getClass());
        new TASError().register(cm);
        new ExtendedCPStatus().register(cm);
    }
}
