/*
 * Receives the result of the status-delete request sent by ConfirmDeleteListener. The success,
 * error and failure handlers have empty bodies, so the response changes nothing; the status list
 * was already updated locally.
 */
package com.drasatia.talk.adapter;

import com.drasatia.talk.im.codec.DeleteStatusRequest;
import com.drasatia.talk.im.proto.ImProto;
import com.drasatia.talk.im.request.ResponseHandler;

class DeleteStatusCallback extends
		ResponseHandler<DeleteStatusRequest, ImProto.DeleteStatusResponse> {

	final ConfirmDeleteListener parent;

	DeleteStatusCallback(ConfirmDeleteListener parent, DeleteStatusRequest request) {
		super(request);
		this.parent = parent;
	}

	@Override
	public void onSuccess(ImProto.ImSession session, ImProto.DeleteStatusResponse response) {
	}

	@Override
	public void onError(ImProto.ImSession session, ImProto.SendError error) {
	}

	@Override
	public void onFailure() {
	}

}
