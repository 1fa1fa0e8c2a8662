package com.drasatia.talk.message;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.ChatUserActivity;
import com.drasatia.talk.activity.HomePageActivity;
import com.drasatia.talk.entity.JuziConversation;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.fragment.MessageFragment;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.widget.PullToLoadListView;
import com.drasatia.talk.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/** What a user of the message tab and the chat screen touches and reads. */
public final class Chats {

	private Chats() {
	}

	/** Taps the messages tab of the home screen. */
	static void messagesTab(HomePageActivity home) {
		((ViewGroup) ((ViewGroup) home.findViewById(R.id.home_page_tabs)).getChildAt(0)).getChildAt(1).performClick();
	}

	static ListView conversations() {
		return ((PullToRefreshListView) MessageFragment.instance.getView().findViewById(R.id.message_list)).getRefreshableView();
	}

	/** The row of the conversation with this id on the message tab; -1 if none. */
	static int row(String conversationId) {
		ListView list = conversations();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((JuziConversation) list.getAdapter().getItem(i)).getId().equals(conversationId)) {
				return i;
			}
		}
		return -1;
	}

	/** The row of the conversation with this id, waiting until it shows (or, shows false, until it is gone). */
	static int row(Device device, String conversationId, boolean shows) {
		device.runUntil(() -> (row(conversationId) >= 0) == shows, 6000);
		return row(conversationId);
	}

	/** The row of the conversation as the message tab shows it. */
	static View rowView(int row) {
		ListView list = conversations();
		return list.getAdapter().getView(row, null, list);
	}

	/** The unread count the row shows, "" for none. */
	static String unread(View row) {
		TextView count = (TextView) row.findViewById(R.id.item_msg_uread_num);
		return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
	}

	/** Opens the chat with this user from the message tab. */
	static ChatUserActivity open(Device device, long userId) {
		shadowOf(conversations()).performItemClick(row(device, String.valueOf(userId), true));
		ChatUserActivity chat = device.runUntil(ChatUserActivity.class, 3000);
		device.runUntil(() -> !messages(chat).isEmpty(), 5000);
		return chat;
	}

	static ListView list(Activity chat) {
		return ((PullToLoadListView) chat.findViewById(R.id.list)).getRefreshableView();
	}

	/** The messages the chat lists, oldest first. */
	static List<JuziMessage> messages(Activity chat) {
		ListView list = list(chat);
		List<JuziMessage> all = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof JuziMessage) {
				all.add((JuziMessage) list.getAdapter().getItem(i));
			}
		}
		return all;
	}

	/** The row of the chat's newest message as the list shows it. */
	static View lastRow(Activity chat) {
		ListView list = list(chat);
		int last = list.getAdapter().getCount() - 1;
		while (!(list.getAdapter().getItem(last) instanceof JuziMessage)) {
			last--;
		}
		return list.getAdapter().getView(last, null, list);
	}

	/** Types the text and taps send. */
	static void send(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.im_message_edit)).setText(text);
		chat.findViewById(R.id.im_face_tab_send).performClick();
	}

	/** The first visible view of this class in the tree. */
	public static <T extends View> T find(View v, Class<T> cls) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), cls);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
