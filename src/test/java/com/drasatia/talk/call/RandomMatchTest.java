/*
 * Checks the man's side of a topic-based random match. Three other users are queued through
 * StandIn before he enters MaleRandomMatch and picks the first topic from the popup. The first
 * speed-up attempt has no balance and gets the recharge dialog. After StandIn sets a balance, a
 * second attempt costs one unit and moves him to first place. A woman then joins, StandIn pairs
 * them, and CallOutActivity connects and shows the chosen topic.
 */
package com.drasatia.talk.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.CallOutActivity;
import com.drasatia.talk.activity.MaleRandomMatch;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.standin.StandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Random voice match with a topic; a man may pay to go first. */
@RunWith(RobolectricTestRunner.class)
public class RandomMatchTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	/**
	 * A man picks a topic and waits behind three men. Speeding up needs a balance (else the
	 * recharge dialog), with one he goes first. A woman joins, they are paired and his phone dials her.
	 */
	@Test
	public void manIsMatchedAndCalls() {
		Device device = new Device();
		long me = Session.addUser("13900000011", "阿明", 1);
		long her = Session.addUser("13900000012", "小红", 2);
		// The phones built here run from 13900000020 to 13900000022, three queue entries ahead of
		// him.
		for (int i = 0; i < 3; i++) {
			StandIn.joinMatch(Session.addUser("1390000002" + i, "排队" + i, 1), -1);
		}
		Session s = Session.login(device, "13900000011");
		s.home.findViewById(R.id.online_random_background).performClick();
		MaleRandomMatch match = device.runUntil(MaleRandomMatch.class, 3000);
		device.run(1000);
		ViewGroup topics = shadowOf(device.app()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_topic);
		// The first child of the topic layout is the first topic, and tapping it starts his queue
		// wait.
		assertEquals("说说今天最开心的一件事", ((TextView) topics.getChildAt(0)).getText().toString());
		topics.getChildAt(0).performClick();
		device.run(2500);
		TextView place = match.findViewById(R.id.random_match_in_progress_wait);
		// With three ahead, his place reads 4, padded with spaces.
		assertEquals(" 4 ", place.getText().toString());

		TextView speedUp = match.findViewById(R.id.random_match_accelerate);
		speedUp.performClick();
		device.run(500);
		Dialog recharge = ShadowDialog.getLatestDialog();
		// The zero-balance attempt is detected by the recharge text anywhere in the dialog's
		// described view tree. The negative button closes it without recharging.
		assertTrue(Device.describe(recharge.getWindow().getDecorView()).contains("余额不足，请先充值"));
		((AlertDialog) recharge).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		StandIn.setBalance(me, 5);
		speedUp.performClick();
		// With a balance of 5, the second attempt moves him from 4 to 1 and leaves 4.0, so a
		// speed-up costs 1.
		device.run(1500);
		assertEquals(" 1 ", place.getText().toString());
		assertEquals(4.0, StandIn.balance(me), 0.001);

		StandIn.joinMatch(her, 1);
		CallOutActivity call = device.runUntil(CallOutActivity.class, 5000);
		// StandIn has paired them by the time the call screen is up, before the five seconds that
		// let the call connect.
		assertEquals(her, StandIn.matchPartner(me));
		device.run(5000);
		assertEquals(View.VISIBLE, call.findViewById(R.id.call_chronometer).getVisibility());
		// The call screen carries the topic he picked in the popup, behind a fixed label.
		assertEquals("话题：说说今天最开心的一件事", ((TextView) call.findViewById(R.id.random_call_topic)).getText().toString());
	}
}
