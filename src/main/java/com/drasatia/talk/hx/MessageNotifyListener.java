package com.drasatia.talk.hx;

import com.easemob.chat.OnMessageNotifyListener;

/**
 * Hands the SDK's new-message notification wording to this app. HxEventListener posts the app's
 * own notifications, so the SDK posts none of its own.
 */
class MessageNotifyListener implements OnMessageNotifyListener {
    final JuziHxSdkHelper helper;

    MessageNotifyListener(JuziHxSdkHelper helper) {
        this.helper = helper;
    }
}
