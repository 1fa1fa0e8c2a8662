/*
 * Checks the blacklist page. StandIn blocks two users, one of them a friend, before the user logs
 * in and opens the list from more settings. The test asserts newest-first order, and that blocking
 * ended the friendship. It then removes the friend through his row's button and waits on StandIn
 * before checking the page again. The tall-screen qualifier gives the list room to lay out both
 * rows as children, which getChildAt relies on.
 */
package com.drasatia.talk.contacts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.FragmentContainerActivity;
import com.drasatia.talk.activity.MoreSettingsActivity;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.standin.StandIn;
import com.drasatia.talk.widget.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The blacklist: the users I blocked, newest first; one of them taken off. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class BlackListTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@Test
	public void viewAndRemove() throws Exception {
		Device device = new Device();
		long me = Session.addUser("13900000201", "小吴", 1);
		long wang = Session.addUser("13900000202", "王五", 1);
		long zhao = Session.addUser("13900000203", "赵六", 2);
		StandIn.befriend(me, wang);
		StandIn.block(me, wang);
		// Blocking 赵六 after 王五 makes 赵六 the newer entry.
		StandIn.block(me, zhao);
		Session s = Session.login(device, "13900000201");
		s.home.findViewById(R.id.layout_me_other_setting).performClick();
		device.runUntil(MoreSettingsActivity.class, 5000).findViewById(R.id.layout_more_black_list).performClick();
		Activity page = device.runUntil(FragmentContainerActivity.class, 5000);
		// Polls up to ten seconds until the page's description includes the first-blocked user.
		device.runUntil(() -> Device.describe(page).contains("王五"), 10000);
		String shown = Device.describe(page);
		// The later-blocked user must appear before the earlier one, and must appear at all (index
		// not -1).
		assertTrue(shown, shown.indexOf("赵六") >= 0 && shown.indexOf("赵六") < shown.indexOf("王五"));
		assertFalse("blocking ended the friendship", StandIn.friends(me, wang));

		ListView list = ((PullToRefreshListView) page.findViewById(R.id.black_list_list)).getRefreshableView();
		// The child after the header plus one is the second row, 王五 under newest-first order. This
		// assumes the list is scrolled to the top.
		list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.item_black_list_remove).performClick();
		// Waits on StandIn's state first, then a further 1.5 seconds for the page to refresh.
		device.runUntil(() -> !StandIn.blacklisted(me, wang), 10000);
		device.run(1500);
		shown = Device.describe(page);
		assertTrue(shown, shown.contains("赵六") && !shown.contains("王五"));
		assertTrue(StandIn.blacklisted(me, zhao));
	}
}
