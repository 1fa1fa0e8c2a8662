/*
 * Handles the truth-or-dare exchange: parseResponse decodes bytes into a TruthOrDareResponse via
 * parseTruthOrDare, and toTruthOrDareRes copies its time, toast and truth fields into a
 * TruthOrDareRes.
 */
package com.drasatia.talk.im.codec;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ByteString;
import com.drasatia.talk.entity.TruthOrDareRes;
import com.drasatia.talk.im.proto.ImProto.TruthOrDareResponse;

/**
 * 
 * 请求真心话大爆炸
 */
public class TruthOrDareRequest extends BaseRequestHandler {

	@Override
	public Object parseResponse(ByteString data) {
		return parseTruthOrDare(data);
	}

	public TruthOrDareRequest() {
		// Fixed ids 320 and 103 go to the two-argument base constructor: the same first id as the
		// anonymous-praise handler, with a different second id.
		super(320, 103);
	}

	public TruthOrDareResponse parseTruthOrDare(ByteString data) {
		TruthOrDareResponse truthOrDareResponse = null;
		try {
			// If parseFrom throws InvalidProtocolBufferException, the trace is printed and null is
			// returned, so callers must check for null.
			truthOrDareResponse = TruthOrDareResponse.parseFrom(data);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		return truthOrDareResponse;
	}
	
	public static TruthOrDareRes toTruthOrDareRes(TruthOrDareResponse response){
		TruthOrDareRes res = new TruthOrDareRes();
		res.setTime(response.getTime());
		res.setToast(response.getToast());
		res.setTruth(response.getTruth());		
		return res;
	}
}
