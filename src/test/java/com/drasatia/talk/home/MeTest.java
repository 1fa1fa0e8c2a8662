/*
 * Seeds Alice with two wall photos, one friend and two visitors. It then logs in, opens the "me"
 * tab, and checks its texts, its contact count and the tab bar's hint dot. Each row is then opened
 * with HomeScreen.open and left with HomeScreen.back, and the test checks which activity it brings
 * up. For FragmentContainerActivity it also checks which fragment sits in the container. Back must
 * run after each open, because every row is tapped from the home screen's tab.
 */
package com.drasatia.talk.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.ContactActivity;
import com.drasatia.talk.activity.FragmentContainerActivity;
import com.drasatia.talk.activity.MoreSettingsActivity;
import com.drasatia.talk.activity.MyAccountActivity;
import com.drasatia.talk.activity.PersonHomeActivity;
import com.drasatia.talk.activity.SetChargeRate;
import com.drasatia.talk.activity.ShowBigImages;
import com.drasatia.talk.activity.WebExternalLinkActivity;
import com.drasatia.talk.adapter.ImagePagerAdapter;
import com.drasatia.talk.fragment.EmoticonStoreFragment;
import com.drasatia.talk.fragment.MySettingsFragment;
import com.drasatia.talk.fragment.OfflineAnswerFragment;
import com.drasatia.talk.fragment.RecentVisitorsFragment2;
import com.drasatia.talk.fragment.VipFragment;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.standin.StandIn;
import com.drasatia.talk.util.ConfigManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "me" tab shows my profile and counts, and each of its rows opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@Test
	public void profileCountsAndRows() {
		long bob = Session.addUser("13900000002", "Bob", 1);
		long carol = Session.addUser("13900000003", "Carol", 2);
		long alice = Session.addUser("13900000001", "Alice", 2);
		StandIn.setProfile(alice, "", "", 0, "http://127.0.0.1/a1.jpg", "http://127.0.0.1/a2.jpg");
		StandIn.befriend(alice, bob);
		StandIn.visit(bob, alice);
		StandIn.visit(carol, alice);
		Device device = new Device();
		Session me = Session.login(device, "13900000001");
		// The tab is tapped before time passes, so the 1500 ms run also loads the tab's content.
		HomeScreen.tab(me.home, 3);
		device.run(1500);
		View tab = HomeScreen.page(me.home, MySettingsFragment.class).getView();
		String shown = Device.describe(tab);
		for (String text : new String[]{"Alice", "桔子号: " + StandIn.juziId(alice), "新增2位访客", "音值:0", "新声",
				"联系人", "表情商城", "我的账户", "会员", "更多设置"}) {
			assertTrue(shown, shown.contains(text));
		}
		// describe returns the texts as a bracketed list such as "[1]", and the regex strips the
		// brackets.
		assertEquals("1", Device.describe(tab.findViewById(R.id.my_contact_count)).replaceAll("[\\[\\]]", ""));

		// my home page, and a photo of its wall in full size; the tab's hint is gone once visited
		assertEquals(1, HomeScreen.dots(me.home));
		PersonHomeActivity home = (PersonHomeActivity) HomeScreen.open(device, tab.findViewById(R.id.layout_my_info_setting), PersonHomeActivity.class);
		device.run(1000);
		assertEquals(0, HomeScreen.dots(me.home));
		GridView wall = (GridView) home.findViewById(R.id.gridview_user_photo_wall);
		// Taps the photo at position 1, so the full-size pager opens on item 1 of 2.
		wall.performItemClick(wall.getAdapter().getView(1, null, wall), 1, 1);
		ShowBigImages big = device.runUntil(ShowBigImages.class, 2000);
		ViewPager pages = (ViewPager) big.findViewById(R.id.show_image_page);
		assertTrue(pages.getAdapter() instanceof ImagePagerAdapter);
		assertEquals(2, pages.getAdapter().getCount());
		assertEquals(1, pages.getCurrentItem());
		// Backs out of both the full-size images and my home page until the home screen is in
		// front.
		HomeScreen.back(device);

		HomeScreen.open(device, tab.findViewById(R.id.layout_my_contact), ContactActivity.class);
		HomeScreen.back(device);
		// not a member: the visitor page that counts them
		Activity visitors = HomeScreen.open(device, tab.findViewById(R.id.layout_my_visitors), FragmentContainerActivity.class);
		assertTrue(page(visitors) instanceof RecentVisitorsFragment2);
		assertEquals(2, visitors.getIntent().getExtras().getLong("mInt"));
		HomeScreen.back(device);
		Activity voiceValue = HomeScreen.open(device, tab.findViewById(R.id.layout_voice_value), WebExternalLinkActivity.class);
		// The URL is the configured base URL followed by "app/voiceValue.html".
		assertEquals(ConfigManager.getInstance().get("baseUrl") + "app/voiceValue.html", voiceValue.getIntent().getStringExtra("url"));
		HomeScreen.back(device);
		HomeScreen.open(device, tab.findViewById(R.id.layout_me_wallet), MyAccountActivity.class);
		HomeScreen.back(device);
		HomeScreen.open(device, tab.findViewById(R.id.layout_me_earn_money), SetChargeRate.class);
		HomeScreen.back(device);
		assertTrue(page(HomeScreen.open(device, tab.findViewById(R.id.layout_me_vip), FragmentContainerActivity.class)) instanceof VipFragment);
		HomeScreen.back(device);
		assertTrue(page(HomeScreen.open(device, tab.findViewById(R.id.layout_me_emotion_store), FragmentContainerActivity.class)) instanceof EmoticonStoreFragment);
		HomeScreen.back(device);
		assertTrue(page(HomeScreen.open(device, tab.findViewById(R.id.layout_me_offline_answer), FragmentContainerActivity.class)) instanceof OfflineAnswerFragment);
		HomeScreen.back(device);
		// The last row is opened but not left, since the test ends here.
		HomeScreen.open(device, tab.findViewById(R.id.layout_me_other_setting), MoreSettingsActivity.class);
	}

	/**
	 * Reads the fragment placed in the container's transaction_container view.
	 */
	private static Fragment page(Activity container) {
		return ((FragmentContainerActivity) container).getSupportFragmentManager().findFragmentById(R.id.transaction_container);
	}
}
