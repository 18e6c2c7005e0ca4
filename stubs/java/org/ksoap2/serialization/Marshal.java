// Stand-in for the ksoap2 library, which no registry serves; written for this app from its callers.
package org.ksoap2.serialization;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/** Converts one mapped class to and from element text. */
public interface Marshal {
	/** Called on the element's START_TAG; must return with the parser on its END_TAG. */
	Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo expected)
			throws IOException, XmlPullParserException;

	/** Writes only the element's content; the envelope writes the tags. */
	void writeInstance(XmlSerializer writer, Object instance) throws IOException;

	void register(SoapSerializationEnvelope envelope);
}
