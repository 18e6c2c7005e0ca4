package com.fendavel.irisco.nextgen.openhab.io.ws.rest;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.protobuf.GeneratedMessage;

/**
 * Custom request for fetching protobuffer data as a GeneratedMessage (base class for all
 * protobuffer parent structures that have an automatic Builder). The response bytes are
 * parsed by the given IMessageParser.
 * 
 */
public class ProtobufMessageRequest extends Request<GeneratedMessage> {

	private final Response.Listener<GeneratedMessage> mListener;
	private IMessageParser messageParser;
	/**
	 * Returns the erquested GeneratedMessage or mull if parsing failed. Note that in any case you
	 * should cast that object to its correct parent type before getting a Builder from which the 
	 * valid parsed information is derived. The object will also have the correct Builder.
	 * please note that builder for the object is empty and do not contain data, please use builder 
	 * from incoming object.
	 * 
	 */		
	public ProtobufMessageRequest(IMessageParser messageParser, int method, String url, Response.Listener<GeneratedMessage> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
		this.messageParser = messageParser;
	}
	/**
	 * Returns the entity parsed to GeneratedMessage
	 */
	@Override
	protected Response<GeneratedMessage> parseNetworkResponse(NetworkResponse response) {
		// Any parse exception is only logged, so the listener then receives null and the error
		// listener is not called.
		GeneratedMessage message = null;
		try {			
			message = messageParser.parse(response.data);
		} catch (Exception e) {
			Log.d("devuser", "Exception:"+e.toString());
		}		
		// Uses the cache entry the request already holds; response headers are not turned into a
		// new one.
		return Response.success(message, getCacheEntry());
	}

	@Override
	protected void deliverResponse(GeneratedMessage response) {
		// Runs on Volley's delivery thread, the main thread by default; the listener must accept
		// null.
		mListener.onResponse(response);
	}
}
