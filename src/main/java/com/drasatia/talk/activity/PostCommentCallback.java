/*
 * Handles the server reply to posting a comment or reply on a daily status. On success, it builds
 * the comment from the activity's pending request and the response, and saves it locally. It then
 * posts an adapter refresh to the UI thread, hides the loading indicator and resets the IM
 * toolbar. An error reply logs the server's message and shows it as a toast. A failure shows a
 * comment or reply failure toast, chosen by the adapter's comment type.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.DailyStatusComment;
import com.drasatia.talk.im.codec.DailyStatusCommentRequest;
import com.drasatia.talk.im.messaging.LogUtil;
import com.drasatia.talk.im.proto.ImProto;
import com.drasatia.talk.im.request.ResponseHandler;
import com.drasatia.talk.util.ToastUtil;

/**
 * Handles the server response to posting a daily status comment.
 */
class PostCommentCallback extends ResponseHandler<DailyStatusCommentRequest, ImProto.DailyStatusCommentResponse> {

    PostCommentCallback(SomeoneDailyStatusActivity activity, DailyStatusCommentRequest request) {
        super(request);
        this.activity = activity;
    }

    final SomeoneDailyStatusActivity activity;

    @Override
    public void onSuccess(ImProto.ImSession session, ImProto.DailyStatusCommentResponse response) {
        LogUtil.d("日常评论", "日常评论成功");
        // Build the comment from the pending request and the response
        DailyStatusComment comment = activity.pendingRequest.toDailyStatusComment(response);

        // Save to the local database as well
        JuziSqliteManager.initDefaultDbName().saveDailyStatusComment(comment, true);

        activity.runOnUiThread(new PostCommentUiRunnable(this));
        activity.dismissLoading();
        activity.resetImToolBar();
    }

    @Override
    public void onError(ImProto.ImSession session, ImProto.SendError error) {
        LogUtil.d("动态评论", error.getErrorMsg());
        activity.dismissLoading();
        ToastUtil.showToast(error.getErrorMsg());
    }

    @Override
    public void onFailure() {
        LogUtil.d("日常评论", "日常评论失败");
        activity.dismissLoading();
        // Comment or reply failed
        if (activity.statusAdapter.getCommentType() == 0) {
            // Type 0 is treated as a top-level comment; every other type value falls through to
            // the reply message.
            ToastUtil.showToast("评论失败");
        } else {
            ToastUtil.showToast("回复失败");
        }
    }
}
