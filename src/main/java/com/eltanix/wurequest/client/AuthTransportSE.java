/*
 * HTTP SOAP transport that adds an HTTP Basic Authorization header to each connection it opens,
 * using the credentials given to the constructor and a 60-second timeout for both the transport
 * and each connection.
 */
package com.eltanix.wurequest.client;

import android.util.Base64;

import java.io.IOException;

import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.ServiceConnection;
import org.ksoap2.transport.ServiceConnectionSE;

public class AuthTransportSE extends HttpTransportSE {
	private String username;
	private String password;

	private static final int TIMEOUT = 60000;

	public AuthTransportSE(String server, String username, String password) {
		super(server, TIMEOUT);

		this.username = username;
		this.password = password;
	}

	@Override
	public ServiceConnection getServiceConnection() throws IOException {
		ServiceConnection connection = new ServiceConnectionSE(url, TIMEOUT);
		addBasicAuthentication(connection);
		return connection;
	}

	protected void addBasicAuthentication(ServiceConnection connection) throws IOException {
		if (username != null && password != null) {
			// Set the Basic authorization header on the connection.
			String value = username + ':' + password;
			// Base64.DEFAULT wraps long output and ends with a newline, which the replace below
			// strips; for user a and password b the header value becomes Basic YTpi.
			value = Base64.encodeToString(value.getBytes("utf8"), Base64.DEFAULT);
			value = "Basic " + value;
			value = value.replace("\n", "");

			connection.setRequestProperty("Authorization", value);
		}
	}
}
