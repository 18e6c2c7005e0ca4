/*
 * Reply to CPArm holding a TASError result at index 0 and an ExtendedCPStatus at index 1, exposed
 * through index accessors for the SOAP serializer; register maps the reply and both nested types.
 */
package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class CPArmResponse extends BaseObject {


	public TASError CPArmResult;
	public ExtendedCPStatus Rep;

	public CPArmResponse() {
		super();
	}

	/**
	 * getProperty, getPropertyInfo, setProperty and getPropertyCount must agree on the same two
	 * indices; an index beyond them yields null here and is ignored by the others.
	 */
	public Object getProperty(int propertyIndex) {
		switch (propertyIndex) {
			case 0:
				return CPArmResult;

			case 1:
				return Rep;
		}
		return null;
	}

	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {

		switch (propertyIndex) {
			case 0:
				info.name = "CPArmResult";
				info.type = (new TASError()).getClass();
				break;

			case 1:
				info.name = "Rep";
				info.type = (new ExtendedCPStatus()).getClass();
				break;
		}
	}

	public void setProperty(int propertyIndex, Object arg1) {
		switch (propertyIndex) {
			case 0:
				CPArmResult = (TASError) arg1;
				break;

			case 1:
				Rep = (ExtendedCPStatus) arg1;
				break;

		}
	}


	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://elecline.com/ELAS", "CPArmResponse", getClass());
		TASError itemTypeObj = new TASError();
		itemTypeObj.register(envelope);
		ExtendedCPStatus itemTypeObj2 = new ExtendedCPStatus();
		itemTypeObj2.register(envelope);
	}


	public int getPropertyCount() {
		return 2;
	}

}
