/*
 * Decodes response bytes into a protobuf RuleArray through IMessageParser; malformed bytes throw
 * InvalidProtocolBufferException.
 */
package com.fendavel.irisco.nextgen.openhab.io.ws.rest;

import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;

public class RuleArrayParser implements IMessageParser {

	@Override
	public GeneratedMessage parse(byte [] data) throws InvalidProtocolBufferException{
		return RiscoProtoBuffer.RuleArray.parseFrom(data);
	}

}
