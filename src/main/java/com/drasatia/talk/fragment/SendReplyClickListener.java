/*
 * Click handler for the reply dialog's send button. Empty or whitespace-only text is refused with
 * a toast, and the dialog stays open. Otherwise it shows loading and posts the comment with the
 * request id. On success the fragment echoes the text into the thread and dismisses the dialog.
 */
package com.drasatia.talk.fragment;

import android.text.TextUtils;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.util.ToastUtil;

class SendReplyClickListener implements View.OnClickListener {
    final CallApplyDetailFragment fragment;

    SendReplyClickListener(CallApplyDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The trim check catches whitespace-only input such as three spaces, which isEmpty alone
        // lets through. The untrimmed text is what gets sent.
        if(TextUtils.isEmpty(fragment.replyEdit.getText().toString())
                || "".equals(fragment.replyEdit.getText().toString().trim())) {
            ToastUtil.show("回复不能为空");
        } else {
            fragment.activity.showLoading();
            RequestParams params = new RequestParams();
            params.put("friendsRequestId", fragment.friendRequest.getFriendsRequestId());
            params.put("comment", fragment.replyEdit.getText().toString());
            AppClient.getInstance(fragment.activity).post(ApiEndpoint.CALL_APPLY_DETAIL_REPLY.getPath(),
                    params, new SynchronousResponseHandler(fragment.activity, fragment,
                            ApiEndpoint.CALL_APPLY_DETAIL_REPLY));
        }
    }
}
