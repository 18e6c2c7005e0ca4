// Stand-in for the ksoap2 library, which no registry serves; written for this app from its callers.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/** Posts a SOAP 1.2 envelope to url and reads the reply into the envelope's bodyIn. */
public class HttpTransportSE {
	protected String url;
	protected int timeout;
	/** Kept for the callers that set it; has no effect. */
	public boolean debug;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/** Subclasses override this to add headers; call() opens every connection through it. */
	public ServiceConnection getServiceConnection() throws IOException {
		return new ServiceConnectionSE(url, timeout);
	}

	/**
	 * The action is not sent: SOAP 1.2 servers dispatch on the body element. A status other than
	 * 200 throws IOException("HTTP request failed, HTTP status: " + status).
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);

		ByteArrayOutputStream request = new ByteArrayOutputStream();
		XmlSerializer w = factory.newSerializer();
		w.setOutput(request, "UTF-8");
		w.startDocument("UTF-8", null);
		envelope.write(w);
		w.endDocument();

		ServiceConnection connection = getServiceConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8");
			try (OutputStream out = connection.openOutputStream()) {
				request.writeTo(out);
			}
			int status = connection.getResponseCode();
			if (status != 200) {
				throw new IOException("HTTP request failed, HTTP status: " + status);
			}
			try (InputStream in = connection.openInputStream()) {
				XmlPullParser p = factory.newPullParser();
				p.setInput(in, null);
				envelope.parse(p);
			}
		} finally {
			connection.disconnect();
		}
	}
}
