package com.drasatia.talk.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.FragmentContainerActivity;
import com.drasatia.talk.entity.OnlineUser;
import com.drasatia.talk.fragment.EncounterFragment;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.standin.StandIn;
import com.drasatia.talk.widget.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The users who share a hot tag, filtered by gender, and the tag added to my own. */
@RunWith(RobolectricTestRunner.class)
public class TagGroupTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@Test
	public void tagGroupThenAddTagToMe() {
		// Two women and one man share 摄影, so the gender filter should leave the first two.
		StandIn.setTags(Session.addUser("13900000002", "小美", 2), "摄影", "旅行");
		StandIn.setTags(Session.addUser("13900000003", "小丽", 2), "摄影", "美食");
		StandIn.setTags(Session.addUser("13900000004", "大壮", 1), "摄影");
		long me = Session.addUser("13900000001", "阿强", 1);
		StandIn.setTags(me, "旅行", "电影");
		Device device = new Device();
		Session session = Session.login(device, "13900000001");
		HomeScreen.menu(HomeScreen.page(session.home, EncounterFragment.class), R.id.add_friends);
		FragmentContainerActivity page = device.runUntil(FragmentContainerActivity.class, 2000);
		device.run(1000);

		openTag(page, "摄影");
		device.run(1500);
		// The group lists the users in the order they were seeded.
		assertEquals(Arrays.asList("小美", "小丽", "大壮"), names(page));
		// women only
		shadowOf(page).clickMenuItem(R.id.group_gender);
		ListView genders = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Item 2 of the gender dialog selects the women, going by the result asserted below.
		genders.performItemClick(genders.getAdapter().getView(2, null, genders), 2, 2);
		device.run(1500);
		assertEquals(Arrays.asList("小美", "小丽"), names(page));

		View addMe = page.findViewById(R.id.tag_group_add_me);
		addMe.performClick();
		device.run(1000);
		assertEquals("标签添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, addMe.getVisibility());
		// The added tag is appended after the two the user already held.
		assertEquals(Arrays.asList("旅行", "电影", "摄影"), StandIn.tags(me));

		// a tag I hold shows no "add"; a fourth one is refused by the app itself
		page.onBackPressed();
		device.run(500);
		openTag(page, "旅行");
		device.run(1000);
		// 旅行 is already held, so its group hides the add button.
		assertEquals(View.GONE, page.findViewById(R.id.tag_group_add_me).getVisibility());
		page.onBackPressed();
		device.run(500);
		openTag(page, "美食");
		device.run(1000);
		page.findViewById(R.id.tag_group_add_me).performClick();
		device.run(500);
		assertEquals("最多只能添加3个标签", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("旅行", "电影", "摄影"), StandIn.tags(me));
	}

	private static void openTag(FragmentContainerActivity page, String tag) {
		// Scans the hot tags for an exact text match and taps the first one found; it fails the
		// test if none matches.
		ViewGroup hot = (ViewGroup) page.findViewById(R.id.add_contact_hot_tag);
		for (int i = 0; i < hot.getChildCount(); i++) {
			if (tag.contentEquals(((android.widget.TextView) hot.getChildAt(i)).getText())) {
				hot.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no hot tag " + tag);
	}

	private static List<String> names(FragmentContainerActivity page) {
		// Keeps only OnlineUser rows, skipping any other rows the adapter returns.
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.online_user_list)).getRefreshableView();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof OnlineUser) {
				names.add(((OnlineUser) row).getUser().getNickName());
			}
		}
		return names;
	}
}
