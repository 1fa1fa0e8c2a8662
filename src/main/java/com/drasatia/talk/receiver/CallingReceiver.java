/*
 * Forwards push broadcasts whose content type is RECALL to the CallOutActivity given at
 * construction by calling its onRecall; other actions and content types are ignored.
 */
package com.drasatia.talk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.drasatia.talk.activity.CallOutActivity;

/**
 * 通话中电话监听器
 */
public class CallingReceiver extends BroadcastReceiver {

	public static final String ACTION_MESSAGE_RECEIVED = "com.drasatia.talk.MESSAGE_RECEIVED_ACTION";
	private static final String TAG = "com.drasatia.talk.receiver.CallingReceiver";
	/**
	 * Fixed for the receiver's lifetime, so every RECALL broadcast reaches this one activity.
	 */
	private CallOutActivity activity;

	public CallingReceiver(CallOutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Bundle extras = intent.getExtras();

		// Only the message-received action is handled, and it is expected to carry extras with a
		// content type.
		if (action.equals(CallingReceiver.ACTION_MESSAGE_RECEIVED)) {
			String type = extras.getString(JPushInterface.EXTRA_CONTENT_TYPE);
			if (type.equals("RECALL")) {
				this.notifyRecall();
			}
		}
	}

	/**
	 * 通知recall
	 */
	private void notifyRecall() {
		this.activity.onRecall();
	}
}
