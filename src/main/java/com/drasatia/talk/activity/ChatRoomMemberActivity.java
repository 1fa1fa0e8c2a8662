/*
 * Lists the people in a chat room, showing its chatting users followed by its watching users in
 * one list. The room comes from a serialized intent extra. readIntentData runs before initUi
 * because initListeners builds the list from the room it stores. A cancel text view closes the
 * screen, and list item taps go to a separate click listener.
 */
package com.drasatia.talk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drasatia.talk.R;
import com.drasatia.talk.adapter.ChatRoomMemberAdapter;
import com.drasatia.talk.entity.ChatRoomMember;
import com.drasatia.talk.entity.ChatRoomUserRes;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员
 */
public class ChatRoomMemberActivity extends BaseActivity {
	private ChatRoomMember chatRoom;

	private TextView cancelText;
	private ListView memberList;

	private List<ChatRoomUserRes> members;
	ChatRoomMemberAdapter memberAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_room_member);
		readIntentData();
		initUi();
	}

	@Override
	protected void initViews() {
		actionBar.setDisplayHomeAsUpEnabled(false);
	}

	@Override
	protected void initListeners() {
		actionBar.setTitle("房间内成员");
		members = new ArrayList<ChatRoomUserRes>();
		// With no room in the intent the list stays empty instead of failing; chatting users are
		// added before watchers, which fixes their order on screen.
		if (chatRoom != null) {
			members.addAll(chatRoom.getChatUserChat());
			members.addAll(chatRoom.getChatUserWatch());
		}
		memberAdapter = new ChatRoomMemberAdapter(this, members);
		memberList = (ListView) findViewById(R.id.chat_room_member_list);
		memberList.setAdapter(memberAdapter);
		cancelText = (TextView) findViewById(R.id.chat_room_member_cancel);
		cancelText.setOnClickListener(this);
		memberList.setOnItemClickListener(new ChatRoomMemberClickListener(this));
	}

	@Override
	protected void initData() {

	}

	@Override
	protected String getPageName() {
		return getString(R.string.viewChatRoomMember);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_room_member_cancel:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	public void readIntentData() {
		Intent mIntent = getIntent();
		// A missing intent leaves chatRoom null, which initListeners treats as an empty room.
		if (mIntent != null) {
			chatRoom = (ChatRoomMember) mIntent.getSerializableExtra("mSerializable");
		}
	}

}
