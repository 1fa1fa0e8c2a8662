/*
 * Exercises the chat-room flow through the screens a user taps, with StandIn as the server side
 * and the Processes runner. One test browses Bob's room, enters it as a passer-by, watches, takes
 * the mic, chats, sends Bob a gift, claims his red envelope and quits through settings. The other
 * creates a room, sends a red envelope, changes settings, invites a friend and dissolves the room.
 * Both reach the list through openList. They read the room's messages with said and locate the
 * gift grid with find. Room state is checked through StandIn.room's text, which runs in the order
 * name, private, dissolved, members, muted, reports, said.
 */
package com.drasatia.talk.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.ChatGroupCreateActivity;
import com.drasatia.talk.activity.ChatGroupListActivity;
import com.drasatia.talk.activity.ChatRoomActivity;
import com.drasatia.talk.activity.ChatRoomHongbaoInfoActivity;
import com.drasatia.talk.activity.ChatRoomEnvelopeSendActivity;
import com.drasatia.talk.activity.ChatRoomMemberActivity;
import com.drasatia.talk.activity.ChatRoomSettingsActivity;
import com.drasatia.talk.activity.ContactSelectActivity;
import com.drasatia.talk.activity.HomePageActivity;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.host.Processes;
import com.drasatia.talk.host.Session;
import com.drasatia.talk.standin.StandIn;
import com.drasatia.talk.widget.PullToLoadListView;
import com.drasatia.talk.widget.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Chat rooms listed, created, entered and talked in, with red envelopes, settings and gifts. */
@RunWith(Processes.class)
public class ChatRoomTest {

