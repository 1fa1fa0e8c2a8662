/*
 * Backs a list of chat room summaries with ChatGroupItem widgets. A widget is created only when no
 * recycled view is supplied. Every call rebinds the widget to the summary at that position through
 * bindChatRoom, with false as its second argument. Positions double as item ids.
 */
package com.drasatia.talk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.entity.ChatRoomSummeryRes;
import com.drasatia.talk.widget.ChatGroupItem;

import java.util.List;

public class ChatRoomSummaryAdapter extends BaseAdapter{
	
	private BaseActivity activity;
	private List<ChatRoomSummeryRes> summaries;
	
	public ChatRoomSummaryAdapter(BaseActivity activity,
			List<ChatRoomSummeryRes> summaries) {
		this.activity = activity;
		this.summaries = summaries;
	}

	@Override
	public int getCount() {
		return summaries.size();
	}

	@Override
	public Object getItem(int position) {
		return summaries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (null == view) {
			// Widgets are built with the activity rather than a plain context, matching what
			// ChatGroupItem's constructor takes.
			view = new ChatGroupItem(activity);
		}
		((ChatGroupItem)view).bindChatRoom(summaries.get(position),false);
		return view;
	}

}
