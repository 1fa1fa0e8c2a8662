/*
 * Backs a grid of emoticon thumbnails. Each position maps to one EmoticonRes in the list given at
 * construction, and getView loads that entry's thumbnail URL into a recycled ImageView through
 * Universal Image Loader.
 */
package com.drasatia.talk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.entity.EmoticonRes;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class EmoticonAdapter extends BaseAdapter {

	private final BaseActivity activity;
	/**
	 * Held by reference, not copied, so the caller's changes show after notifyDataSetChanged.
	 */
	private ArrayList<EmoticonRes> emoticons;

	public EmoticonAdapter(BaseActivity activity, ArrayList<EmoticonRes> emoticons) {
		this.activity = activity;
		this.emoticons = emoticons;
	}

	@Override
	public int getCount() {
		return emoticons.size();
	}

	public EmoticonRes getEmoticon(int index) {
		return emoticons.get(index);
	}

	@Override
	public Object getItem(int index) {
		return getEmoticon(index);
	}

	@Override
	public long getItemId(int index) {
		// The position doubles as the id, so ids shift whenever entries are added or removed.
		return index;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {

		ImageView imageView;
		// New cells are inflated once and their ImageView is cached in the tag; recycled cells
		// reuse it and skip findViewById.
		if (contentView == null) {
			contentView = View.inflate(activity, R.layout.item_grid_img, null);
			imageView = (ImageView) contentView.findViewById(R.id.im_face_item);
			contentView.setTag(imageView);
		} else {
			imageView = (ImageView) contentView.getTag();
		}

		// Loading on every bind makes the loader replace whatever image a recycled view was still
		// showing.
		ImageLoader.getInstance().displayImage(emoticons.get(position).getEmoticonThumb(), imageView, ImageOptionsFactory.getPlainOptions());

		return contentView;
	}

}
