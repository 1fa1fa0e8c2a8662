/*
 * Receives the server reply to the status delete request sent by DeleteStatusConfirmListener; all
 * three handlers take no action, so the local removal done before sending stands whatever the
 * server answers.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.im.codec.DeleteStatusRequest;
import com.drasatia.talk.im.proto.ImProto;
import com.drasatia.talk.im.request.ResponseHandler;

class DeleteStatusCallback extends ResponseHandler<DeleteStatusRequest, ImProto.DeleteStatusResponse> {
    final DeleteStatusConfirmListener owner;
    DeleteStatusCallback(DeleteStatusConfirmListener owner, DeleteStatusRequest request) {
        super(request);
        this.owner = owner;
    }

    @Override
    public void onSuccess(ImProto.ImSession session, ImProto.DeleteStatusResponse value) {

    }

    @Override
    public void onError(ImProto.ImSession session, ImProto.SendError error) {

    }

    @Override
    public void onFailure() {

    }
}
