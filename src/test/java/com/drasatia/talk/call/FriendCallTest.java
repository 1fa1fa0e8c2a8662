package com.drasatia.talk.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.beltanex.sdk.FYCall;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.CallOutActivity;
import com.drasatia.talk.activity.PersonHomeActivity;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.standin.StandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Call a friend, paid per minute, with the offline fallback. */
@RunWith(RobolectricTestRunner.class)
public class FriendCallTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	/**
	 * A friend's rate needs a minute's balance; the call ends when the balance no longer covers the
	 * next minute. An unreachable friend is reported missed, unless she answers offline calls:
	 * then her phone is called.
	 */
	@Test
	public void callFriendPaidPerMinute() {
		Device device = new Device();
		long me = Session.addUser("13900000041", "大伟", 1);
		long her = Session.addUser("13900000042", "丽丽", 2);
		StandIn.befriend(me, her);
		StandIn.setChargeRate(her, 1.0);
		Session s = Session.login(device, "13900000041");
		s.home.startActivity(PersonHomeActivity.createIntentFromId(s.home, String.valueOf(her)));
		PersonHomeActivity home = device.runUntil(PersonHomeActivity.class, 3000);
		device.run(2000);
		View callButton = home.findViewById(R.id.im_call);
		// a friend's page offers a call and a message, and no call request
		device.runUntil(callButton::isShown, 5000);
		assertTrue(home.findViewById(R.id.im_send_msg).isShown());
		assertFalse(home.findViewById(R.id.im_apply_call).isShown());
		callButton.performClick();
		device.run(1500);
		assertEquals("余额不足一分钟的通话费，请先充值", ShadowToast.getTextOfLatestToast());
		assertSame(home, device.front());

		StandIn.setBalance(me, 1.5);
		CallOutActivity call = dial(device, callButton);
		device.run(3000);
		assertEquals(View.VISIBLE, call.findViewById(R.id.call_chronometer).getVisibility());
		// 1.5 pays the first minute, not the second: the call ends at second 57
		device.idle(Duration.ofSeconds(50));
		device.runUntil(PersonHomeActivity.class, 10000);

		FYCall.setReachable("fy" + her, false);
		call = dial(device, callButton);
		device.run(2000);
		assertEquals(1, StandIn.missedCalls(me, her));
		assertTrue(Device.seen(call.findViewById(R.id.call_hang_up)));
		device.tap(call.findViewById(R.id.call_hang_up));
		device.runUntil(PersonHomeActivity.class, 4000);

		StandIn.answerOffline(her, "13700000042", me);
		call = dial(device, callButton);
		device.run(7000);
		assertEquals(View.VISIBLE, call.findViewById(R.id.call_chronometer).getVisibility());
		call.findViewById(R.id.call_hang_up).performClick();
		device.runUntil(PersonHomeActivity.class, 4000);
	}

	/** Taps call, accepts the rate and waits for the call screen. */
	private static CallOutActivity dial(Device device, View callButton) {
		callButton.performClick();
		device.run(1500);
		AlertDialog fee = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(Device.describe(fee.getWindow().getDecorView()).contains("接通后将按照1.0元/分钟计费，是否继续呼叫？"));
		fee.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return device.runUntil(CallOutActivity.class, 3000);
	}
}
