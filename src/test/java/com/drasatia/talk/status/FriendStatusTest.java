/*
 * Drives the friends' status page against StandIn, which is started once per class and seeded
 * directly with users, friendships, statuses and comments. Each UI action is checked by polling
 * StandIn's records with device.runUntil before asserting exact contents. The first test praises,
 * comments, replies and deletes in that order, so each step sees the comments left by the one
 * before. The send and click helpers are static so the other status tests reuse them.
 */
package com.drasatia.talk.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.DailyReleaseActivity;
import com.drasatia.talk.activity.FriendDailyStatusActivity;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Processes;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.standin.StandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.Collections;

/** Friends' statuses: browse, praise, comment, reply to a comment, delete my comment; resend a failed post. */
@RunWith(Processes.class)
@Config(qualifiers = "h1200dp")
public class FriendStatusTest {

	@BeforeClass
	public static void backend() throws Exception {
		// Runs before any test here; each test then adds its own users with distinct phone
		// numbers, so no two tests share an account.
		StandIn.start();
	}

	@Test
	public void browsePraiseCommentReplyDelete() throws Exception {
		Device device = new Device();
		long me = Session.addUser("13900000601", "小秦", 2);
		long friend = Session.addUser("13900000602", "许仙", 1);
		StandIn.befriend(me, friend);
		long status = StandIn.postStatus(friend, "今天去爬山了");
		StandIn.comment(friend, status, 0, "山顶风好大");
		Session s = Session.login(device, "13900000601");
		s.home.findViewById(R.id.discover_friend_daily).performClick();
		Activity page = device.runUntil(FriendDailyStatusActivity.class, 5000);
		// Waiting for the seeded comment's text, not just for the activity, means the status row
		// and its comment list are drawn before their buttons are clicked.
		device.runUntil(() -> Device.describe(page).contains("山顶风好大"), 10000);
		assertTrue(Device.describe(page).contains("今天去爬山了"));

		page.findViewById(R.id.item_daily_praise).performClick();
		device.runUntil(() -> !StandIn.praisers(status).isEmpty(), 10000);
		// Exactly one praiser, the logged-in user, so a praise recorded twice would fail here.
		assertEquals(Collections.singletonList(me), StandIn.praisers(status));

		page.findViewById(R.id.item_daily_comment).performClick();
		send(device, page, status, "真美");
		ListView comments = (ListView) page.findViewById(R.id.item_daily_comment_listview);
		device.runUntil(() -> Device.describe(comments).contains("真美"), 10000);

		// Tapping the friend's comment turns the next send into a reply; the order checked below
		// shows StandIn keeps comments in posting order, seeded one first.
		click(comments, "山顶风好大");
		send(device, page, status, "下次带上我");
		assertEquals(Arrays.asList("山顶风好大", "真美", "下次带上我"), StandIn.comments(status));

		// Waits for the list to redraw with the reply, so click scans the current rows rather than
		// those laid out before it.
		device.runUntil(() -> Device.describe(comments).contains("下次带上我"), 10000);
		// Tapping my own comment opens a dialog; its first item, picked next, removes the comment
		// from both the list and StandIn.
		click(comments, "真美");
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		device.runUntil(() -> !Device.describe(comments).contains("真美"), 10000);
		assertEquals(Arrays.asList("山顶风好大", "下次带上我"), StandIn.comments(status));
	}

	/** A post made while the phone is offline fails; back online, the user sends it again. */
	@Test
	public void failedPostIsResent() {
		Device device = new Device();
		long me = Session.addUser("13900000603", "小何", 1);
		Session s = Session.login(device, "13900000603");
		s.home.findViewById(R.id.discover_friend_daily).performClick();
		Activity page = device.runUntil(FriendDailyStatusActivity.class, 5000);
		device.run(1000);

		ConnectivityManager cm = (ConnectivityManager) device.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the current network info so the same object can be restored later.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		// The broadcast tells the app's connectivity receivers about the new state; the phone side
		// and StandIn's side of the connection are both cut.
		device.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		StandIn.dropConnection(me);
		device.runUntil(() -> !StandIn.imOnline(me), 10000);
		device.run(1000);
		page.findViewById(R.id.daily_release_btn).performClick();
		DailyReleaseActivity release = device.runUntil(DailyReleaseActivity.class, 5000);
		((EditText) release.findViewById(R.id.daily_release_content)).setText("地铁里没信号");
		release.findViewById(R.id.daily_release_send).performClick();
		device.runUntil(FriendDailyStatusActivity.class, 5000);
		// The resend control lives in a list row that may not exist yet, hence the null check
		// before isShown.
		device.runUntil(() -> page.findViewById(R.id.item_daily_resend) != null && page.findViewById(R.id.item_daily_resend).isShown(), 10000);
		assertEquals(Collections.emptyList(), StandIn.statuses(me));

		shadowOf(cm).setActiveNetworkInfo(online);
		device.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The longest wait in the file: coming back online is only awaited here, never triggered
		// directly at StandIn.
		device.runUntil(() -> StandIn.imOnline(me), 40000);
		device.run(1000);
		page.findViewById(R.id.item_daily_resend).performClick();
		device.runUntil(() -> !StandIn.statuses(me).isEmpty(), 10000);
		assertEquals(Collections.singletonList("地铁里没信号"), StandIn.statuses(me));
		device.runUntil(() -> !page.findViewById(R.id.item_daily_resend).isShown(), 10000);
	}

	/** Types into the comment bar and sends; waits until the stand-in holds the comment. */
	static void send(Device device, Activity page, long status, String text) {
		// the comment bar shows the input and its send button, and neither a call nor a call request
		assertTrue(page.findViewById(R.id.im_message_edit).isShown() && page.findViewById(R.id.im_btn_send).isShown());
		assertFalse(page.findViewById(R.id.im_call).isShown() || page.findViewById(R.id.im_apply_call).isShown());
		((EditText) page.findViewById(R.id.im_message_edit)).setText(text);
		page.findViewById(R.id.im_btn_send).performClick();
		// Waits on StandIn's record, not the screen; callers wait for the row to appear
		// themselves.
		device.runUntil(() -> StandIn.comments(status).contains(text), 10000);
		device.run(500);
	}

	/** Taps the comment row that shows this text. */
	static void click(ListView comments, String text) {
		// Only laid-out children are scanned, and the child index is passed as both position and
		// id, which matches adapter positions only while the first row sits at the top.
		for (int i = 0; i < comments.getChildCount(); i++) {
			View row = comments.getChildAt(i);
			if (Device.describe(row).contains(text)) {
				comments.performItemClick(row, i, i);
				return;
			}
		}
		// Fails with the whole list's description so the report shows what was on screen.
		throw new AssertionError("no comment " + text + " in " + Device.describe(comments));
	}
}
