// Stand-in for the ksoap2 library, which no registry serves; written for this app from its callers.
package org.ksoap2.serialization;

import java.util.ArrayList;

/** A request body element: its namespace, name and children in the order they were added. */
public class SoapObject {
	final String namespace;
	final String name;
	final ArrayList<String> names = new ArrayList<String>();
	final ArrayList<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}
}
