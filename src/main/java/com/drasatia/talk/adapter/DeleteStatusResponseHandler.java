package com.drasatia.talk.adapter;

import com.drasatia.talk.im.codec.BcRequest;
import com.drasatia.talk.im.proto.ImProto;
import com.drasatia.talk.im.request.ResponseHandler;

/**
 * No reply outcome takes any action, so the local removal done on confirm stands whatever the
 * server answers.
 */
class DeleteStatusResponseHandler extends ResponseHandler<BcRequest, ImProto.StatusAck> {

	final DeleteConfirmClickListener parent;
	
	DeleteStatusResponseHandler(
			final DeleteConfirmClickListener parent,
			BcRequest request) {
		super(request);
		this.parent = parent;
	}

	@Override
	public void onSuccess(ImProto.ImSession session, ImProto.StatusAck sAck) {
		
	}

	@Override
	public void onError(ImProto.ImSession session, ImProto.SendError error) {
	
	}

	@Override
	public void onFailure() {
	
	}
	 
}
