/*
 * Handles the reply to sending a daily-status comment or reply. Success clears the input, saves
 * the comment from the reply and closes the keyboard, and both error paths close the loading
 * indicator and show a toast.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.entity.DailyStatusComment;
import com.drasatia.talk.im.codec.DailyStatusCommentRequest;
import com.drasatia.talk.im.messaging.LogUtil;
import com.drasatia.talk.im.proto.ImProto.DailyStatusCommentResponse;
import com.drasatia.talk.im.proto.ImProto.ImSession;
import com.drasatia.talk.im.proto.ImProto.SendError;
import com.drasatia.talk.im.request.ResponseHandler;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.util.ToastUtil;

class DailyStatusCommentCallback extends ResponseHandler<DailyStatusCommentRequest, DailyStatusCommentResponse> {

    final DailyStatusDetailActivity activity;

    DailyStatusCommentCallback(DailyStatusDetailActivity activity, DailyStatusCommentRequest request) {
        super(request);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ImSession session, DailyStatusCommentResponse response) {
        LogUtil.d("日常评论", "日常评论成功");
        activity.inputToolbox.getMessageEdit().setText("");
        // The reply is converted by the activity's current commentRequest, not by the request held
        // by this handler.
        DailyStatusComment comment = activity.commentRequest.toDailyStatusComment(response);
        JuziSqliteManager.initDefaultDbName().saveDailyStatusComment(comment, true);
        activity.dismissLoading();
        activity.hideKeyboard();
    }

    @Override
    public void onFailure() {
        LogUtil.d("日常评论", "日常评论失败");
        activity.dismissLoading();
        // replyMode 0 means a comment and 1 a reply; any other value closes the loading indicator
        // without a toast.
        if (activity.replyMode == 0) {
            ToastUtil.showToast("评论失败");
        } else if (activity.replyMode == 1) {
            ToastUtil.showToast("回复失败");
        }
    }

    @Override
    public void onError(ImSession session, SendError error) {
        LogUtil.d("动态评论", error.getErrorMsg());
        activity.dismissLoading();
        // The error message from the server is shown to the user as it is.
        ToastUtil.showToast(error.getErrorMsg());
    }

}
