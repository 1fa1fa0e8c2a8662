package com.drasatia.talk.library;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.entity.notify.BaseNotify;
import com.drasatia.talk.notify.listener.NotifyListener;

/**
 * The listener that stays registered for the whole run and logs every relayed notification,
 * whether or not a screen is there to take it.
 */
public class DefaultNotifyListener implements NotifyListener {

	private static final String TAG = "DefaultNotifyListener";
	private static DefaultNotifyListener instance;

	private DefaultNotifyListener() {
	}

	public static synchronized DefaultNotifyListener getInstance() {
		if (instance == null) {
			instance = new DefaultNotifyListener();
		}
		return instance;
	}

	@Override
	public void onNotify(BaseNotify notify) {
		AppManager.log('i', TAG, "收到通知-->" + (notify == null ? null : notify.getType()));
	}
}
