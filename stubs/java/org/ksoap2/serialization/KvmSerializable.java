// Stand-in for the ksoap2 library, which no registry serves; written for this app from its callers.
package org.ksoap2.serialization;

import java.util.Hashtable;

/** An object written and read as one child element per property index. */
public interface KvmSerializable {
	Object getProperty(int index);

	int getPropertyCount();

	void setProperty(int index, Object value);

	/** Fills info.name and info.type for the index; the table is not used (null is passed). */
	void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
