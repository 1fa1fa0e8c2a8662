package com.drasatia.talk.home;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.HomePageActivity;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.standin.StandIn;
import com.drasatia.talk.widget.BadgeView;
import com.drasatia.talk.widget.CircleBadgeView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The four tabs of the home screen and their badges. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@Test
	public void tabsAndBadges() throws Exception {
		long bob = Session.addUser("13900000002", "Bob", 1);
		long alice = Session.addUser("13900000001", "Alice", 2);
		StandIn.befriend(alice, bob);
		// a message that waits on the server while Alice is away
		StandIn.sendText(bob, alice, "在吗");
		Device device = new Device();
		Session me = Session.login(device, "13900000001");
		device.run(1500);
		HomePageActivity home = me.home;

		assertEquals("[在线, 消息, 发现, 我]", Device.describe(home.findViewById(R.id.home_page_tabs)));
		// unread messages on the messages tab; the "me" tab's hint dot until it is visited
		assertEquals(Arrays.asList("1"), shownBadges(home));
		assertEquals(1, HomeScreen.dots(home));
		StandIn.sendText(bob, alice, "人呢");
		device.run(1500);
		assertEquals(Arrays.asList("2"), shownBadges(home));
		// a friend's new status marks the discovery tab
		StandIn.postStatus(bob, "今天天气不错");
		device.run(1500);
		assertEquals(2, HomeScreen.dots(home));

		ViewPager pager = (ViewPager) home.findViewById(R.id.home_page_pager);
		for (int tab = 3; tab >= 0; tab--) {
			HomeScreen.tab(home, tab);
			device.run(200);
			assertEquals(tab, pager.getCurrentItem());
		}
	}

	/** The numbers on the tab bar. */
	private static List<String> shownBadges(HomePageActivity home) {
		List<String> texts = new ArrayList<>();
		for (BadgeView v : HomeScreen.badges(home)) {
			if (!(v instanceof CircleBadgeView)) {
				texts.add(v.getText().toString());
			}
		}
		return texts;
	}
}
