package com.drasatia.talk.widget;

import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.network.callback.BaseResponseHandler;

/**
 * Answer to the friend request sent from ApplyCallDialog: on success the dialog closes and its
 * handler gets message 0 ("request sent"); on failure the send button works again.
 */
class ApplyRequestHandler extends BaseResponseHandler {

    private final ApplyCallDialog dialog;

    ApplyRequestHandler(ApplyCallDialog dialog, BaseActivity activity, ResponseListener listener) {
        super(activity, listener);
        this.dialog = dialog;
    }

    @Override
    public void handleSuccess(String responseBody) {
        dialog.dismissIfShowing();
        if (dialog.handler != null) {
            dialog.handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void handleFailure(String responseBody) {
        dialog.sendButton.setEnabled(true);
    }
}
