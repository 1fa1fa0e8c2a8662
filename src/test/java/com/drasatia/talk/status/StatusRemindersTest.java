/*
 * Checks the reminders that a friend's comment and praise produce on my status, and the detail
 * page reached from one of them. openReminders does the shared setup in a fixed order: log in,
 * wait until StandIn sees me online, have the friend comment and praise, then walk from the
 * friends' timeline to my own and into its reminder list. The detail test then replies, praises,
 * deletes its own reply and finally deletes the status.
 */
package com.drasatia.talk.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.DailyStatusDetailActivity;
import com.drasatia.talk.activity.FriendDailyStatusActivity;
import com.drasatia.talk.activity.MessageReminderActivity;
import com.drasatia.talk.activity.SomeoneDailyStatusActivity;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Processes;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.standin.StandIn;
import com.drasatia.talk.widget.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

/** Reminders of a friend's comment and praise on my status; that status's detail. */
@RunWith(Processes.class)
@Config(qualifiers = "h1200dp")
public class StatusRemindersTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@Test
	public void reminders() throws Exception {
		Device device = new Device();
		long me = Session.addUser("13900000901", "小猪", 1);
		long friend = Session.addUser("13900000902", "唐僧", 1);
		StandIn.befriend(me, friend);
		// The status is posted inside the argument list, so it exists before openReminders logs
		// in.
		MessageReminderActivity reminders = openReminders(device, "13900000901", friend, StandIn.postStatus(me, "我的新发型"));
		String shown = Device.describe(reminders);
		assertTrue(shown, shown.contains("唐僧") && shown.contains("好看"));
	}

	@Test
	public void detail() throws Exception {
		Device device = new Device();
		long me = Session.addUser("13900000903", "小马", 1);
		long friend = Session.addUser("13900000904", "悟空", 1);
		StandIn.befriend(me, friend);
		long status = StandIn.postStatus(me, "我的新发型");
		MessageReminderActivity reminders = openReminders(device, "13900000903", friend, status);
		ListView list = ((PullToRefreshListView) reminders.findViewById(R.id.message_reminder_listview)).getRefreshableView();
		// Taps the comment reminder's row, not the praise one.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Device.describe(list.getChildAt(i)).contains("好看")) {
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
		Activity detail = device.runUntil(DailyStatusDetailActivity.class, 5000);
		device.runUntil(() -> Device.describe(detail).contains("我的新发型"), 10000);

		// opened from a comment: the input answers that comment
		FriendStatusTest.send(device, detail, status, "谢谢");
		// The reply follows the friend's comment in StandIn's list.
		assertEquals(Arrays.asList("好看", "谢谢"), StandIn.comments(status));
		detail.findViewById(R.id.item_daily_praise).performClick();
		device.runUntil(() -> StandIn.praisers(status).contains(me), 10000);

		ListView comments = (ListView) detail.findViewById(R.id.daily_detail_comment_listview);
		device.runUntil(() -> Device.describe(comments).contains("谢谢"), 10000);
		// My own reply opens a dialog whose first item, picked next, removes it and leaves only
		// the friend's comment.
		FriendStatusTest.click(comments, "谢谢");
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		device.runUntil(() -> StandIn.comments(status).size() == 1, 10000);
		assertEquals(Collections.singletonList("好看"), StandIn.comments(status));

		// Deleting the whole status must be confirmed with the dialog's positive button.
		detail.findViewById(R.id.daily_detail_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		device.runUntil(() -> StandIn.statuses(me).isEmpty(), 10000);
	}

	/** Once I'm logged in, a friend comments on my status and praises it; I open my own timeline and its reminders. */
	static MessageReminderActivity openReminders(Device device, String phone, long friend, long status) throws Exception {
		Session s = Session.login(device, phone);
		// The friend acts only after StandIn reports this user online; the two seconds that follow
		// give those events time to arrive.
		device.runUntil(() -> StandIn.imOnline(s.userId), 10000);
		StandIn.comment(friend, status, 0, "好看");
		StandIn.praise(friend, status);
		device.run(2000);
		s.home.findViewById(R.id.discover_friend_daily).performClick();
		device.runUntil(FriendDailyStatusActivity.class, 5000).findViewById(R.id.daily_header_img).performClick();
		// The toolbar view is fetched first, then a second of running time passes before it is
		// clicked.
		View reminderButton = device.runUntil(SomeoneDailyStatusActivity.class, 5000).findViewById(R.id.someone_daily_status_reminder_tool_bar);
		device.run(1000);
		reminderButton.performClick();
		MessageReminderActivity reminders = device.runUntil(MessageReminderActivity.class, 5000);
		ListView list = ((PullToRefreshListView) reminders.findViewById(R.id.message_reminder_listview)).getRefreshableView();
		// Two entries are expected: one for the comment and one for the praise.
		device.runUntil(() -> list.getAdapter().getCount() == 2, 10000);
		return reminders;
	}
}
