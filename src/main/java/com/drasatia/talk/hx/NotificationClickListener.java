package com.drasatia.talk.hx;

import com.easemob.chat.OnNotificationClickListener;

/**
 * Picks the screen an SDK notification opens. HxEventListener posts the app's own notifications
 * (they open DispatchActivity), so the SDK posts none of its own.
 */
class NotificationClickListener implements OnNotificationClickListener {
    final JuziHxSdkHelper helper;

    NotificationClickListener(JuziHxSdkHelper helper) {
        this.helper = helper;
    }
}
