/*
 * UI tests for received gifts, guardians, close-friend relationships, rankings and gift-money
 * tasks, each against data seeded through StandIn. After logging in, a test starts or reaches a
 * screen, lets a fixed time pass with device.run, then reads the screen through Device.describe or
 * the latest dialog and toast. press answers the latest dialog, message reads its text, and click
 * finds a view by exact text depth-first from the window's decor view, then climbs to the nearest
 * ancestor with a click listener.
 */
package com.drasatia.talk.gifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.AccountPayActivity;
import com.drasatia.talk.activity.GetGiftActivity;
import com.drasatia.talk.activity.GuardianListActivity;
import com.drasatia.talk.activity.PersonHomeActivity;
import com.drasatia.talk.activity.PresentListActivity;
import com.drasatia.talk.activity.RankListActivity;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Processes;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.standin.StandIn;
import com.drasatia.talk.widget.PullToRefreshListView;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Received gifts and guardians, relationships, rankings, gift-money tasks. */
@RunWith(Processes.class)
public class GiftsTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	private static void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
	}

	/** Clicks the view showing this text, or the nearest of its parents that takes clicks. */
	private static void click(android.app.Activity screen, String text) {
		// The search starts at the decor view, so dialogs in other windows are not searched.
		View v = withText(screen.getWindow().getDecorView(), text);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	private static View withText(View v, String text) {
		// contentEquals asks for the whole text, so "Oli" does not match a view whose text merely
		// contains it.
		if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			// Children are searched in order and the first match in depth-first order wins.
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View found = withText(((android.view.ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void askToBecomeCloseFriends() {
		long hal = Session.addUser("13500000001", "Hal", 1);
		long ivy = Session.addUser("13500000002", "Ivy", 2);
		StandIn.befriend(hal, ivy);
		// 5 is below the 10.00 price, so the first attempt ends in the recharge offer.
		StandIn.setBalance(hal, 5);
		Device device = new Device();
		Session session = Session.login(device, "13500000001");
		session.home.startActivity(PresentListActivity.createIntent(session.home, ivy));
		PresentListActivity list = device.runUntil(PresentListActivity.class, 2000);
		device.run(1000);
		// too little money: the app offers to recharge
		click(list, "成为密友");
		device.run(800);
		assertEquals("向Ivy发出密友申请需花费10.00元，是否确认？", message());
		press(DialogInterface.BUTTON_POSITIVE);
		device.run(800);
		assertEquals("您的余额不足，请充值", message());
		press(DialogInterface.BUTTON_POSITIVE);
		// Accepting the recharge opens the payment screen; going back returns to the gift list,
		// which the next click reuses.
		device.runUntil(AccountPayActivity.class, 1000).onBackPressed();
		device.runUntil(PresentListActivity.class, 1000);

		// With 20 the ask goes through and leaves 20 − 10 = 10, checked below.
		StandIn.setBalance(hal, 20);
		click(list, "成为密友");
		device.run(800);
		press(DialogInterface.BUTTON_POSITIVE);
		device.run(800);
		assertEquals("已向Ivy发出密友申请，等待对方同意", message());
		press(DialogInterface.BUTTON_POSITIVE);
		device.run(300);
		assertEquals("已向对方发出密友申请", ShadowToast.getTextOfLatestToast());
		assertEquals(10.0, StandIn.balance(hal), 0.001);
		// the request reaches Ivy as a chat message of type 10 (the stand-in's own proto classes)
		List<?> toIvy = StandIn.messagesTo(ivy);
		// Only the first message sent to the receiver is checked, as its text form.
		assertTrue(toIvy.get(0).toString(), toIvy.get(0).toString().contains("msg_type: 10"));
	}

	private static String message() {
		return ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void removeABuddy() {
		long jon = Session.addUser("13500000003", "Jon", 1);
		long kim = Session.addUser("13500000004", "Kim", 2);
		StandIn.addBuddy(kim, jon, 1);
		Device device = new Device();
		Session session = Session.login(device, "13500000004");
		// The list opened is the user's own, which shows that user's buddies.
		session.home.startActivity(PresentListActivity.createIntent(session.home, kim));
		PresentListActivity list = device.runUntil(PresentListActivity.class, 2000);
		device.run(1000);
		assertTrue(Device.describe(list).contains("Jon"));
		list.findViewById(R.id.guardian_header_big_img).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		press(DialogInterface.BUTTON_POSITIVE);
		device.run(800);
		assertEquals("解除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(Device.describe(list).contains("Jon"));
		// Both the screen and the backend must have dropped the buddy.
		assertFalse(StandIn.buddies(kim).containsKey(jon));
	}

	@Test
	public void guardiansByGuardValue() {
		long lea = Session.addUser("13500000005", "Lea", 2);
		long max = Session.addUser("13500000006", "Max", 1);
		long ned = Session.addUser("13500000007", "Ned", 1);
		StandIn.give(max, lea, 1, 5);
		StandIn.give(ned, lea, 2, 1);
		Device device = new Device();
		Session session = Session.login(device, "13500000005");
		session.home.startActivity(new Intent(session.home, GuardianListActivity.class).putExtra("userid", lea));
		GuardianListActivity guardians = device.runUntil(GuardianListActivity.class, 2000);
		device.run(1500);
		// Guardians are listed by guard value, highest first: Ned with 10 before Max with 5.
		assertTrue(Device.describe(guardians), Device.describe(guardians).contains("Ned, 1, 守护值:10, Max, 2, 守护值:5"));
		ListView rows = ((PullToRefreshListView) guardians.findViewById(R.id.guardian_list_list)).getRefreshableView();
		// The first row is Ned's, so the home page that opens shows Ned.
		rows.performItemClick(rows.getChildAt(0), 0, rows.getAdapter().getItemId(0));
		PersonHomeActivity home = device.runUntil(PersonHomeActivity.class, 2000);
		device.run(1000);
		assertTrue(Device.describe(home).contains("Ned"));
	}

	@Test
	public void rankings() {
		long oli = Session.addUser("13500000008", "Oli", 2);
		long pam = Session.addUser("13500000009", "Pam", 2);
		long quinn = Session.addUser("13500000010", "Quinn", 1);
		StandIn.give(quinn, oli, 2, 1);
		StandIn.give(quinn, pam, 1, 3);
		Device device = new Device();
		Session session = Session.login(device, "13500000010");
		((ViewPager) session.home.findViewById(R.id.home_page_pager)).setCurrentItem(2);
		device.run(500);
		session.home.findViewById(R.id.discover_rank_list).performClick();
		RankListActivity ranks = device.runUntil(RankListActivity.class, 2000);
		device.run(1500);
		String shown = Device.describe(ranks);
		// Charm values rank the receivers, 10 before 3, and the giver's contribution of 13 is
		// their sum, 10 + 3.
		assertTrue(shown, shown.contains("Oli, 魅力值:10, Pam, 魅力值:3"));
		assertTrue(shown, shown.contains("Quinn, 贡献值:13"));
		click(ranks, "Oli");
		PersonHomeActivity home = device.runUntil(PersonHomeActivity.class, 2000);
		device.run(1000);
		assertTrue(Device.describe(home).contains("Oli"));
	}

	@Test
	public void shareForGiftMoney() {
		long rob = Session.addUser("13500000011", "Rob", 1);
		Device device = new Device();
		Session session = Session.login(device, "13500000011");
		session.home.startActivity(new Intent(session.home, GetGiftActivity.class));
		GetGiftActivity tasks = device.runUntil(GetGiftActivity.class, 2000);
		device.run(1500);
		// Before the share the task row ends with its unclaimed status text.
		assertTrue(Device.describe(tasks).endsWith("分享给好友, 分享到微博、朋友圈或QQ空间, 未领取]"));
		ListView rows = ((PullToRefreshListView) tasks.findViewById(R.id.get_gift_list)).getRefreshableView();
		// Position 1 is the share task row.
		rows.performItemClick(rows.getChildAt(1), 1, rows.getAdapter().getItemId(1));
		device.run(1500);
		assertTrue(ShadowToast.showedToast("任务完成"));
		assertTrue(Device.describe(tasks).endsWith("分享给好友, 分享到微博、朋友圈或QQ空间, 已领取]"));
		// Completing the task puts 0.5 on the user's balance.
		assertEquals(0.5, StandIn.balance(rob), 0.001);
	}
}
