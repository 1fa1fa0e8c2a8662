/*
 * Tests the overflow menu on a friend's home page under the Processes runner. Each test creates a
 * user and a friend in StandIn, and openFriend logs in and opens the first contact.
 * remarkRemindReportBlock runs as a member: it sets a remark, turns on the online reminder,
 * reports, blocks and unblocks. reminderNeedsVipThenUnfriend runs without membership, so the
 * reminder offers an upgrade instead, and then it unfriends. Each action is confirmed by polling
 * for its toast, with dialogSays and confirm handling the dialogs, and then by checking StandIn.
 */
package com.drasatia.talk.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.ContactActivity;
import com.drasatia.talk.activity.PersonHomeActivity;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Processes;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.standin.StandIn;
import com.drasatia.talk.widget.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The menu on a friend's home page: remark, online reminder (VIP), report, block, unblock, unfriend. */
@RunWith(Processes.class)
public class PersonMoreMenuTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@Test
	public void remarkRemindReportBlock() {
		Device device = new Device();
		long me = Session.addUser("13900000301", "小郑", 1);
		long friend = Session.addUser("13900000302", "孙七", 2);
		StandIn.befriend(me, friend);
		// Membership of 30 is what lets the reminder reach its confirm dialog; the second test
		// omits it and gets the upgrade offer.
		StandIn.setMember(me, 30);
		PersonHomeActivity home = openFriend(device, "13900000301");

		shadowOf(home).clickMenuItem(R.id.menu_person_remark);
		Dialog remark = ShadowDialog.getLatestDialog();
		((EditText) remark.findViewById(R.id.dialog_edit_area)).setText("老同学");
		// The remark dialog is a custom layout with its own edit field and positive button, not an
		// AlertDialog button.
		remark.findViewById(R.id.dialog_positive_btn).performClick();
		device.runUntil(() -> "设置备注成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals("老同学", StandIn.remark(me, friend));

		shadowOf(home).clickMenuItem(R.id.menu_person_online_reminder);
		dialogSays(device, "为防止您被骚扰，每次对方登录后的2小时内不会重复通知，是否确认开启？");
		confirm();
		device.runUntil(() -> "上线提醒已开启".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertTrue(StandIn.reminderOn(me, friend));

		shadowOf(home).clickMenuItem(R.id.menu_person_report);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		device.runUntil(() -> "举报成功，我们将尽快处理".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals(Collections.singletonList("广告骚扰"), StandIn.reports(me, friend));

		shadowOf(home).clickMenuItem(R.id.menu_person_black_friend);
		confirm();
		device.runUntil(() -> "已将对方加入黑名单".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertTrue(StandIn.blacklisted(me, friend));
		// Blocking also ends the friendship on her side.
		assertFalse(StandIn.friends(me, friend));

		shadowOf(home).clickMenuItem(R.id.menu_person_black_friend_cancel);
		device.runUntil(() -> "已将对方从黑名单移除".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertFalse(StandIn.blacklisted(me, friend));
	}

	/** Without VIP the reminder offers membership and stays off; unfriending still works. */
	@Test
	public void reminderNeedsVipThenUnfriend() {
		Device device = new Device();
		long me = Session.addUser("13900000303", "小钱", 1);
		long friend = Session.addUser("13900000304", "周八", 2);
		StandIn.befriend(me, friend);
		PersonHomeActivity home = openFriend(device, "13900000303");

		shadowOf(home).clickMenuItem(R.id.menu_person_online_reminder);
		dialogSays(device, "该功能为会员特权，是否升级为会员？");
		// Dismissing the upgrade offer without accepting leaves the reminder off in StandIn.
		ShadowDialog.getLatestDialog().dismiss();
		assertFalse(StandIn.reminderOn(me, friend));

		shadowOf(home).clickMenuItem(R.id.menu_person_brokenfriend);
		confirm();
		device.runUntil(() -> "删除好友成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// Unfriending removes the link in both directions.
		assertFalse(StandIn.friends(me, friend) || StandIn.friends(friend, me));
	}

	/** Logs in and opens the first friend's home page from the contact list. */
	public static PersonHomeActivity openFriend(Device device, String phone) {
		Session s = Session.login(device, phone);
		s.home.findViewById(R.id.layout_my_contact).performClick();
		ContactActivity contacts = device.runUntil(ContactActivity.class, 5000);
		ListView list = ((PullToRefreshListView) contacts.findViewById(R.id.contact_list)).getRefreshableView();
		device.runUntil(() -> list.getChildCount() > list.getHeaderViewsCount(), 10000);
		int first = list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(first - list.getFirstVisiblePosition()), first, 0);
		PersonHomeActivity home = device.runUntil(PersonHomeActivity.class, 5000);
		// the friendship check has answered when the call area shows
		device.runUntil(() -> home.findViewById(R.id.layout_person_home_call_area).isShown(), 10000);
		return home;
	}

	/** Waits for a dialog with this message. */
	public static void dialogSays(Device device, String message) {
		// Polls up to ten seconds for the newest dialog to be showing with a standard message view
		// whose text equals message exactly. A dialog without that view never matches.
		device.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
				&& message.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()), 10000);
	}

	/**
	 * Taps positive on the newest dialog without advancing the clock; callers then wait on the
	 * resulting toast.
	 */
	static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
