/*
 * Callbacks reporting a request's response, or an error text with a response object.
 */
package com.eltanix.wurequest.client;

public interface WURequestClientListener {
	
	void onRequestDone(Object response);
	void onRequestFailed(String error, Object response);

}
