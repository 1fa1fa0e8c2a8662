/*
 * Feeds one horizontal strip of network images, capping it at maxCount items and adding a "more"
 * tile after them. setImages appends a single null placeholder when the list is at or under the
 * cap, and getCount trims longer lists to maxCount + 1. getView draws the "more" drawable for that
 * null entry, or for any position at or past maxCount, and loads thumbnails for the rest. A
 * selection cover is shown only on non-null entries marked selected.
 */
package com.drasatia.talk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.viewholder.NetHeaderImageViewHolder;
import com.drasatia.talk.entity.NetWorkImageRes;
import com.drasatia.talk.entity.NetworkImageCategoryConfigs;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NetHeaderImageAdapter extends BaseAdapter {

	private static final String TAG = "com.drasatia.talk.adapter.NetHeaderImageAdapter";

	private List<NetWorkImageRes> images;
	/**
	 * A value of 0 or less turns off both the cap and the placeholder.
	 */
	private int maxCount = -1;

	private LayoutInflater inflater;

	private Context context;
	private NetworkImageCategoryConfigs configs;

	private DisplayImageOptions displayOptions;

	public NetHeaderImageAdapter(Context context, List<NetWorkImageRes> images, int maxCount) {
		this.context = context;
		// Must be set before setImages, which reads maxCount to decide whether to add the
		// placeholder.
		this.maxCount = maxCount;
		setImages(images);
		inflater = LayoutInflater.from(context);

		displayOptions = ImageOptionsFactory.getAvatarOptions(JuziApplication.getGender());
	}

	public NetHeaderImageAdapter(Context context, List<NetWorkImageRes> images) {
		this(context, images, -1);
	}

	public int getMaxCount() {
		return maxCount;
	}

	/**
	 * Changing the cap here does not add or remove the placeholder; only a later setImages call
	 * re-checks it.
	 */
	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public NetworkImageCategoryConfigs getConfigs() {
		return configs;
	}

	public void setConfigs(NetworkImageCategoryConfigs configs) {
		this.configs = configs;
	}

	public List<NetWorkImageRes> getImages() {
		return images;
	}

	/**
	 * Keeps the caller's list itself and may append null to it. With maxCount 4: three images
	 * become four items, the last one null; four images become five; six images get no null.
	 */
	public void setImages(List<NetWorkImageRes> images) {

		if (images == null)
			this.images = new ArrayList<NetWorkImageRes>();
		else
			this.images = images;

		if (maxCount > 0) {
			if (this.images.size() <= maxCount) {
				// Prevents stacking a second placeholder when the same list is passed in again.
				if (!this.images.contains(null)) {
					AppManager.log('i', TAG, "增加空数据位");
					this.images.add(null);
				}
			}
		}

	}

	@Override
	public int getCount() {
		int count = images.size();
		AppManager.log('i', TAG, "get count-->" + count);
		// Example with maxCount 4 and six images: this returns 5, so position 4 becomes the "more"
		// tile and positions 5 and 6 are never requested.
		if (maxCount > 0 && count > maxCount) {
			return (maxCount + 1);
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		NetWorkImageRes res = images.get(position);

		NetHeaderImageViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.net_header_horizontal_item, null);
			holder = new NetHeaderImageViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (NetHeaderImageViewHolder) convertView.getTag();
		}

		// Covers both the null placeholder and real images past the cap.
		if (res == null || maxCount > 0 && position >= maxCount) {// show the item of looking for more ..

			holder.getImage().setImageDrawable(context.getResources().getDrawable(R.drawable.btn_network_more));
		} else {
			if (res != null) {
				ImageLoader.getInstance().displayImage(res.getThumbUrl(), holder.getImage(), displayOptions);
			}
		}

		// Checked on every bind because a recycled row may still show the previous item's cover.
		if (res != null && res.isSelect()) {
			holder.getCover().setVisibility(View.VISIBLE);
		} else {
			holder.getCover().setVisibility(View.GONE);
		}

		return convertView;
	}

}
