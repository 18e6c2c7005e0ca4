package com.fendavel.irisco.nextgen.openhab.io.ws.rest;

import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Common inteface for all parsers (each parser for each type of a message in the API)
 *
 */
public interface IMessageParser {
	/**
	 * Implementations throw on malformed bytes; the caller decides how that failure is handled.
	 */
	public GeneratedMessage parse(byte [] data) throws InvalidProtocolBufferException ;	
}
