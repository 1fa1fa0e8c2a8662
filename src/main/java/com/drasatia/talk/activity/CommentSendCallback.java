/*
 * Handles the server reply to posting a comment or reply on a daily status. On success it builds a
 * local comment, fills in user names, appends it to the adapter's selected status, refreshes the
 * reminder header on the UI thread, stores it locally and closes the input bar. Errors show the
 * server's message, and failures show a toast worded by the adapter's current comment action.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.adapter.DailyStatusAdapter;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.DailyStatusComment;
import com.drasatia.talk.im.codec.DailyStatusCommentRequest;
import com.drasatia.talk.im.messaging.LogUtil;
import com.drasatia.talk.im.proto.ImProto;
import com.drasatia.talk.im.request.ResponseHandler;
import com.drasatia.talk.util.ToastUtil;

class CommentSendCallback extends ResponseHandler<DailyStatusCommentRequest, ImProto.DailyStatusCommentResponse> {
    final FriendDailyStatusActivity activity;

    CommentSendCallback(FriendDailyStatusActivity act, DailyStatusCommentRequest request) {
        super(request);
        activity = act;
    }

    @Override
    public void onSuccess(ImProto.ImSession session, ImProto.DailyStatusCommentResponse response) {
        LogUtil.d("日常评论", "日常评论成功");
        // Built from the activity's current commentRequest, so that field must still refer to the
        // request this callback was made for when the reply arrives.
        DailyStatusComment comment = activity.commentRequest.toDailyStatusComment(response);
        activity.fillCommentUserNames(comment);
        activity.dailyStatusAdapter.getSelectedStatus().getDailyStatusCommentResList().add(comment);

        activity.runOnUiThread(new CommentSendRefreshRunnable(this));

        JuziSqliteManager.initDefaultDbName().saveDailyStatusComment(comment, false);

        activity.dismissLoading();
        activity.hideImToolBar();
    }

    @Override
    public void onError(ImProto.ImSession session, ImProto.SendError error) {
        LogUtil.d("动态评论", error.getErrorMsg());
        activity.dismissLoading();
        ToastUtil.show(error.getErrorMsg());
    }

    @Override
    public void onFailure() {
        LogUtil.d("日常评论", "日常评论失败");
        activity.dismissLoading();
        if (activity.dailyStatusAdapter.getCommentAction() == DailyStatusAdapter.ACTION_STATUS) {
            ToastUtil.show("评论失败");
        } else {
            ToastUtil.show("回复失败");
        }
    }
}
