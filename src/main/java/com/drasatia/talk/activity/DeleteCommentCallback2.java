/*
 * Handles the server reply to a comment deletion on the daily status screen. Every outcome
 * dismisses the loading indicator. Only success also removes the selected comment from the
 * selected status's list, posts an adapter refresh to the UI thread, and deletes the stored copy
 * from the local database.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.DailyStatusComment;
import com.drasatia.talk.im.codec.DeleteCommentRequest;
import com.drasatia.talk.im.proto.ImProto;
import com.drasatia.talk.im.request.ResponseHandler;

class DeleteCommentCallback2 extends ResponseHandler<DeleteCommentRequest, ImProto.DeleteCommentResponse> {

    DeleteCommentCallback2(SomeoneDailyStatusActivity activity, DeleteCommentRequest request, DailyStatusComment comment) {
        super(request);
        this.activity = activity;
        this.comment = comment;
    }

    final SomeoneDailyStatusActivity activity;
    final DailyStatusComment comment;

    @Override
    public void onSuccess(ImProto.ImSession session, ImProto.DeleteCommentResponse response) {
        activity.dismissLoading();

        // Removes the adapter's currently selected comment, not the comment field, so the
        // selection must still point at the deleted comment when this reply arrives.
        activity.statusAdapter.getSelectedStatus().getDailyStatusCommentResList().
                remove(activity.statusAdapter.getSelectedComment());

        activity.runOnUiThread(new NotifyAdapterRunnable2(this));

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
