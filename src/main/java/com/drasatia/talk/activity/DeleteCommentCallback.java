/*
 * Handles the server reply to a comment delete request for DailyStatusDetailActivity, hiding the
 * loading indicator and, on success, removing the comment from the local database.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.im.codec.DeleteCommentRequest;
import com.drasatia.talk.im.proto.ImProto;
import com.drasatia.talk.im.request.ResponseHandler;

class DeleteCommentCallback extends ResponseHandler<DeleteCommentRequest, ImProto.DeleteCommentResponse> {
    final DailyStatusDetailActivity activity;

    DeleteCommentCallback(DailyStatusDetailActivity activity, DeleteCommentRequest request) {
        super(request);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ImProto.ImSession session, ImProto.DeleteCommentResponse value) {
        activity.dismissLoading();
        // Deletes activity.replyTarget rather than anything taken from the response, so
        // replyTarget must still point at the comment the user chose to delete.
        JuziSqliteManager.initDefaultDbName().deleteDailyStatusComment(activity.replyTarget, true);
    }

    @Override
    public void onError(ImProto.ImSession session, ImProto.SendError error) {

    }

    /**
     * On failure the loading indicator is hidden and the local comment is left in place.
     */
    @Override
    public void onFailure() {
        activity.dismissLoading();
    }
}
