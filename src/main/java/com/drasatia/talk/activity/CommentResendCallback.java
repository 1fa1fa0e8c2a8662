/*
 * Reacts to the server's delete-comment reply for one comment on the friend status screen; every
 * outcome closes the loading indicator, and only a successful reply also removes the comment from
 * the local database.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.DailyStatusComment;
import com.drasatia.talk.im.codec.DeleteCommentRequest;
import com.drasatia.talk.im.proto.ImProto;
import com.drasatia.talk.im.request.ResponseHandler;

/**
 * Handles the server reply to deleting a comment. On success, the local copy of the comment is
 * deleted too.
 */
class CommentResendCallback extends ResponseHandler<DeleteCommentRequest, ImProto.DeleteCommentResponse> {
    final FriendDailyStatusActivity activity;
    final DailyStatusComment comment;

    CommentResendCallback(FriendDailyStatusActivity act, DeleteCommentRequest request, DailyStatusComment c) {
        super(request);
        activity = act;
        comment = c;
    }

    @Override
    public void onSuccess(ImProto.ImSession session, ImProto.DeleteCommentResponse response) {
        activity.dismissLoading();
        // Deleting only after the server confirms keeps the local copy in place when the request
        // errors or fails.
        JuziSqliteManager.initDefaultDbName().deleteDailyStatusComment(comment, true);
    }

    @Override
    public void onError(ImProto.ImSession session, ImProto.SendError error) {
        activity.dismissLoading();
    }

    @Override
    public void onFailure() {
        activity.dismissLoading();
    }
}
