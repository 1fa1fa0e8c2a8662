package com.drasatia.talk.notify.listener;

import com.drasatia.talk.entity.notify.BaseNotify;

/**
 * Receives the notifications that GlobalNotifyReceiver relays inside the app.
 */
public interface NotifyListener {

	void onNotify(BaseNotify notify);
}
