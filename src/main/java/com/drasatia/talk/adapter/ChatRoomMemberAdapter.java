/*
 * Fills a list with chat room members, each row showing the user's name and header thumbnail from
 * the item_chat_room_member_seleted layout. getView inflates the layout only for a new row and
 * caches its two child views in a MemberViewHolder stored as the row's tag. On every call it
 * rebinds the name and image for the position, so reused rows never keep the previous user's data.
 */
package com.drasatia.talk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.talk.R;
import com.drasatia.talk.entity.ChatRoomUserRes;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChatRoomMemberAdapter extends BaseAdapter{
	
	private Context context;
	private List<ChatRoomUserRes> users;
	
	
	public ChatRoomMemberAdapter(Context context,
			List<ChatRoomUserRes> users) {
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	/**
	 * Returns the list entry itself; getItem delegates here.
	 */
	public ChatRoomUserRes getUser(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MemberViewHolder holder;
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.item_chat_room_member_seleted, null);
			holder = new MemberViewHolder();
			holder.headImage = (ImageView) convertView.findViewById(R.id.item_chat_room_member_user_header);
			holder.nameView = (TextView) convertView.findViewById(R.id.item_chat_room_member_user_name);
			convertView.setTag(holder);
		} else {
			// Reused rows were built by this method, so their tag is always a MemberViewHolder.
			holder = (MemberViewHolder) convertView.getTag();
		}
		
		// Both fields are set unconditionally so a recycled row cannot show a stale name or
		// avatar.
		holder.nameView.setText(users.get(position).getUserName());
		ImageLoader.getInstance().displayImage(users.get(position).getHeaderThumb(), holder.headImage, ImageOptionsFactory.getDefaultOptions());
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		return getUser(position);
	}
	
	private class MemberViewHolder{
		ImageView headImage;

		TextView nameView;
		
	}
}
