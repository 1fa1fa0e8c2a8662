package com.drasatia.talk.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.standin.StandIn;
import com.drasatia.talk.util.NotificationHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.function.BooleanSupplier;

import cn.jpush.android.api.JPushInterface;

/**
 * JPush messages as the push service delivers them to the app's JpushReceiver, and
 * the notifications they post and the user clears.
 */
@RunWith(RobolectricTestRunner.class)
public class JPushTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@Test
	public void pushedMessages() throws Exception {
		Device device = new Device();
		long peer = Session.addUser("13900000032", "Bo", 1);
		long me = Session.addUser("13900000031", "Ann", 2);
		Session.login(device, "13900000031");
		JuziSqliteManager db = JuziSqliteManager.initDefaultDbName();

		// a system message goes into the system conversation
		jpush(device, "SYSTEM", "sys1", "欢迎回来", null, () -> db.getMessageById("sys1") != null);
		JuziMessage system = db.getMessageById("sys1");
		assertEquals("欢迎回来", system.getMessageContent());
		assertEquals("SYSTEM", system.getSessionId());

		// a call request from a user goes into the call-request conversation
		jpush(device, "FRIEND_REQUEST", "fr1", null, "{\"FRIEND_REQUEST\":\"{\\\"requestedFrom\\\":" + peer
				+ ",\\\"nickName\\\":\\\"Bo\\\",\\\"requestedOn\\\":\\\"2026-12-16 10:00:00\\\",\\\"comment\\\":\\\"call me\\\"}\"}",
				() -> db.getMessageById("fr1") != null);
		JuziMessage request = db.getMessageById("fr1");
		assertEquals("call me", request.getMessageContent());
		assertEquals(String.valueOf(peer), request.getFrom());
		assertEquals("CALLAPPLY", request.getSessionId());

		// contact records kept for me while I was away: stored; a red packet's record is confirmed to the backend
		jpush(device, "PRIVATE_MSG", "pm1", null, StandIn.jpushContact(peer, me, 1, "来电未接"), () -> db.getMessageById("pm1") != null);
		jpush(device, "PRIVATE_MSG", "pm2", null, StandIn.jpushContact(peer, me, 2, "给你发了个红包"),
				() -> db.getMessageById("pm2") != null && StandIn.jpushPending(me).size() == 1);
		JuziMessage record = db.getMessageById("pm1");
		assertEquals("来电未接", record.getMessageContent());
		assertEquals(peer, record.getUserId());
		assertEquals(2, db.getMessageById("pm2").getMessageType());

		// a service notification is posted ...
		ShadowNotificationManager notifications = shadowOf((NotificationManager) device.app().getSystemService(Context.NOTIFICATION_SERVICE));
		jpush(device, "NOTIFICATION", "nt1", null,
				"{\"NOTIFICATION\":\"{\\\"title\\\":\\\"活动开始了\\\",\\\"notificationGroupEnum\\\":\\\"SYSTEM\\\"}\"}",
				() -> notifications.getNotification(11) != null);
		Notification posted = notifications.getNotification(11);
		assertEquals("活动开始了", shadowOf(posted).getContentText().toString());
		assertEquals(1, NotificationHelper.getInstance().getUnReadCount(11));
		// ... and the user swipes it away: NotificationCancelReceiver clears it and its unread count
		posted.deleteIntent.send();
		device.runUntil(() -> notifications.getNotification(11) == null, 5000);
		assertEquals(0, NotificationHelper.getInstance().getUnReadCount(11));
	}

	/** A custom message as the JPush service broadcasts it to the app (category: the app's package). */
	private static void jpush(Device device, String type, String msgId, String message, String extra, BooleanSupplier handled) {
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(device.app().getPackageName())
				.putExtra(JPushInterface.EXTRA_CONTENT_TYPE, type).putExtra(JPushInterface.EXTRA_MSG_ID, msgId);
		if (message != null) {
			intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
		}
		if (extra != null) {
			intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		}
		device.app().sendBroadcast(intent);
		device.runUntil(handled, 5000);
	}
}
