package com.drasatia.talk.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.ChatUserActivity;
import com.drasatia.talk.activity.FragmentContainerActivity;
import com.drasatia.talk.activity.HomePageActivity;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.standin.StandIn;
import com.drasatia.talk.widget.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Gifts from people who are not friends gather in one row, which lists each giver's
 * conversation; chatting with a giver waits for the IM check.
 */
@RunWith(RobolectricTestRunner.class)
public class AnonymousGiftsTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@Test
	public void giftsFromStrangers() throws Exception {
		long me = Session.addUser("13915000001", "小明", 1);
		long stranger = Session.addUser("13915000002", "路人甲", 2);
		StandIn.setBalance(stranger, 10);
		StandIn.sendGift(stranger, me, 1, 2);
		Device device = new Device();
		HomePageActivity home = Session.login(device, "13915000001").home;
		Chats.messagesTab(home);

		// The unread count reads "1" for the single gift.
		assertEquals("1", Chats.unread(Chats.rowView(Chats.row(device, "PRESENT", true))));
		shadowOf(Chats.conversations()).performItemClick(Chats.row(device, "PRESENT", true));
		FragmentContainerActivity givers = device.runUntil(FragmentContainerActivity.class, 3000);
		ListView list = ((PullToRefreshListView) givers.findViewById(R.id.message_list)).getRefreshableView();
		// The givers list fills after the screen opens, so the test waits for a first item and
		// then requires exactly one.
		device.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 5000);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(Device.describe(list.getAdapter().getView(0, null, list)).contains("路人甲"));

		shadowOf(list).performItemClick(0);
		ChatUserActivity chat = device.runUntil(ChatUserActivity.class, 3000);
		// A second of device time lets the chat load its history before its last row is read for
		// the gift.
		device.run(1000);
		assertTrue(Device.describe(Chats.lastRow(chat)).contains("玫瑰"));
		// not a friend: the chat offers the call request and no input
		assertTrue(chat.findViewById(R.id.im_apply_call).isShown());
		assertFalse(chat.findViewById(R.id.im_message_edit).isShown());
		// the IM check asks for a call first
		chat.findViewById(R.id.im_btn_emotions).performClick();
		// The toast text is the exact wording the IM check gives for emotions before a call.
		assertEquals("通话满5分钟，才能发表情哦", ShadowToast.getTextOfLatestToast());
	}
}
