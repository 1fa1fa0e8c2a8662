package com.drasatia.talk.im.manager;

import com.drasatia.talk.im.events.ImEventType;
import com.drasatia.talk.im.events.ServiceAction;
import com.drasatia.talk.im.messaging.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 心跳超时管理: when nothing, not even a heartbeat answer, has been read for the reader idle time
 * (READ_IDLE), the link counts as dead and is dropped; the disconnect then starts the reconnect.
 */
public class HeartbeatTimeoutManager extends BaseManager {

	private static HeartbeatTimeoutManager instance;

	private HeartbeatTimeoutManager() {
	}

	public static HeartbeatTimeoutManager getInstance() {
		if (instance == null) {
			instance = new HeartbeatTimeoutManager();
		}
		return instance;
	}

	public void onEvent(ImEventType event) {
		if (event == ImEventType.READ_IDLE) {
			LogUtil.w(tag, "心跳超时，断开连接");
			EventBus.getDefault().post(ServiceAction.DO_DISCONNECT_SERVER);
		}
	}

	@Override
	public void onStart() {
		EventBus.getDefault().register(this, 11);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void release() {
		instance = null;
	}

}
