/*
 * Exercises the single-user timeline page from two entry points: a friend's person page, and the
 * header image on my own friends' timeline. Data is seeded directly in StandIn and every UI action
 * is confirmed by polling StandIn. Commenting reuses FriendStatusTest.send, so the comment bar
 * must look the same here as on the friends' page.
 */
package com.drasatia.talk.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.FriendDailyStatusActivity;
import com.drasatia.talk.activity.PersonHomeActivity;
import com.drasatia.talk.activity.SomeoneDailyStatusActivity;
import com.drasatia.talk.contacts.PersonMoreMenuTest;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Processes;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.standin.StandIn;
import com.drasatia.talk.widget.PullToZoomListview;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** One user's timeline: a friend's, praised and commented; my own, where I delete a status. */
@RunWith(Processes.class)
@Config(qualifiers = "h1200dp")
public class SomeoneStatusTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@Test
	public void friendsTimeline() throws Exception {
		Device device = new Device();
		long me = Session.addUser("13900000801", "小施", 1);
		long friend = Session.addUser("13900000802", "白素", 2);
		StandIn.befriend(me, friend);
		StandIn.postStatus(friend, "第一条");
		// Posted after the first, so it is the newest status and the one whose praisers are
		// checked after the first praise button is clicked.
		long newest = StandIn.postStatus(friend, "第二条");
		PersonHomeActivity home = PersonMoreMenuTest.openFriend(device, "13900000801");
		home.findViewById(R.id.click_view_user_daily_status).performClick();
		Activity page = device.runUntil(SomeoneDailyStatusActivity.class, 5000);
		device.runUntil(() -> Device.describe(page).contains("第一条"), 10000);
		String shown = Device.describe(page);
		// The >= 0 guard matters: a missing newest status gives -1, which is below any index and
		// would pass on its own.
		assertTrue(shown, shown.indexOf("第二条") >= 0 && shown.indexOf("第二条") < shown.indexOf("第一条"));

		page.findViewById(R.id.item_daily_praise).performClick();
		device.runUntil(() -> !StandIn.praisers(newest).isEmpty(), 10000);
		assertEquals(Collections.singletonList(me), StandIn.praisers(newest));

		page.findViewById(R.id.item_someone_daily_comment).performClick();
		EditText input = (EditText) page.findViewById(R.id.im_message_edit);
		input.setText("  ");
		// A blank comment is refused with a toast; the single stored comment checked below
		// confirms it never reached StandIn.
		page.findViewById(R.id.im_btn_send).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		FriendStatusTest.send(device, page, newest, "写得好");
		assertEquals(Collections.singletonList("写得好"), StandIn.comments(newest));
		// The list sits inside the zoom wrapper, so its inner ListView is the one searched.
		device.runUntil(() -> Device.describe(((PullToZoomListview) page.findViewById(R.id.someone_daily_status_list)).getListView())
				.contains("写得好"), 10000);
	}

	@Test
	public void myTimelineDelete() throws Exception {
		Device device = new Device();
		long me = Session.addUser("13900000803", "小张", 2);
		StandIn.postStatus(me, "要删掉的");
		StandIn.postStatus(me, "留着的");
		Session s = Session.login(device, "13900000803");
		s.home.findViewById(R.id.discover_friend_daily).performClick();
		// Tapping the header image on the friends' timeline opens my own timeline.
		device.runUntil(FriendDailyStatusActivity.class, 5000).findViewById(R.id.daily_header_img).performClick();
		Activity page = device.runUntil(SomeoneDailyStatusActivity.class, 5000);
		device.runUntil(() -> Device.describe(page).contains("要删掉的"), 10000);
		ListView list = ((PullToZoomListview) page.findViewById(R.id.someone_daily_status_list)).getListView();
		// Clicks delete in every row that shows the text; the loop doesn't stop at the first
		// match.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Device.describe(list.getChildAt(i)).contains("要删掉的")) {
				list.getChildAt(i).findViewById(R.id.item_someone_daily_delete).performClick();
			}
		}
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// StandIn is polled until only one status is left, the one not chosen.
		device.runUntil(() -> StandIn.statuses(me).size() == 1, 10000);
		assertEquals(Collections.singletonList("留着的"), StandIn.statuses(me));
		device.runUntil(() -> !Device.describe(page).contains("要删掉的"), 10000);
	}
}
