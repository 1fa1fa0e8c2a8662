/*
 * Walks the discovery tab's entries against StandIn: a friend's new status shows at the statuses
 * entry and is cleared by opening it, and the rank list and chat rooms entries open their screens.
 * The test then opens both banners and the first recommended app, checking the screen each one
 * starts and the url it is given, built from the baseUrl in ConfigManager. open taps an entry,
 * waits for the screen and goes back home, so each check begins on the home screen.
 */
package com.drasatia.talk.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.BannerDetailWeb;
import com.drasatia.talk.activity.ChatGroupListActivity;
import com.drasatia.talk.activity.FriendDailyStatusActivity;
import com.drasatia.talk.activity.RankListActivity;
import com.drasatia.talk.activity.WebExternalLinkActivity;
import com.drasatia.talk.entity.BannerRes;
import com.drasatia.talk.fragment.DiscoverFragment;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.standin.StandIn;
import com.drasatia.talk.util.ConfigManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The discovery tab's entries, banners and recommended apps open their screens. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@Test
	public void entriesBannersAndApps() throws Exception {
		long bob = Session.addUser("13900000002", "Bob", 1);
		long alice = Session.addUser("13900000001", "Alice", 2);
		StandIn.befriend(alice, bob);
		Device device = new Device();
		Session me = Session.login(device, "13900000001");
		// Tab 2 is the discovery tab.
		HomeScreen.tab(me.home, 2);
		device.run(1000);
		View discover = HomeScreen.page(me.home, DiscoverFragment.class).getView();

		// a friend's new status shows its author at the friends' statuses entry
		StandIn.postStatus(bob, "今天天气不错");
		// The status is posted after the tab is shown; 1.5 s lets the tab pick it up.
		device.run(1500);
		assertEquals(View.VISIBLE, discover.findViewById(R.id.discover_daily_head_layout).getVisibility());
		open(device, discover.findViewById(R.id.discover_friend_daily), FriendDailyStatusActivity.class);
		// Opening the friends' statuses hides the author head again.
		assertEquals(View.GONE, discover.findViewById(R.id.discover_daily_head_layout).getVisibility());
		open(device, discover.findViewById(R.id.discover_rank_list), RankListActivity.class);
		open(device, discover.findViewById(R.id.discover_chat_rooms), ChatGroupListActivity.class);

		// the banners loaded after the start show from the next visit on
		ViewPager banners = (ViewPager) discover.findViewById(R.id.discover_banner_page);
		assertEquals(View.VISIBLE, discover.findViewById(R.id.discover_banner_area).getVisibility());
		assertEquals(2, banners.getAdapter().getCount());
		// The pager is moved to the banner and given 200 ms before it is tapped.
		banners.setCurrentItem(1);
		device.run(200);
		Activity page = open(device, banner(banners, 1), BannerDetailWeb.class);
		// The url passed to the screen gets phoneType=ANDROID appended, while the banner itself
		// keeps its url without it.
		assertEquals(ConfigManager.getInstance().getValue("baseUrl") + "app/activity/newyear.html?phoneType=ANDROID", page.getIntent().getStringExtra("url"));
		assertEquals(ConfigManager.getInstance().getValue("baseUrl") + "app/activity/newyear.html", ((BannerRes) page.getIntent().getSerializableExtra("mSerializable")).getBannerUrl());
		banners.setCurrentItem(0);
		device.run(200);
		page = open(device, banner(banners, 0), WebExternalLinkActivity.class);
		// assertSame asks for exactly this class, not a subclass of it.
		assertSame(WebExternalLinkActivity.class, page.getClass());
		assertEquals(ConfigManager.getInstance().getValue("baseUrl") + "app/huakui.html?phoneType=ANDROID", page.getIntent().getStringExtra("url"));

		ListView apps = (ListView) discover.findViewById(R.id.discover_recommended_apps);
		// The row is built straight from the adapter, so it does not depend on whether the list
		// has laid it out.
		View app = apps.getAdapter().getView(0, null, apps);
		assertEquals("[每天听一本好书, 桔子读书, 新用户免费听七天, 使用]", Device.describe(app));
		page = open(device, app.findViewById(R.id.recommend_app_use), WebExternalLinkActivity.class);
		// Unlike the banners, the recommended app's url is passed with no phoneType appended.
		assertEquals(ConfigManager.getInstance().getValue("baseUrl") + "app/download/read.html", page.getIntent().getStringExtra("url"));
	}

	/** Taps the entry, waits for the screen it opens, and comes back home. */
	private static Activity open(Device device, View entry, Class<? extends Activity> screen) {
		Activity opened = HomeScreen.open(device, entry, screen);
		HomeScreen.back(device);
		return opened;
	}

	/** The page of the banner pager that shows this banner: the pager adds the pages in order. */
	private static View banner(ViewPager pager, int position) {
		return pager.getChildAt(position);
	}
}
