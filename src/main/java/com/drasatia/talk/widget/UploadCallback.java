/*
 * Takes an upload's result and moves to the UI thread before acting on it. On success, the first
 * returned URL and the popup's recorded seconds are sent as the user-setting update, with a
 * response handler tied to the popup's activity and the popup itself. On failure, or when no URL
 * came back, it hides the loading indicator and shows a toast.
 */
package com.drasatia.talk.widget;

import com.drasatia.talk.activity.MyInfoEditActivity;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.request.ApiRequests;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.upload.UploadListener;
import com.drasatia.talk.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * After the recording's upload: saves its address and length as the user's voice introduction
 * (the reply reaches the popup as USERS_ME_SETTING), or reports the failure.
 */
class UploadCallback implements UploadListener {
    final RecordPopupWindow popup;

    UploadCallback(RecordPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onSuccess(final List<String> urls) {
        popup.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty URL list counts as a failed upload, so the loading indicator is
                // still hidden.
                if (urls == null || urls.isEmpty()) {
                    onUploadFailed();
                    return;
                }
                RequestParams params = new RequestParams();
                params.put("recordUrl", urls.get(0));
                params.put("recordingSession", popup.recordedSeconds);
                // The cast requires the popup's activity to be a MyInfoEditActivity; any other
                // activity throws ClassCastException here.
                ApiRequests.updateUserSetting(params, new SynchronousResponseHandler(
                        (MyInfoEditActivity) popup.activity, popup, ApiEndpoint.USERS_ME_SETTING));
            }
        });
    }

    @Override
    public void onFailure(Exception exception) {
        popup.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onUploadFailed();
            }
        });
    }

    private void onUploadFailed() {
        popup.activity.dismissLoading();
        ToastUtil.showToast("上传失败");
    }
}
