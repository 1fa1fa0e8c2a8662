/*
 * Relays app-wide notifications. broadcast wraps a BaseNotify in an intent sent through
 * LocalBroadcastManager, and the shared instance, when registered for ACTION_GLOBAL_NOTIFY, passes
 * each received notify to every listener added with addListener. The listener set is guarded by
 * LOCK, so adding, removing and dispatching do not interleave across threads.
 */
package com.drasatia.talk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.entity.notify.BaseNotify;
import com.drasatia.talk.notify.listener.NotifyListener;

import java.util.HashSet;
import java.util.Set;

/**
 * 用于转发信息作用的基站
 */
public class GlobalNotifyReceiver extends BroadcastReceiver {

	public static final String ACTION_GLOBAL_NOTIFY = "com.dalvatra.mitao.GLOBAL_NOTIFY_ACTION";
	private static GlobalNotifyReceiver instance;
	/**
	 * Set from the class's simple name when the single instance is built.
	 */
	private static String TAG = "";
	private static final Object LOCK = new Object();
	
	/**
	 * A HashSet, so adding the same listener twice keeps one entry, and it is called once per
	 * notify.
	 */
	private Set<NotifyListener> listeners = new HashSet<NotifyListener>();
	
	private GlobalNotifyReceiver() {
		TAG = this.getClass().getSimpleName();
	}

	public static void broadcast(BaseNotify notify) {
		Intent intent = new Intent(ACTION_GLOBAL_NOTIFY);
		Bundle b = new Bundle();
		// The notify travels under the key mSerializable, which dispatchNotify reads back.
		b.putSerializable("mSerializable", notify);
		intent.putExtras(b);
		// A local broadcast reaches only receivers registered with this app's
		// LocalBroadcastManager.
		LocalBroadcastManager.getInstance(JuziApplication.mContext).sendBroadcast(intent);
	}

	/**
	 * Creates the single instance on the first call; later calls return the same object.
	 */
	public static GlobalNotifyReceiver getInstance() {
		if (instance == null) {
			instance = new GlobalNotifyReceiver();
		}

		return instance;
	}

	/**
	 * 注册监听
	 */
	public void addListener(NotifyListener listener) {
		synchronized (LOCK) {
			this.listeners.add(listener);
		}
	}
	
	public void removeListener(NotifyListener listener) {
		synchronized (LOCK) {
			this.listeners.remove(listener);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		Bundle extras = intent.getExtras();

		if (action.equals(GlobalNotifyReceiver.ACTION_GLOBAL_NOTIFY)) {
			AppManager.log('d', TAG, "通知推送");
			this.dispatchNotify(extras);
		}
	}


	private void dispatchNotify(Bundle b) {
		// Holding LOCK for the whole loop keeps other threads from changing the set while it is
		// iterated.
		synchronized ( LOCK ) {
			for(NotifyListener listener  : listeners) {
				listener.onNotify((BaseNotify)b.getSerializable("mSerializable"));
			}
		}
	}
}
