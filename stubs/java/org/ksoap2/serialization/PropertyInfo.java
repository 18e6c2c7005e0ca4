// Stand-in for the ksoap2 library, which no registry serves; written for this app from its callers.
package org.ksoap2.serialization;

/** Name and declared type of one property of a KvmSerializable, filled by getPropertyInfo. */
public class PropertyInfo {
	public static final Class STRING_CLASS = String.class;

	/** Element name of the property. */
	public String name;
	/** Declared type, a Class: String, a primitive type, a Marshal class or a KvmSerializable class. */
	public Object type;
}
