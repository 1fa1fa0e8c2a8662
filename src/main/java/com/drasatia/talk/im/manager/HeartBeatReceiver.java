/*
 * Receives the heartbeat alarm broadcast and, whatever the action, sends a heartbeat and re-arms
 * the alarm on the HeartBeatManager it was built with, which keeps the one-shot exact alarm
 * cycling.
 */
package com.drasatia.talk.im.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drasatia.talk.im.messaging.LogUtil;

class HeartBeatReceiver extends BroadcastReceiver {

    final HeartBeatManager manager;

	HeartBeatReceiver(final HeartBeatManager instance) {
        this.manager = instance;
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		LogUtil.i(manager.tag, "action-->" + action);

		manager.sendHeartBeat();
		manager.scheduleAlarm();
	}
}
