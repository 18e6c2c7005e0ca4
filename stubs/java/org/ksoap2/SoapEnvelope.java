// Stand-in for the ksoap2 library, which no registry serves; written for this app from its callers.
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * SOAP 1.2 envelope: writes the Envelope/Header/Body frame around bodyOut and reads the first
 * Body child of a reply into bodyIn. The body content is the subclass's job.
 */
public abstract class SoapEnvelope {
	public static final int VER12 = 120;
	public static final String ENV = "http://www.w3.org/2003/05/soap-envelope";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	/** The reply's first Body child, as read by readBody. */
	public Object bodyIn;
	/** The request body, written by writeBody. */
	public Object bodyOut;

	/** Only SOAP 1.2 (VER12) is written. */
	public SoapEnvelope(int version) {
	}

	public void setOutputSoapObject(Object body) {
		bodyOut = body;
	}

	public void write(XmlSerializer w) throws IOException {
		w.setPrefix("soap", ENV);
		w.setPrefix("xsi", XSI);
		w.startTag(ENV, "Envelope");
		w.startTag(ENV, "Header").endTag(ENV, "Header");
		w.startTag(ENV, "Body");
		writeBody(w);
		w.endTag(ENV, "Body");
		w.endTag(ENV, "Envelope");
	}

	/** Reads a reply envelope. A Fault throws an IOException carrying the fault's reason text. */
	public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
		p.nextTag();
		p.require(XmlPullParser.START_TAG, ENV, "Envelope");
		while (p.nextTag() == XmlPullParser.START_TAG && !"Body".equals(p.getName())) {
			skip(p);
		}
		p.require(XmlPullParser.START_TAG, ENV, "Body");
		bodyIn = null;
		if (p.nextTag() != XmlPullParser.START_TAG) {
			return;
		}
		if (ENV.equals(p.getNamespace()) && "Fault".equals(p.getName())) {
			String reason = "SOAP Fault";
			int depth = p.getDepth();
			for (int ev = next(p); ev != XmlPullParser.END_TAG || p.getDepth() > depth; ev = next(p)) {
				if (ev == XmlPullParser.START_TAG && "Text".equals(p.getName())) {
					reason = p.nextText();
				}
			}
			throw new IOException(reason);
		}
		bodyIn = readBody(p);
	}

	protected abstract void writeBody(XmlSerializer w) throws IOException;

	/** Called on the START_TAG of the first Body child; returns with the parser on its END_TAG. */
	protected abstract Object readBody(XmlPullParser p) throws IOException, XmlPullParserException;

	/** Skips the element whose START_TAG the parser is on, ending on its END_TAG. */
	protected static void skip(XmlPullParser p) throws IOException, XmlPullParserException {
		int depth = p.getDepth();
		while (next(p) != XmlPullParser.END_TAG || p.getDepth() > depth) {
		}
	}

	/** p.next(), except that a document ending inside an element throws instead of repeating END_DOCUMENT. */
	protected static int next(XmlPullParser p) throws IOException, XmlPullParserException {
		int ev = p.next();
		if (ev == XmlPullParser.END_DOCUMENT) {
			throw new XmlPullParserException("Unexpected end of document", p, null);
		}
		return ev;
	}
}
