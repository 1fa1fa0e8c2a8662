/*
 * Supplies a list or grid with small round avatar images, one per chat room user in the given
 * list. getView builds a 30dp oval RoundedImageView only when no recycled view is passed. On every
 * call it asks the shared ImageLoader to load that user's header thumbnail with the default
 * options. The list is held by reference, so callers that change it must notify the adapter.
 */
package com.drasatia.talk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drasatia.talk.entity.ChatRoomUserRes;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.drasatia.talk.util.ToastUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChatRoomAvatarAdapter extends BaseAdapter{
	
	private Context context;
	private List<ChatRoomUserRes> users;
	
	public ChatRoomAvatarAdapter(Context context,
			List<ChatRoomUserRes> users) {
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view always comes from this method, so the cast below holds for reused cells.
		View itemView = convertView;
		if (null == convertView) {
			RoundedImageView avatarView = new RoundedImageView(context);
			itemView = avatarView;
			// Using the list's own LayoutParams type fixes each cell at 30dp square, converted to
			// pixels for the device density.
			avatarView.setLayoutParams(new AbsListView.LayoutParams(ToastUtil.dpToPx(context, 30.0F) ,ToastUtil.dpToPx(context, 30.0F)));
			avatarView.setOval(true);
			avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		RoundedImageView avatarView = (RoundedImageView) itemView;
		// The image is reloaded on every call because a reused cell still shows the previous
		// user's avatar.
		ImageLoader.getInstance().displayImage(users.get(position).getHeaderThumb(), avatarView, ImageOptionsFactory.getDefaultOptions());
		return itemView;
	}
}
