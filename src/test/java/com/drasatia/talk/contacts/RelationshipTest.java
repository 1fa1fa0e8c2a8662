/*
 * Drives the relationship screens against the StandIn backend, which is started once for the
 * class: one user pays from the balance to ask a friend for a slot, and another accepts one
 * incoming request, refuses a second and then breaks the accepted one. Each test builds a fresh
 * Device and seeds users, friendships, balances and requests through StandIn. It then clicks views
 * and waits on a condition or a screen with runUntil before checking the backend's state.
 * openSlots and openChat are the shared ways in, and button answers whichever AlertDialog was
 * shown last, so each call has to follow the dialog it is meant for.
 */
package com.drasatia.talk.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.ChatUserActivity;
import com.drasatia.talk.activity.PersonHomeActivity;
import com.drasatia.talk.activity.PresentListActivity;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Processes;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.standin.StandIn;
import com.drasatia.talk.widget.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Relationships: ask a friend for a slot (paid), accept or reject a request, break one. */
@RunWith(Processes.class)
@Config(qualifiers = "h1200dp")
public class RelationshipTest {

	@BeforeClass
	public static void backend() throws Exception {
		// Runs once before every test of the class; each test adds users under phone numbers of
		// its own, so no two tests share an account on this one backend.
		StandIn.start();
	}

	@Test
	public void askForASlot() {
		Device device = new Device();
		long me = Session.addUser("13900000401", "小沈", 1);
		long friend = Session.addUser("13900000402", "韩梅", 2);
		StandIn.befriend(me, friend);
		// 15 lets the first ask through and leaves 15 − 10 = 5, which is below the 10.00 price
		// when the second ask is made.
		StandIn.setBalance(me, 15);
		PresentListActivity slots = openSlots(device, "13900000401");

		// the first ask is paid from the balance and waits for the friend's answer
		slots.findViewById(R.id.guardian_buddy_option_btn).performClick();
		// The price is stated and confirmed before any money moves; the positive button below
		// accepts it.
		PersonMoreMenuTest.dialogSays(device, "向韩梅发出密友申请需花费10.00元，是否确认？");
		button(DialogInterface.BUTTON_POSITIVE);
		PersonMoreMenuTest.dialogSays(device, "已向韩梅发出密友申请，等待对方同意");
		button(DialogInterface.BUTTON_POSITIVE);
		// The request completes asynchronously, so the balance and request state are read only
		// after the toast has appeared, within 10000 ms.
		device.runUntil(() -> "已向对方发出密友申请".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals(5.0, StandIn.balance(me), 0.001);
		// 0 is the state while the friend has not answered; acceptRejectAndBreak waits for 1 after
		// an accept and 2 after a refusal.
		assertEquals(0, StandIn.relationRequestState(me, friend));

		// asking again with 5 left: too little, the app offers a recharge
		slots.findViewById(R.id.guardian_buddy_option_btn).performClick();
		PersonMoreMenuTest.dialogSays(device, "向韩梅发出密友申请需花费10.00元，是否确认？");
		button(DialogInterface.BUTTON_POSITIVE);
		PersonMoreMenuTest.dialogSays(device, "您的余额不足，请充值");
		// The refused ask takes nothing: the balance is still 5.
		assertEquals(5.0, StandIn.balance(me), 0.001);
	}

	@Test
	public void acceptRejectAndBreak() throws Exception {
		Device device = new Device();
		long me = Session.addUser("13900000403", "小杨", 2);
		long lilei = Session.addUser("13900000404", "李雷", 1);
		long other = Session.addUser("13900000405", "吕布", 1);
		for (long f : new long[]{lilei, other}) {
			StandIn.befriend(me, f);
			// Both requesters start at 100 so that a refund can be checked against a known amount.
			StandIn.setBalance(f, 100);
		}
		Session s = Session.login(device, "13900000403");
		StandIn.askRelation(lilei, me, 1);
		// The third argument is kept with the request: after the accept, me's buddies map lilei to
		// the 1 given here.
		StandIn.askRelation(other, me, 2);

		openChat(device, s, "李雷").findViewById(R.id.relation_request_confirm).performClick();
		device.runUntil(() -> StandIn.relationRequestState(lilei, me) == 1, 10000);
		assertEquals(Collections.singletonMap(lilei, 1), StandIn.buddies(me));
		// The chat is closed and 500 ms run so that the home screen is in front again before
		// openChat reads its message list.
		device.front().finish();
		device.run(500);
		openChat(device, s, "吕布").findViewById(R.id.relation_request_refuse).performClick();
		device.runUntil(() -> StandIn.relationRequestState(other, me) == 2, 10000);
		// A refusal returns the requester's payment, bringing the balance back to the 100 set
		// above.
		assertEquals("the price goes back", 100.0, StandIn.balance(other), 0.001);
		device.front().finish();
		device.run(500);

		// my own slots: 李雷 leaves them
		s.home.findViewById(R.id.layout_my_info_setting).performClick();
		device.runUntil(PersonHomeActivity.class, 5000).findViewById(R.id.layout_person_home_guardian).performClick();
		Activity slots = device.runUntil(PresentListActivity.class, 5000);
		device.runUntil(() -> Device.describe(slots).contains("李雷"), 10000);
		slots.findViewById(R.id.guardian_header_big_img).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		button(DialogInterface.BUTTON_POSITIVE);
		device.runUntil(() -> "解除成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// After the break the buddies map is empty, as it held only lilei.
		assertEquals(Collections.emptyMap(), StandIn.buddies(me));
	}

	/** Logs in, opens the first friend's home page from the contacts, then the friend's gifts and slots. */
	static PresentListActivity openSlots(Device device, String phone) {
		// Logging in and finding the friend happen inside openFriend.
		PersonHomeActivity home = PersonMoreMenuTest.openFriend(device, phone);
		home.findViewById(R.id.layout_person_home_guardian).performClick();
		PresentListActivity slots = device.runUntil(PresentListActivity.class, 5000);
		// The slot page fills in after its data loads, so the option button is waited for before
		// the page is handed back.
		device.runUntil(() -> slots.findViewById(R.id.guardian_buddy_option_btn).isShown(), 10000);
		return slots;
	}

	/** Opens the chat with this user from the home screen's message list. */
	static ChatUserActivity openChat(Device device, Session s, String name) {
		// The message list is the list inside the pull-to-refresh wrapper, not the wrapper.
		ListView list = ((PullToRefreshListView) s.home.findViewById(R.id.message_list)).getRefreshableView();
		device.runUntil(() -> Device.describe(list).contains(name), 10000);
		// Only rows that are laid out are searched; each row whose text contains the name is
		// clicked.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (Device.describe(row).contains(name)) {
				// Child indexes count from the first visible row, so the adapter position adds
				// that offset: child 1 with position 3 first visible gives position 4.
				int position = i + list.getFirstVisiblePosition();
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
			}
		}
		ChatUserActivity chat = device.runUntil(ChatUserActivity.class, 5000);
		// tapped once a refresh of the messages is drawn: till then the row's request is out of the adapter's cache
		ListView rows = ((PullToRefreshListView) chat.findViewById(R.id.list)).getRefreshableView();
		// The null check comes first because the confirm view may not exist yet;
		// !isLayoutRequested waits until the list has finished laying out.
		device.runUntil(() -> chat.findViewById(R.id.relation_request_confirm) != null
				&& chat.findViewById(R.id.relation_request_confirm).isShown() && !rows.isLayoutRequested(), 10000);
		return chat;
	}

	/**
	 * Always acts on the most recent dialog, so it has to be called right after the dialog it
	 * answers is shown.
	 */
	static void button(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
	}
}