	/**
	 * Started once for the class; the two tests use different phone numbers, so their users and
	 * rooms do not overlap.
	 */
	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@Test
	public void browseEnterAndChat() throws Exception {
		long bob = Session.addUser("13926000002", "Bob", 1);
		Session.addUser("13926000001", "Alice", 2);
		long room = StandIn.openRoom(bob, "Bob的房间");
		Device device = new Device();
		Session me = Session.login(device, "13926000001");
		ChatGroupListActivity list = openList(device, me.home);

		// the list and the recommended card show Bob's room
		ListView rooms = (ListView) list.findViewById(R.id.chat_group_list_view);
		// Three entries come back; the first, the recommended card, and the second both describe
		// with Bob's room name.
		assertEquals(3, rooms.getAdapter().getCount());
		String card = Device.describe(rooms.getAdapter().getView(0, null, rooms));
		assertTrue(card, card.contains("Bob的房间"));
		assertTrue(Device.describe(rooms.getAdapter().getView(1, null, rooms)).contains("Bob的房间"));

		// the card enters the room as a passer-by, who may watch, then take a seat and speak
		rooms.getAdapter().getView(0, null, rooms).performClick();
		ChatRoomActivity chat = device.runUntil(ChatRoomActivity.class, 3000);
		device.run(1000);
		// On entry the activity's description ends with the passer-by label.
		assertTrue(Device.describe(chat).endsWith(" 围观]"));
		// a passer-by and a listener see their bar, and neither the input nor the call request
		assertFalse(chat.findViewById(R.id.im_message_edit).isShown() || chat.findViewById(R.id.im_apply_call).isShown());
		chat.findViewById(R.id.btn_im_tool_bar_watch).performClick();
		device.run(1500);
		assertTrue(StandIn.room(room).contains("members={" + bob + "=1, " + me.userId + "=2}"));
		assertTrue(Device.describe(chat), Device.describe(chat).contains("Bob的房间(2)") && Device.describe(chat).endsWith(" 抢麦]"));
		assertFalse(chat.findViewById(R.id.im_message_edit).isShown() || chat.findViewById(R.id.im_apply_call).isShown());
		chat.findViewById(R.id.btn_snatch).performClick();
		device.run(1500);
		assertTrue(StandIn.room(room).contains("members={" + bob + "=1, " + me.userId + "=1}"));
		// Only once she holds the mic does the message input show, and the call request stays
		// hidden.
		assertTrue(chat.findViewById(R.id.im_message_edit).isShown() && !chat.findViewById(R.id.im_apply_call).isShown());
		((EditText) chat.findViewById(R.id.im_message_edit)).setText("大家好");
		chat.findViewById(R.id.im_face_tab_send).performClick();
		device.run(1000);
		StandIn.roomSay(bob, room, "欢迎欢迎");
		device.run(1500);
		// Her message and Bob's are both in StandIn and in the message list, in the order sent.
		assertTrue(StandIn.room(room).endsWith("said=[大家好, 欢迎欢迎]"));
		assertEquals("[大家好, 欢迎欢迎]", said(chat).toString());

		// The gift goes to a member picked from the room's list
		StandIn.setBalance(me.userId, 20);
		chat.findViewById(R.id.im_function_present).performClick();
		device.run(1000);
		View window = shadowOf(device.app()).getLatestPopupWindow().getContentView();
		window.findViewById(R.id.gift_select_choose_user).performClick();
		ChatRoomMemberActivity members = device.runUntil(ChatRoomMemberActivity.class, 3000);
		device.run(500);
		assertEquals("ChatRoomMemberActivity [房间内成员, Bob, Alice, 取消]", Device.describe(members));
		((ListView) members.findViewById(R.id.chat_room_member_list)).performItemClick(null, 0, 0);
		device.runUntil(ChatRoomActivity.class, 3000);
		device.run(500);
		assertTrue(Device.describe(window).startsWith("[Bob,"));
		// With a recipient chosen, the popup starts with his name and offers no private-gift
		// option.
		assertTrue(Device.describe(window), !Device.describe(window).contains("私密赠送"));
		// Picks the first gift in the first visible GridView inside the popup.
		find(window, GridView.class).performItemClick(null, 0, 0);
		device.run(300);
		window.findViewById(R.id.gift_send).performClick();
		device.run(1500);
		assertEquals(19, StandIn.balance(me.userId), 0.001);
		assertTrue(StandIn.room(room).endsWith("said=[大家好, 欢迎欢迎, [礼物]]"));
		assertTrue(Device.describe(chat).contains("送给Bob"));

		// Bob's red envelope is claimed from its bubble, and its page shows who got how much
		StandIn.setBalance(bob, 10);
		// Bob's envelope holds 3 split over 2 shares, as the info page's "共3.0元，已被领取1/2" confirms
		// after her claim.
		StandIn.roomHongbao(bob, room, 3, 2);
		device.run(1500);
		ListView messages = ((PullToLoadListView) chat.findViewById(R.id.list)).getRefreshableView();
		int last = messages.getAdapter().getCount() - 1;
		// Steps back from the adapter's last item until it reaches a JuziMessage, skipping other
		// kinds of entries, so that last points at the envelope message.
		while (!(messages.getAdapter().getItem(last) instanceof JuziMessage)) {
			last--;
		}
		View envelope = messages.getAdapter().getView(last, null, messages);
		assertEquals("[Bob, Bob发的红包, 群红包]", Device.describe(envelope));
		envelope.findViewById(R.id.chat_envelope_area).performClick();
		ChatRoomHongbaoInfoActivity info = device.runUntil(ChatRoomHongbaoInfoActivity.class, 3000);
		device.run(500);
		// Her share is the balance gain since the gift. The page ends with it rounded to cents.
		// For example, a gain of 1.234 gives Math.round(123.4) / 100.0 = 1.23, shown as "1.23元,
		// Alice]". A gain of 1.5 prints as "1.5", not "1.50".
		double got = StandIn.balance(me.userId) - 19;
		String shown = Device.describe(info);
		assertTrue(shown, got > 0 && shown.contains("共3.0元，已被领取1/2") && shown.endsWith(Math.round(got * 100) / 100.0 + "元, Alice]"));
		// Backs out of whatever activity is in front, the envelope info page, to reach the room.
		device.front().onBackPressed();
		device.runUntil(ChatRoomActivity.class, 3000);

		// A seated member quits from the room's settings, and the room's screen closes
		shadowOf(chat).clickMenuItem(R.id.chat_room_settings);
		ChatRoomSettingsActivity settings = device.runUntil(ChatRoomSettingsActivity.class, 3000);
		assertTrue(Device.describe(settings), Device.describe(settings).contains("退出"));
		settings.findViewById(R.id.btn_chat_room_quit).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		device.run(1500);
		assertTrue(StandIn.room(room), StandIn.room(room).contains("members={" + bob + "=1}"));
		assertTrue(chat.isFinishing());
	}

	/**
	 * Alice is Bob's friend with a balance of 10, so she can invite him and can afford an envelope
	 * of 6 but not one of 20.
	 */
	@Test
	public void createSettingsAndEnvelope() throws Exception {
		long bob = Session.addUser("13926000004", "Bob", 1);
		long alice = Session.addUser("13926000003", "Alice", 2);
		StandIn.befriend(alice, bob);
		StandIn.setBalance(alice, 10);
		Device device = new Device();
		Session me = Session.login(device, "13926000003");
		ChatGroupListActivity list = openList(device, me.home);

		// The "+" opens the form; an empty name is refused, a name from the server is taken
		shadowOf(list).clickMenuItem(R.id.chat_group_add);
		ChatGroupCreateActivity create = device.runUntil(ChatGroupCreateActivity.class, 3000);
		create.findViewById(R.id.btn_create_chat_group_create).performClick();
		// An empty name is refused at once with a toast, without waiting.
		assertEquals("群名称不能为空", ShadowToast.getTextOfLatestToast());
		// The random button fills the name field from the server; that name is then used to create
		// the room.
		create.findViewById(R.id.tv_create_chat_group_random).performClick();
		device.run(1000);
		String name = ((EditText) create.findViewById(R.id.edt_create_chat_group_name_edt)).getText().toString();
		create.findViewById(R.id.btn_create_chat_group_create).performClick();
		ChatRoomActivity chat = device.runUntil(ChatRoomActivity.class, 3000);
		device.run(1000);
		long room = StandIn.ownedRoom(alice);
		assertTrue(name.startsWith("Alice的聊天室"));
		// The split keeps the room's text up to the muted part, so at creation only the name, the
		// two flags and her single membership are compared.
		assertEquals(name + " private=false dissolved=false members={" + alice + "=1}", StandIn.room(room).split(" muted")[0]);
		assertTrue(Device.describe(chat).contains(name));

		// A red envelope beyond the balance is refused; one within it is paid and said in the room
		chat.findViewById(R.id.im_function_hongbao).performClick();
		ChatRoomEnvelopeSendActivity send = device.runUntil(ChatRoomEnvelopeSendActivity.class, 3000);
		device.run(1000);
		((EditText) send.findViewById(R.id.edt_chat_room_envelope_money)).setText("20");
		((EditText) send.findViewById(R.id.edt_chat_room_envelope_count)).setText("2");
		send.findViewById(R.id.btn_chat_room_envelope_send).performClick();
		// 20 is above her balance of 10 and is refused with a toast; 6 is accepted, leaving 10 - 6
		// = 4.
		assertEquals("账户余额不足", ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.edt_chat_room_envelope_money)).setText("6");
		send.findViewById(R.id.btn_chat_room_envelope_send).performClick();
		device.runUntil(ChatRoomActivity.class, 3000);
		device.run(1000);
		assertEquals(4, StandIn.balance(alice), 0.001);
		assertTrue(StandIn.room(room).endsWith("said=[红包]"));
		assertEquals("[红包]", said(chat).toString());

