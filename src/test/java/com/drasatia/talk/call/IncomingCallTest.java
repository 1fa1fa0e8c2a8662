package com.drasatia.talk.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.beltanex.sdk.FYCall;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.CallInActivity;
import com.drasatia.talk.activity.HomePageActivity;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.standin.StandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** C4: receive a voice call. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	/** A friend's call rings: the screen names him; answered, it runs until he hangs up; a second one is refused. */
	@Test
	public void friendCallsIn() {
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
		FYCall.peerHangUp();
		device.runUntil(HomePageActivity.class, 4000);
		assertTrue(lastCallRecord(device, him).startsWith("通话时长: "));

		FYCall.ring("fy" + him);
		call = device.runUntil(CallInActivity.class, 3000);
		device.run(1000);
		call.findViewById(R.id.call_refuse).performClick();
		device.runUntil(HomePageActivity.class, 4000);
		assertEquals("拒绝通话", lastCallRecord(device, him));
	}

	private static String lastCallRecord(Device device, long peer) {
		device.run(500);
		List<JuziMessage> log = JuziSqliteManager.initDefaultDbName().getMessagesByUserId(peer);
		return log.get(log.size() - 1).getMessageContent();
	}
}
