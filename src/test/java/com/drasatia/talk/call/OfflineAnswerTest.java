/*
 * Drives the offline-answer page on a Robolectric device against StandIn. Before logging in, the
 * test has another account claim her login number as its offline phone, so her page starts
 * unbound. She then binds a second number with the code StandIn holds for it and picks one friend.
 * After each click or menu item, the Device clock is advanced with run or runUntil so that posted
 * work and replies land before the asserts read views or StandIn. The helper text reads a
 * TextView. The helper button taps a button on the newest dialog and then advances the clock.
 */
package com.drasatia.talk.call;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.FragmentContainerActivity;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.standin.StandIn;
import com.drasatia.talk.widget.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** Offline answering: bind a phone, choose the friends whose calls reach it. */
@RunWith(RobolectricTestRunner.class)
public class OfflineAnswerTest {

	/**
	 * Runs once for the class, so StandIn is started before any test adds users to it.
	 */
	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	/**
	 * Her login phone is in use by another account, so she binds another number with a code sent
	 * to it, then allows one friend.
	 */
	@Test
	public void bindPhoneAndChooseFriends() {
		Device device = new Device();
		long me = Session.addUser("13900000091", "小雪", 2);
		long other = Session.addUser("13900000092", "别人", 1);
		long friend = Session.addUser("13900000093", "好友", 1);
		StandIn.befriend(me, friend);
		// This claim on her login number is what leaves her page unbound and sends the switch down
		// the dialog path below.
		StandIn.answerOffline(other, "13900000091");
		Session s = Session.login(device, "13900000091");
		s.home.findViewById(R.id.layout_me_offline_answer).performClick();
		FragmentContainerActivity page = device.runUntil(FragmentContainerActivity.class, 3000);
		device.run(1000);
		// Starting state: no bound phone, none of the five friend places used, and the
		// remaining-time row describes as 60.
		assertEquals("未绑定", text(page, R.id.phone));
		assertEquals("(0/5)", text(page, R.id.offline_contact_number));
		assertEquals("离线接听", text(page, R.id.chk_offline_answer));
		assertEquals("[60]", Device.describe(page.findViewById(R.id.layout_remaining_time)));

		page.findViewById(R.id.chk_offline_answer).performClick();
		// Each call taps the newest dialog and then advances a second, so negative, positive and
		// neutral go to whatever dialog the previous tap left in front. The chain ends with the
		// new-number field on the page.
		button(device, DialogInterface.BUTTON_NEGATIVE);
		button(device, DialogInterface.BUTTON_POSITIVE);
		button(device, DialogInterface.BUTTON_NEUTRAL);
		((EditText) page.findViewById(R.id.new_chang_phone)).setText("13700000091");
		shadowOf(page).clickMenuItem(R.id.next_step);
		// she leaves the app before the number check answers; the code page is there when she is back
		device.leaveAndReturn();
		// The verification page shows the number typed before she left, so the pending check
		// carried across leaveAndReturn.
		assertEquals("13700000091", text(page, R.id.txt_verification_phone_num));
		((EditText) page.findViewById(R.id.offline_verify_code_edt)).setText(StandIn.lastCode("13700000091"));
		shadowOf(page).clickMenuItem(R.id.phone_commit);
		device.run(1000);
		assertEquals("13700000091", text(page, R.id.answer_phone_number));
		// StandIn reports the bound number followed by its state.
		assertEquals("13700000091 on", StandIn.offlinePhone(me));

		// Going back returns to the summary page, where the contact row opens the friend list.
		page.onBackPressed();
		device.run(1000);
		page.findViewById(R.id.layout_offline_contact).performClick();
		device.run(1000);
		ListView contacts = ((PullToRefreshListView) page.findViewById(R.id.contact_list)).getRefreshableView();
		// List positions count header views, so getHeaderViewsCount() is the position of the first
		// real row, her one friend.
		contacts.performItemClick(null, contacts.getHeaderViewsCount(), 0);
		shadowOf(page).clickMenuItem(R.id.commit);
		device.run(1000);
		assertEquals(Collections.singletonList(friend), StandIn.offlineFriends(me));
	}

	/**
	 * Reads the text of a TextView on the page; the id must name a TextView.
	 */
	private static String text(FragmentContainerActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** Taps a button of the dialog in front. */
	private static void button(Device device, int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		// Advancing a second after the tap lets the next dialog or reply appear before the
		// caller's next step.
		device.run(1000);
	}
}
