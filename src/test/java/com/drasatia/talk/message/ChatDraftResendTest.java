package com.drasatia.talk.message;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.drasatia.talk.R;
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

/** A draft stays with its chat; a message the server refused is sent again from its mark. */
@RunWith(RobolectricTestRunner.class)
public class ChatDraftResendTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@Test
	public void draftStaysAndRefusedMessageIsSentAgain() throws Exception {
		long me = Session.addUser("13912000003", "小明", 1);
		long peer = Session.addUser("13912000004", "小红", 2);
		StandIn.befriend(me, peer);
		// The incoming text creates the conversation row the draft will later appear in.
		StandIn.sendText(peer, me, "嗨");
		Device device = new Device();
		HomePageActivity home = Session.login(device, "13912000003").home;
		Chats.messagesTab(home);

		ChatUserActivity chat = Chats.open(device, peer);
		((EditText) chat.findViewById(R.id.im_message_edit)).setText("写到一半");
		chat.onBackPressed();
		device.runUntil(HomePageActivity.class, 2000);
		String id = String.valueOf(peer);
		// The row may not be back yet after returning home, so its index is checked before its
		// view is described.
		device.runUntil(() -> Chats.row(id) >= 0 && Device.describe(Chats.rowView(Chats.row(id))).contains("[草稿]写到一半"), 5000);
		chat = Chats.open(device, peer);
		assertEquals("写到一半", ((EditText) chat.findViewById(R.id.im_message_edit)).getText().toString());

		// the friend blocked the user: the message fails and shows its mark
		StandIn.block(peer, me);
		Chats.send(chat, "在吗");
		// The lambdas below need an effectively final variable, and chat was reassigned when the
		// chat reopened.
		ChatUserActivity open = chat;
		// Two messages means the earlier incoming text plus the new one.
		device.runUntil(() -> Chats.messages(open).size() == 2
				&& Chats.lastRow(open).findViewById(R.id.chat_item_to_send_failed).getVisibility() == View.VISIBLE, 5000);
		assertEquals(0, StandIn.messagesTo(peer).size());
		View failed = Chats.lastRow(chat).findViewById(R.id.chat_item_to_send_failed);

		// The block is lifted before the tap, so the resend can go through.
		StandIn.unblock(peer, me);
		failed.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		device.runUntil(() -> Chats.lastRow(open).findViewById(R.id.chat_item_to_send_failed).getVisibility() == View.INVISIBLE, 5000);
		// The resent message is the first and only one the friend has received.
		assertEquals("在吗", StandIn.messagesTo(peer).get(0).getContent());
	}
}
