/*
 * Drives the message tab on one Device. The peer sends two texts before login, and the row must
 * then show the peer, the newer text and an unread count of "2". Opening the chat loads both
 * messages, and every message the backend holds for me reaches status 1; going back must clear the
 * badge. A long press opens a dialog whose first item removes the conversation, and the last wait
 * ends once its row is gone.
 */
package com.drasatia.talk.message;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.drasatia.talk.activity.ChatUserActivity;
import com.drasatia.talk.activity.HomePageActivity;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.standin.StandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The message tab lists conversations with their unread counts; opening reads them, a long press deletes one. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@Test
	public void listOpenDelete() {
		long me = Session.addUser("13911000001", "小明", 1);
		long peer = Session.addUser("13911000002", "小红", 2);
		StandIn.befriend(me, peer);
		// sent while the user is away: the stand-in keeps them until the next login
		StandIn.sendText(peer, me, "在吗");
		StandIn.sendText(peer, me, "周末去爬山吧");
		Device device = new Device();
		HomePageActivity home = Session.login(device, "13911000001").home;
		Chats.messagesTab(home);

		String id = String.valueOf(peer);
		// The row is looked up again on each poll because its position can change while the list
		// loads; the badge counts both texts.
		device.runUntil(() -> Chats.row(id) >= 0 && "2".equals(Chats.unread(Chats.rowView(Chats.row(id)))), 6000);
		String row = Device.describe(Chats.rowView(Chats.row(id)));
		assertTrue(row, row.contains("小红") && row.contains("周末去爬山吧"));

		ChatUserActivity chat = Chats.open(device, peer);
		device.runUntil(() -> Chats.messages(chat).size() == 2
				&& StandIn.messagesTo(me).stream().allMatch(m -> m.getStatus() == 1), 5000);
		chat.onBackPressed();
		device.runUntil(HomePageActivity.class, 2000);
		device.runUntil(() -> Chats.row(id) >= 0 && "".equals(Chats.unread(Chats.rowView(Chats.row(id)))), 5000);

		ListView list = Chats.conversations();
		int at = Chats.row(device, id, true);
		// Calls the listener directly with a null view, passing the row as both position and id.
		list.getOnItemLongClickListener().onItemLongClick(list, null, at, at);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(dialog.getListView()).performItemClick(0);
		// Waits with shows false, so this returns only once the conversation has left the list.
		Chats.row(device, id, false);
	}
}
