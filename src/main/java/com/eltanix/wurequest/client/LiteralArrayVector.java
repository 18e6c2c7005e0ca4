package com.eltanix.wurequest.client;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Base of the ArrayOf* types: a list written as one child element per item, each named by
 * getItemDescriptor(). To the envelope it has a single property, the item, whose type is the
 * element class; every item element read is appended through setProperty. The property exists
 * even while the list is empty, so an empty list still reads its children.
 */
public abstract class LiteralArrayVector<T> extends Vector<T> implements KvmSerializable {

	private static final long serialVersionUID = 1L;

	/** Class of the items: Integer, String, a marshal class or a BaseObject class. */
	protected abstract Class getElementClass();

	/** Element name of each item. */
	protected abstract String getItemDescriptor();

	/** The item at index; when writing, the envelope asks for each index below size(). */
	public Object getProperty(int index) {
		return get(index);
	}

	public int getPropertyCount() {
		return 1;
	}

	/** Every index describes the same item element. */
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		info.name = getItemDescriptor();
		info.type = getElementClass();
	}

	/** Appends the item read; the index is ignored. */
	@SuppressWarnings("unchecked")
	public void setProperty(int index, Object value) {
		add((T) value);
	}
}
