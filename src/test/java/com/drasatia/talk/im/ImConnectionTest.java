package com.drasatia.talk.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.im.events.ImEventType;
import com.drasatia.talk.im.manager.IMController;
import com.drasatia.talk.im.messaging.IMSender;
import com.drasatia.talk.im.proto.ImProto;
import com.drasatia.talk.im.service.WatchInterface;
import com.drasatia.talk.im.service.WatchService;
import com.drasatia.talk.standin.StandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/** The IM link: token login, a request answered under its CseqNo, heartbeat, reconnect, watchdog, and the watchdog's stop. */
@RunWith(RobolectricTestRunner.class)
public class ImConnectionTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@Test
	public void staysConnected() throws Exception {
		Device device = new Device();
		long peer = Session.addUser("13900000002", "Bo", 1);
		long me = Session.addUser("13900000001", "Ann", 2);
		Session.login(device, "13900000001");
		online(device, me);

		// a request: its answer comes back under the request's Sid, Cid and CseqNo
		final List<JuziMessage> sent = new ArrayList<>();
		JuziMessage text = JuziMessage.createSingleSenderMsg(null, 1, String.valueOf(peer), String.valueOf(me),
				String.valueOf(peer), "hello", JuziMessage.MessageSource.im, 2);
		IMSender.getInstance().sendMessage(text, new IMSender.SendListener<JuziMessage>() {
			public void onSuccess(JuziMessage o) {
				sent.add(o);
			}

			public void onError(JuziMessage o, ImProto.SendError error) {
			}
		}, true);
		device.runUntil(() -> !sent.isEmpty(), 5000);
		assertEquals(1, sent.size());
		assertEquals(1, text.getMessageStatus());
		assertEquals("hello", StandIn.messagesTo(peer).get(0).getContent());

		// the heartbeat alarm goes off 35 s on: a heartbeat goes out, is answered, and the alarm is set again
		int beats = StandIn.heartbeats(me);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) device.app().getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm beat = alarm(alarms, HEARTBEAT);
		assertTrue(beat.getTriggerAtMs() > System.currentTimeMillis());
		long fired = System.currentTimeMillis();
		alarms.fireAlarm(beat);
		device.runUntil(() -> StandIn.heartbeats(me) == beats + 1, 5000);
		long next = alarm(alarms, HEARTBEAT).getTriggerAtMs();
		assertTrue(next >= fired + 35000 && next <= System.currentTimeMillis() + 35000);
		assertTrue(StandIn.imOnline(me));

		// the stand-in drops the link: the app reconnects and logs in again
		assertTrue(StandIn.dropConnection(me));
		assertFalse(StandIn.imOnline(me));
		online(device, me);

		// the link drops again while the server is down: a retry fails, and the retries stop in their back-off ...
		StandIn.imDown(true);
		assertTrue(StandIn.dropConnection(me));
		device.runUntil(() -> IMController.getInstance().getImStatus() != ImEventType.LOGIN_SUCCESS
				&& alarm(alarms, RECONNECT) == null, 20000);
		StandIn.imDown(false);
		String missed = StandIn.sendText(peer, me, "while you were away");
		// ... until the watchdog's tick finds the link down and reconnects; what was kept back comes after the login
		online(device, me);
		device.runUntil(() -> JuziSqliteManager.initDefaultDbName().getMessageById(missed) != null, 5000);
		assertEquals("while you were away", JuziSqliteManager.initDefaultDbName().getMessageById(missed).getMessageContent());

		// a client stops the watchdog: once destroyed, it does not start itself again
		ServiceController<WatchService> watch = Robolectric.buildService(WatchService.class).create();
		WatchInterface binder = WatchInterface.WatchStub.asInterface((IBinder) watch.get().onBind(new Intent()));
		shadowOf(device.app()).clearStartedServices();
		binder.stopWatch();
		watch.destroy();
		assertNull(shadowOf(device.app()).getNextStartedService());
	}

	private static final String HEARTBEAT = "com.dalvatra.lib.im.manager.IMHeartBeatManager";
	private static final String RECONNECT = "com.dalvatra.lib.im.manager.ConnectManager";

	/**
	 * Lets time pass until the user is logged in on the stand-in's IM socket and the app has the answer. Every
	 * 5 s of waiting with no reconnect set, the clock's tick comes, on which the IM service checks its link.
	 */
	static void online(Device device, long uid) {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) device.app().getSystemService(Context.ALARM_SERVICE));
		for (int t = 1; !StandIn.imOnline(uid) || IMController.getInstance().getImStatus() != ImEventType.LOGIN_SUCCESS; t++) {
			assertTrue("not logged in on the IM socket", t < 600);
			if (t % 100 == 0 && alarm(alarms, RECONNECT) == null) {
				device.app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
			}
			device.run(50);
		}
	}

	/** The alarm set for this action, or null. */
	private static ShadowAlarmManager.ScheduledAlarm alarm(ShadowAlarmManager alarms, String action) {
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				return a;
			}
		}
		return null;
	}
}
