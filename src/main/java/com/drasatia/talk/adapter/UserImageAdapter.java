/*
 * Shows a grid of a user's images with a trailing add cell: the caller's list is copied into
 * displayList and, while the copy holds fewer than maxCount entries, a null is appended as the add
 * cell. Image cells load the thumbnail with options picked by displayMode and show a progress bar
 * when isUploade is true; the null cell shows the add-avatar drawable. notifyDataSetChanged
 * rebuilds the copy the same way.
 */
package com.drasatia.talk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.entity.UserImage;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class UserImageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<UserImage> images;
	/**
	 * Copy of images plus the optional null add cell, e.g. maxCount 9 with 3 images gives 4
	 * entries, while 9 images give exactly 9 and no add cell.
	 */
	private List<UserImage> displayList;
	private DisplayImageOptions roundOptions;
	private DisplayImageOptions normalOptions;
	/**
	 * 1 uses normalOptions, 2 uses roundOptions; any other value skips loading the image.
	 */
	private int displayMode;
	private int maxCount;

	public UserImageAdapter(BaseActivity activity, List<UserImage> images,
			int maxCount, int mode) {
		this.images = images;
		this.maxCount = maxCount;
		this.displayMode = mode;
		this.displayList = new ArrayList<UserImage>();
		if (null != this.images) {
			displayList.addAll(this.images);
		}
		// 未满时末尾留一个添加按钮
		if (displayList.size() < this.maxCount) {
			displayList.add(null);
		}
		// The inflater comes from the application context in JuziApplication.mContext, not from
		// the activity argument.
		this.context = JuziApplication.mContext;
		inflater = LayoutInflater.from(this.context);
		this.normalOptions = ImageOptionsFactory.getMaleHeadOptions();
		this.roundOptions = ImageOptionsFactory.getFemaleHeadOptions();
	}

	@Override
	public void notifyDataSetChanged() {
		// If images is null the previous copy stays as it is.
		if (null != displayList && null != this.images) {
			displayList.clear();
			displayList.addAll(this.images);
			if (displayList.size() < this.maxCount) {
				displayList.add(null);
			}
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return displayList.size();
	}

	@Override
	public Object getItem(int position) {
		return displayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserImage image = displayList.get(position);
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_my_edit_image_item,
					null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		if (image != null) {
			try {
				switch (displayMode) {
				case 1:
					ImageLoader.getInstance().displayImage(image.getThumb(),
							vh.getHeadImage(), this.normalOptions);
					break;
				case 2:
					ImageLoader.getInstance().displayImage(image.getThumb(),
							vh.getHeadImage(), this.roundOptions);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (!image.isUploade()) {
				vh.getProgressBar().setVisibility(View.GONE);
			} else {
				vh.getProgressBar().setVisibility(View.VISIBLE);
			}

		} else {
			// The add cell resets both the image and the progress bar so a recycled image cell
			// does not carry over.
			vh.getHeadImage().setImageResource(R.drawable.btn_addavator);
			vh.getProgressBar().setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Looks up each child view on first access and caches it for later binds.
	 */
	final class ViewHolder {
		private View itemView;
		ImageView headImage;
		ProgressBar progressBar;

		public ViewHolder(View convertView) {
			this.itemView = convertView;
		}

		public ImageView getHeadImage() {
			if (headImage == null) {
				headImage = (ImageView) itemView
						.findViewById(R.id.img_user_head);
			}
			return headImage;
		}

		public ProgressBar getProgressBar() {
			if (progressBar == null) {
				progressBar = (ProgressBar) itemView
						.findViewById(R.id.img_user_progress);
			}
			return progressBar;
		}
	}

	/**
	 * After this displayList is null, and notifyDataSetChanged no longer rebuilds it.
	 */
	public void clearImages(){
		if(null != displayList){
			displayList.clear();
			displayList = null;
		}
	}
}
