/*
 * Receives the outcome of the delete-status request sent by DeleteConfirmClickListener. The
 * success, server-error and failure callbacks all have empty bodies, so no reply changes anything
 * on the client.
 */
package com.drasatia.talk.adapter;

import com.drasatia.talk.im.codec.DeleteStatusRequest;
import com.drasatia.talk.im.proto.ImProto;
import com.drasatia.talk.im.request.ResponseHandler;

class DeleteStatusResponseHandler extends ResponseHandler<DeleteStatusRequest, ImProto.DeleteStatusResponse> {

	final DeleteConfirmClickListener parent;
	
	DeleteStatusResponseHandler(
			final DeleteConfirmClickListener parent,
			DeleteStatusRequest request) {
		super(request);
		this.parent = parent;
	}

	@Override
	public void onSuccess(ImProto.ImSession session, ImProto.DeleteStatusResponse sAck) {
		
	}

	@Override
	public void onError(ImProto.ImSession session, ImProto.SendError error) {
	
	}

	@Override
	public void onFailure() {
	
	}
	 
}
