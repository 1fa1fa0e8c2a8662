/*
 * Keeps the IM connection alive by sending an empty-bodied packet through SocketManager about
 * every 35 seconds while the server connection is up. EventBus connection events start and stop an
 * RTC_WAKEUP alarm whose PendingIntent broadcasts ACTION_HEARTBEAT. HeartBeatReceiver is
 * registered in onStart and turns each broadcast into sendHeartBeat plus scheduleAlarm. A
 * WRITE_IDLE event sends at once and restarts the 35-second countdown. The PendingIntent and
 * AlarmManager are created lazily on the first connect and shared by every alarm call, so onStart
 * must have set context first.
 */
package com.drasatia.talk.im.manager;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

import com.drasatia.talk.im.codes.ResultCode;
import com.drasatia.talk.im.events.ImEventType;
import com.drasatia.talk.im.messaging.LogUtil;
import com.drasatia.talk.im.messaging.WakeLockUtil;
import com.drasatia.talk.im.proto.ImProto;
import com.drasatia.talk.im.request.RequestCallback;

public class HeartBeatManager extends BaseManager implements RequestCallback<ImProto.RequestMessage> {

	private static final String ACTION_HEARTBEAT = "com.dalvatra.lib.im.manager.IMHeartBeatManager";
    private static HeartBeatManager instance;
    // 上次发送时间
	private long lastSendTime = -1;

	private PendingIntent pendingIntent;
	private BroadcastReceiver receiver = new HeartBeatReceiver(this);
	private AlarmManager alarmManager;

	private HeartBeatManager() {
	}

    public static HeartBeatManager getInstance() {
        if(instance == null) {
            instance = new HeartBeatManager();
        }

        return instance;
    }

    /**
     * The pending alarm is cancelled before the idle-triggered beat so it does not fire right
     * after it; the alarm is then re-armed from now.
     */
    public void onEvent(ImEventType event) {
		switch (event) {
			case WRITE_IDLE:
				cancelAlarm();
				sendHeartBeat();
				scheduleAlarm();
				break;
			case CON_SERVER_SUCCESS:
				startHeartBeat();
				break;
			case CON_SERVER_FAILED:
			case CON_SERVER_DISCONNET:
				stopHeartBeat();
				break;
		}
	}

	private void cancelAlarm() {
		if(alarmManager != null && pendingIntent != null) {
			alarmManager.cancel(pendingIntent);
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	final void scheduleAlarm() {
		if(alarmManager != null && pendingIntent != null) {
			// setExact fires once, so every firing must call scheduleAlarm again, which
			// HeartBeatReceiver does. Before KitKat, setRepeating repeats by itself: armed at time
			// t, it fires at t+35s, t+70s and so on.
			if(exactAlarmSupported) {
				alarmManager.setExact(AlarmManager.RTC_WAKEUP, System
						.currentTimeMillis() + 35 * 1000, pendingIntent);
			}else {
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System
                        .currentTimeMillis() + 35 * 1000, 35 * 1000, pendingIntent);
            }
		}
	}

	private void startHeartBeat() {
		// Request code 100 with FLAG_UPDATE_CURRENT means repeated connects reuse one
		// PendingIntent, which the later cancel calls can match.
		if (pendingIntent == null) {
			Intent intent = new Intent(ACTION_HEARTBEAT);
			pendingIntent = PendingIntent.getBroadcast(context,
					REQUEST_CODE_HEARTBEAT, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		}

		if (alarmManager == null) {
			alarmManager = WakeLockUtil.getAlarmManager(context);
		}

		scheduleAlarm();
	}

	private void stopHeartBeat() {
		// Without a PendingIntent no alarm was ever set, so there is nothing to cancel.
		if (pendingIntent == null) {
			LogUtil.w(tag, "pending intent为空");
			return;
		}

		LogUtil.i(tag, "取消心跳包");
		if (alarmManager == null) {
			alarmManager = WakeLockUtil.getAlarmManager(context);
		}

		alarmManager.cancel(pendingIntent);
	}

	@Override
	public void onStart() {
		// With greenrobot EventBus, a subscriber with a higher priority receives an event before
		// lower ones on the posting thread. At priority 20, this manager sees connection events
		// before LoginManager and SocketManager, which use 11.
		de.greenrobot.event.EventBus.getDefault().register(this, 20);
		IntentFilter filter = new IntentFilter(ACTION_HEARTBEAT);
		context.registerReceiver(receiver, filter);
	}

	@Override
	public void onStop() {
		de.greenrobot.event.EventBus.getDefault().unregister(this);

		// 取消定时器
		if (alarmManager != null && pendingIntent != null) {
			alarmManager.cancel(pendingIntent);
		}

		if (receiver != null && context != null) {
			context.unregisterReceiver(receiver);
		}
	}

	@Override
	public void release() {
		// Nulling instance makes the next getInstance build a fresh manager. Unregistering happens
		// only in onStop.
		receiver = null;
		pendingIntent = null;
		alarmManager = null;
        instance = null;
	}

	/**
	 * 检查是否需要发送心跳
	 */
	public void checkHeartBeat() {
		// The wake lock keeps the CPU awake while the check and any send run, and it is released
		// in finally even if sending throws.
		PowerManager.WakeLock wakeLock = WakeLockUtil.newWakeLock(context, tag);
		wakeLock.acquire();
		try{
			LogUtil.i(tag, "检查心跳是否发送");
			// lastSendTime is -1 until the first send. For example, if the last send was at 100000
			// ms and now is 140000 ms, the gap of 40000 ms exceeds 35000 ms, so it resends; at
			// 130000 ms it only logs.
			if (lastSendTime <= 0) {
				sendHeartBeat();
				scheduleAlarm();
			} else if (System.currentTimeMillis() - lastSendTime > 35 * 1000) {
				LogUtil.w(tag, "心跳包未发送，重新发送");
				sendHeartBeat();
				scheduleAlarm();
			} else {
				LogUtil.i(tag, "心跳包已发送");
			}
		}finally {
			wakeLock.release();
		}
	}

	final void sendHeartBeat() {
		LogUtil.d(tag, "发送心跳包");
		PowerManager.WakeLock wakeLock = WakeLockUtil.newWakeLock(context, tag);
		wakeLock.acquire();
		try{
			ImProto.PacketHeader header = ImProto.PacketHeader.newBuilder()
					.setSid(400)
					.setCid(4000)
					.setCseqNo(0L)
					.setReqTime(System.currentTimeMillis())
					.build();

			ImProto.Packet packet = ImProto.Packet.newBuilder()
					.setBody(com.google.protobuf.ByteString.EMPTY)
					.setHeader(header)
					.build();
			SocketManager.getInstance().sendMessage(packet, null , null);
			// The time is recorded whatever ResultCode sendMessage returns, because that result is
			// not read.
			lastSendTime = System.currentTimeMillis();
		}finally {
			wakeLock.release();
		}
	}

	@Override
	public void onResult(ImProto.RequestMessage requestMessage) {

	}

	@Override
	public void onErrorCode(ResultCode resultCode) {
	}

	@Override
	public void onException(Exception e) {
	}


	@Override
	public long getStartTime() {
		return 0;
	}

	@Override
	public long getTimeout() {
		return 0;
	}

	@Override
	public void onTimeout() {
	}
}
