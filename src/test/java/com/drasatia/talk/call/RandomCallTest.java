/*
 * Walks a woman's random call from start to finish. From the home page she enters matching and
 * picks direct match in the popup. StandIn then puts the man into the match, and an FYCall ring
 * for his id brings up CallInActivity. The same call screen then serves truth-or-dare, the gift
 * popup, a two-sided friend request, a report, a too-early partner change and the quit that
 * returns home. Every action is followed by device.run, so handlers and replies settle before the
 * asserts read views, toasts or StandIn.
 */
package com.drasatia.talk.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltanex.sdk.FYCall;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.CallInActivity;
import com.drasatia.talk.activity.FemaleRandomMatch;
import com.drasatia.talk.activity.HomePageActivity;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.standin.StandIn;
import com.drasatia.talk.widget.GiftSelectPopup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** In a random call, truth-or-dare, gifts, make friends, report, change partner, quit. */
@RunWith(RobolectricTestRunner.class)
public class RandomCallTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	/** A woman matched without a topic answers the man's call and uses the call's buttons. */
	@Test
	public void womanTalksInRandomCall() throws Exception {
		Device device = new Device();
		long me = Session.addUser("13900000031", "小美", 2);
		long him = Session.addUser("13900000032", "阿强", 1);
		Session s = Session.login(device, "13900000031");
		s.home.findViewById(R.id.online_random_background).performClick();
		device.runUntil(FemaleRandomMatch.class, 3000);
		device.run(1000);
		// Entering the match shows a popup; the direct-match button in its content view starts
		// matching.
		shadowOf(device.app()).getLatestPopupWindow().getContentView().findViewById(R.id.direct_match).performClick();
		device.run(2500);
		StandIn.joinMatch(him, -1);
		CallInActivity call = device.runUntil(CallInActivity.class, 5000);
		// The ring is addressed as "fy" followed by his user id. The chronometer showing after
		// four seconds means the call was answered.
		FYCall.ring("fy" + him);
		device.run(4000);
		assertEquals(View.VISIBLE, call.findViewById(R.id.call_chronometer).getVisibility());

		call.findViewById(R.id.call_truth_random).performClick();
		device.run(1000);
		String card = ((TextView) call.findViewById(R.id.call_show_truth_or_dare)).getText().toString();
		// The drawn card begins with one of two prefixes, and the card itself is the failure
		// message.
		assertTrue(card, card.startsWith("真心话：") || card.startsWith("大冒险："));

		call.findViewById(R.id.call_gift_random).performClick();
		device.run(500);
		PopupWindow gifts = shadowOf(device.app()).getLatestPopupWindow();
		// The gift button must open a GiftSelectPopup that is showing. It is dismissed before the
		// friend request step.
		assertTrue(gifts instanceof GiftSelectPopup && gifts.isShowing());
		gifts.dismiss();

		// he asks to make friends first (she is told), then she asks too: they are friends
		StandIn.matchFriendRequest(him);
		device.run(1000);
		// His request alone only brings the other-side toast; the both-clicked toast and the
		// friendship need her click too.
		assertEquals(call.getString(R.string.randomCallOtherClick), ShadowToast.getTextOfLatestToast());
		call.findViewById(R.id.call_random_mk_frend).performClick();
		device.run(1000);
		assertEquals(call.getString(R.string.randomCallBothClickAfter), ShadowToast.getTextOfLatestToast());
		assertTrue(StandIn.friends(me, him));

		call.findViewById(R.id.call_random_match_report).performClick();
		ListView reasons = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Position 1 of the report dialog's list is the reason StandIn then records against him.
		reasons.performItemClick(null, 1, 1);
		device.run(1000);
		assertEquals(Collections.singletonList("广告骚扰"), StandIn.reports(me, him));
		assertEquals("举报成功，我们将尽快处理", ShadowToast.getTextOfLatestToast());

		// too early to change partner
		call.findViewById(R.id.call_random_change).performClick();
		// Only the fixed end of the toast is compared, because the number of seconds in front of
		// it varies.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("秒后才能挂断，不要换那么快嘛"));

		call.findViewById(R.id.call_random_match_quit).performClick();
		device.runUntil(HomePageActivity.class, 5000);
		// After the quit, StandIn returns 0 as her partner.
		assertEquals(0, StandIn.matchPartner(me));
	}
}
