package com.drasatia.talk.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.beltanex.sdk.FYCall;
import com.drasatia.talk.AppManager;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.CallInActivity;
import com.drasatia.talk.activity.HomePageActivity;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.message.Chats;
import com.drasatia.talk.standin.StandIn;
import com.drasatia.talk.widget.PullUpView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import pl.droidsonroids.gif.GifImageView;

import java.util.List;

/** Receive a voice call. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	/** A friend's call rings: the screen names him; answered, it shows his gift, slides to the background and back, and runs until he hangs up; a second one is refused. */
	@Test
	public void friendCallsIn() throws Exception {
		Device device = new Device();
		long me = Session.addUser("13900000051", "小芳", 2);
		long him = Session.addUser("13900000052", "老王", 1);
		StandIn.befriend(me, him);
		Session.login(device, "13900000051");
		FYCall.ring("fy" + him);
		CallInActivity call = device.runUntil(CallInActivity.class, 3000);
		device.run(1500);
		assertEquals("老王", ((TextView) call.findViewById(R.id.call_nick_name)).getText().toString());
		assertEquals(call.getString(R.string.callComing), ((TextView) call.findViewById(R.id.call_status)).getText().toString());
		assertTrue(Device.seen(call.findViewById(R.id.call_agree)) && Device.seen(call.findViewById(R.id.call_refuse)));
		call.findViewById(R.id.call_agree).performClick();
		device.run(1000);
		assertEquals(View.VISIBLE, call.findViewById(R.id.call_chronometer).getVisibility());
		assertTrue(Device.seen(call.findViewById(R.id.call_hang_up)));
		// his gift plays over the call, inside its window
		StandIn.setBalance(him, 10);
		StandIn.sendGift(him, me, 2, 1);
		View gifts = call.findViewById(R.id.animator_view);
		device.runUntil(() -> Device.within(Chats.find(gifts, GifImageView.class), gifts), 8000);
		assertEquals(call.getWindow().getDecorView().getHeight(), gifts.getHeight());
		// a drag up scrolls the call to its end, the next slides the screen out; back on the call it is in place
		PullUpView panel = (PullUpView) call.findViewById(R.id.call_gesture_controll);
		AppManager.logUploadOpen = true;
		device.drag(440, 60);
		assertFalse(panel.isPulledUp());
		device.drag(440, 60);
		assertTrue(panel.isPulledUp());
		assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("滑动移至后台")));
		device.leaveAndReturn();
		assertFalse(panel.isPulledUp());
		assertEquals(0, panel.getTranslationY(), 0);
		FYCall.peerHangUp();
		device.runUntil(HomePageActivity.class, 4000);
		assertTrue(lastCallRecord(device, him).startsWith("通话时长: "));

		FYCall.ring("fy" + him);
		call = device.runUntil(CallInActivity.class, 3000);
		device.run(1000);
		call.findViewById(R.id.call_refuse).performClick();
		device.runUntil(HomePageActivity.class, 4000);
		assertEquals("拒绝通话", lastCallRecord(device, him));
		// a refused call is recorded as a call that came in
		List<JuziMessage> log = JuziSqliteManager.initDefaultDbName().getMessagesByUserId(him);
		assertEquals(JuziMessage.MSG_RECEIVE, log.get(log.size() - 1).getDirection());
	}

	private static String lastCallRecord(Device device, long peer) {
		device.run(500);
		List<JuziMessage> log = JuziSqliteManager.initDefaultDbName().getMessagesByUserId(peer);
		return log.get(log.size() - 1).getMessageContent();
	}
}