		// The owner renames the room, makes it private and mutes it, then invites a friend
		shadowOf(chat).clickMenuItem(R.id.chat_room_settings);
		ChatRoomSettingsActivity settings = device.runUntil(ChatRoomSettingsActivity.class, 3000);
		((EditText) settings.findViewById(R.id.et_chat_room_name)).setText("夜聊");
		((CheckBox) settings.findViewById(R.id.chk_chat_room_private)).setChecked(true);
		((CheckBox) settings.findViewById(R.id.chk_chat_room_notification)).setChecked(false);
		// The changes are only entered in the fields here; the assert after going back shows that
		// StandIn holds them.
		settings.onBackPressed();
		device.runUntil(ChatRoomActivity.class, 3000);
		device.run(500);
		// Unticking notification puts her in the muted list; this split keeps the text up to the
		// reports part, so muted is included this time.
		assertEquals("夜聊 private=true dissolved=false members={" + alice + "=1} muted=[" + alice + "]", StandIn.room(room).split(" reports")[0]);
		assertTrue(Device.describe(chat), Device.describe(chat).contains("夜聊"));

		shadowOf(chat).clickMenuItem(R.id.chat_room_settings);
		settings = device.runUntil(ChatRoomSettingsActivity.class, 3000);
		settings.findViewById(R.id.layout_chat_room_invite_friends).performClick();
		ContactSelectActivity contacts = device.runUntil(ContactSelectActivity.class, 3000);
		device.run(1000);
		ListView friends = ((PullToRefreshListView) contacts.findViewById(R.id.contact_list)).getRefreshableView();
		// Clicks every row whose item is Bob's UserBasic, passing the row's index as both position
		// and id.
		for (int i = 0; i < friends.getAdapter().getCount(); i++) {
			if (friends.getAdapter().getItem(i) instanceof UserBasic && ((UserBasic) friends.getAdapter().getItem(i)).getUserId() == bob) {
				friends.performItemClick(null, i, i);
			}
		}
		contacts.findViewById(R.id.contact_done_btn).performClick();
		device.runUntil(ChatRoomSettingsActivity.class, 3000);
		device.run(1000);
		assertEquals("邀请好友成功", ShadowToast.getTextOfLatestToast());
		// StandIn records the invite under Bob by the room's current name.
		assertEquals("[夜聊]", StandIn.roomInvites(bob).toString());

		// the owner dissolves the room, and its screen closes
		settings.findViewById(R.id.btn_chat_room_dissolve).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		device.run(1500);
		assertTrue(StandIn.room(room).contains("dissolved=true"));
		assertTrue(chat.isFinishing());
	}

	/** The texts of the messages the room lists, oldest first. */
	private static List<String> said(Activity chat) {
		ListView list = ((PullToLoadListView) chat.findViewById(R.id.list)).getRefreshableView();
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof JuziMessage) {
				texts.add(((JuziMessage) list.getAdapter().getItem(i)).getMessageContent());
			}
		}
		return texts;
	}

	/** The first visible view of this class in the tree. */
	private static <T extends View> T find(View v, Class<T> cls) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), cls);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * The third child of the tab strip's first child opens the tab holding the chat-rooms entry;
	 * each step waits a second for the tab and the list to load.
	 */
	private static ChatGroupListActivity openList(Device device, HomePageActivity home) {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_page_tabs)).getChildAt(0);
		tabs.getChildAt(2).performClick();
		device.run(1000);
		home.findViewById(R.id.discover_chat_rooms).performClick();
		ChatGroupListActivity list = device.runUntil(ChatGroupListActivity.class, 3000);
		device.run(1000);
		return list;
	}
}
