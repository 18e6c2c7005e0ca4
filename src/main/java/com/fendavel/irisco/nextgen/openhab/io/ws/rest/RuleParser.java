/*
 * Decodes response bytes into a single protobuf Rule through IMessageParser; malformed bytes throw
 * InvalidProtocolBufferException.
 */
package com.fendavel.irisco.nextgen.openhab.io.ws.rest;

import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;

public class RuleParser implements IMessageParser {

	@Override
	public GeneratedMessage parse(byte [] data) throws InvalidProtocolBufferException{
		return RiscoProtoBuffer.Rule.parseFrom(data);
	}

}
