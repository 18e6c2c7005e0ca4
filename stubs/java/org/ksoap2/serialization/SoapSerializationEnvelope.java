// Stand-in for the ksoap2 library, which no registry serves; written for this app from its callers.
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Envelope with type mappings. The body is always written .NET document/literal style
 * (<Op xmlns="NS"> with unprefixed children, no xsi:type) and unknown reply elements are always
 * skipped, which is what the three flags below are set for.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean implicitTypes;
	public boolean dotNet;
	public boolean avoidExceptionForUnknownProperty;

	/** "{ns}name" of a reply element -> class to build. */
	private final Hashtable<String, Class> classes = new Hashtable<String, Class>();
	/** Class -> the marshal that reads and writes it. */
	private final Hashtable<Class, Marshal> marshals = new Hashtable<Class, Marshal>();

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void addMapping(String namespace, String name, Class clazz) {
		classes.put("{" + namespace + "}" + name, clazz);
	}

	public void addMapping(String namespace, String name, Class clazz, Marshal marshal) {
		addMapping(namespace, name, clazz);
		marshals.put(clazz, marshal);
	}

	@Override
	protected void writeBody(XmlSerializer w) throws IOException {
		SoapObject body = (SoapObject) bodyOut;
		w.setPrefix("", body.namespace);
		w.startTag(body.namespace, body.name);
		for (int i = 0; i < body.names.size(); i++) {
			writeElement(w, body.namespace, body.names.get(i), body.values.get(i));
		}
		w.endTag(body.namespace, body.name);
	}

	private void writeElement(XmlSerializer w, String ns, String name, Object value) throws IOException {
		w.startTag(ns, name);
		Marshal marshal = value == null ? null : marshals.get(value.getClass());
		if (value == null) {
			w.attribute(XSI, "nil", "true");
		} else if (marshal != null) {
			marshal.writeInstance(w, value);
		} else if (value instanceof KvmSerializable) {
			// A list writes one child per item, named by its (single) item property.
			KvmSerializable obj = (KvmSerializable) value;
			int count = value instanceof List ? ((List) value).size() : obj.getPropertyCount();
			for (int i = 0; i < count; i++) {
				PropertyInfo info = new PropertyInfo();
				obj.getPropertyInfo(i, null, info);
				writeElement(w, ns, info.name, obj.getProperty(i));
			}
		} else {
			w.text(value.toString());
		}
		w.endTag(ns, name);
	}

	/** An unmapped reply element gives a bare SoapObject, so the caller's cast fails. */
	@Override
	protected Object readBody(XmlPullParser p) throws IOException, XmlPullParserException {
		PropertyInfo info = new PropertyInfo();
		info.name = p.getName();
		info.type = classes.get("{" + p.getNamespace() + "}" + p.getName());
		if (info.type == null) {
			skip(p);
			return new SoapObject(p.getNamespace(), p.getName());
		}
		return read(p, info);
	}

	/**
	 * Reads the element the parser is on by its declared type: nil -> null, a marshal class ->
	 * the marshal, a KvmSerializable class -> a new instance filled from the children, Integer ->
	 * Integer, anything else (String, primitives) -> the text.
	 */
	private Object read(XmlPullParser p, PropertyInfo info) throws IOException, XmlPullParserException {
		if ("true".equals(p.getAttributeValue(XSI, "nil"))) {
			skip(p);
			return null;
		}
		Marshal marshal = info.type == null ? null : marshals.get(info.type);
		if (marshal != null) {
			return marshal.readInstance(p, p.getNamespace(), p.getName(), info);
		}
		if (info.type instanceof Class && KvmSerializable.class.isAssignableFrom((Class) info.type)) {
			KvmSerializable obj;
			try {
				obj = (KvmSerializable) ((Class) info.type).getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IOException("Cannot create " + info.type, e);
			}
			for (int ev = next(p); ev != XmlPullParser.END_TAG; ev = next(p)) {
				if (ev != XmlPullParser.START_TAG) {
					continue;
				}
				PropertyInfo child = new PropertyInfo();
				int index = indexOf(obj, p.getName(), child);
				if (index < 0) {
					skip(p);
				} else {
					obj.setProperty(index, read(p, child));
				}
			}
			return obj;
		}
		String text = p.nextText();
		return info.type == Integer.class ? Integer.valueOf(text) : text;
	}

	private static int indexOf(KvmSerializable obj, String name, PropertyInfo info) {
		for (int i = 0; i < obj.getPropertyCount(); i++) {
			info.name = null;
			info.type = null;
			obj.getPropertyInfo(i, null, info);
			if (name.equals(info.name)) {
				return i;
			}
		}
		return -1;
	}
}
