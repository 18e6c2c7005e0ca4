package com.eltanix.wurequest.client;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Base of the SOAP complex types. Each subclass lists its fields as properties 0 to
 * getPropertyCount()-1: getPropertyInfo gives the element name and declared type, and the envelope
 * writes each property as one child element and reads each child back through setProperty.
 */
public abstract class BaseObject implements KvmSerializable {

	public abstract Object getProperty(int index);

	public abstract int getPropertyCount();

	public abstract void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);

	public abstract void setProperty(int index, Object value);
}
