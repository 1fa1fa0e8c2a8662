/*
 * Shows picked local images as grid thumbnails, plus an add-picture slot while fewer than maxCount
 * images are chosen. The slot is a null appended to the caller's own list, so the caller sees it
 * too and must skip it when reading the images.
 */
package com.drasatia.talk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.entity.ImageInfo;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

public class ImageThumbAdapter extends BaseAdapter {

	private int maxCount;
	private BaseActivity activity;
	private List<ImageInfo> images;

	public ImageThumbAdapter(BaseActivity activity, List<ImageInfo> images, int maxCount) {
		this.activity = activity;
		this.images = images;
		this.maxCount = maxCount;
		// a null entry stands for the "add picture" slot
		if (images.size() < maxCount) {
			images.add(null);
		}
	}

	@Override
	public int getCount() {
		// Caps the cells at maxCount: if the caller's list grows to 11 with maxCount 9, only the
		// first 9 entries are shown.
		return images.size() <= maxCount ? images.size() : maxCount;
	}

	public ImageInfo getImage(int index) {
		return images.get(index);
	}

	@Override
	public Object getItem(int index) {
		return getImage(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ImageView iv;
		ImageInfo image = images.get(position);

		if (contentView == null) {
			contentView = activity.getLayoutInflater().inflate(R.layout.item_image_thum, null);
			iv = (ImageView) contentView.findViewById(R.id.img_thum);
			contentView.setTag(iv);
		} else {
			iv = (ImageView) contentView.getTag();
		}

		if (image != null) {
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(image.getPath()), iv, ImageOptionsFactory.getDefaultOptions());
		} else {
			// A null entry is the add-picture slot and draws its icon instead of an image.
			iv.setImageResource(R.drawable.daily_add_pictures);
		}

		return contentView;
	}
	
	@Override
	public void notifyDataSetChanged() {
		
		super.notifyDataSetChanged();
	}
}
