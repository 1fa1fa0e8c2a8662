/*
 * Shows a user's photos as thumbnails and opens a full-size viewer on tap. It keeps its own copy,
 * images, of the caller's sourceImages and refills it only in notifyDataSetChanged, which also
 * resets the cached viewer URL list. Position 0 loads with a listener that blurs the loaded bitmap
 * into blurTarget. The host must be a PersonHomeActivity, because the constructor casts it and
 * getView reads its scroll offset and screenQuarter.
 */
package com.drasatia.talk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.activity.PersonHomeActivity;
import com.drasatia.talk.activity.ShowBigImages;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.UserImage;
import com.drasatia.talk.library.RenderScriptBlur;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.drasatia.talk.widget.DynamicImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class UserImageAdapter2 extends BaseAdapter {
	private static final String TAG = "UserImageAdapter";
	private Context context;
	private LayoutInflater inflater;

	/**
	 * sourceImages is the caller's list; images is the copy that getCount, getView and the URL
	 * extraction read.
	 */
	private List<UserImage> sourceImages;
	private List<UserImage> images;
	/**
	 * Full-size URLs for the viewer, built on the first click and cleared on each data change.
	 */
	private ArrayList<String> bigImageUrls;
	private BaseActivity host;
	private BlurLoadingListener loadingListener;
	private PersonHomeActivity activity;
	private ImageView blurTarget;
	public DisplayImageOptions displayOptions;
	private boolean dirty;

	public UserImageAdapter2(BaseActivity host, List<UserImage> images, UserBasic basic) {
		this.sourceImages = images;
		this.images = new ArrayList<UserImage>();
		// Throws ClassCastException at construction if host is not a PersonHomeActivity.
		activity = (PersonHomeActivity) host;
		if (null != sourceImages) {
			this.images.addAll(sourceImages);
		}
		context = JuziApplication.mContext;
		this.host = host;
		inflater = LayoutInflater.from(context);
		// A null basic passes gender 0 to the avatar options; the corner radius comes from the
		// imageRadius dimension.
		this.displayOptions = ImageOptionsFactory.getAvatarOptions(null == basic ? 0 : basic.getGender(), 
				host.getResources().getDimensionPixelSize(R.dimen.imageRadius));
		loadingListener = new BlurLoadingListener();
		dirty = false;
	}

	@Override
	public void notifyDataSetChanged() {
		// The copy is refilled only while both lists exist.
		if (null != images && null != sourceImages) {
			images.clear();
			images.addAll(sourceImages);
		}
		dirty = false;
		bigImageUrls = null;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return images.size();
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
		UserImage image = images.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_user_image_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (null != image) {
			// One listener is shared by all rows and is only given position 0. Only
			// position 0 gets it; other rows load with no callback.
			try {
				if (0 == position) {
					loadingListener.setPosition(position);
					ImageLoader.getInstance().displayImage(image.getThumb(), holder.getHeadImage(), displayOptions, loadingListener);
				} else {
					ImageLoader.getInstance().displayImage(image.getThumb(), holder.getHeadImage(), displayOptions);
				}
				// The row whose position equals the host's scroll offset is sized to screenQuarter
				// in both width and height.
				if (position == activity.getScrollOffset()) {
					holder.getHeadImage().setWidth(activity.screenQuarter);
					holder.getHeadImage().setHeight(activity.screenQuarter);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// The click listener is attached even when image is null.
		convertView.setOnClickListener(new ImageClickListener(image, position));

		return convertView;
	}

	/**
	 * Clears the copy and drops the reference to it; sourceImages is not touched.
	 */
	public void release() {
		if (null != images) {
			images.clear();
			images = null;
		}
	}

	/**
	 * Looks up the image view on first access and caches it.
	 */
	final class ViewHolder {
		DynamicImageView headImage;
		private View itemView;

		public ViewHolder(View v) {
			itemView = v;
		}

		public DynamicImageView getHeadImage() {
			if (null == headImage) {
				headImage = (DynamicImageView) itemView.findViewById(R.id.img_user_head);
			}
			return headImage;
		}
	}

	/**
	 * Blurs with radius 20, and only when its stored position is 0. Exceptions during blurring are
	 * printed and swallowed.
	 */
	class BlurLoadingListener extends SimpleImageLoadingListener {
		private int position;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (0 == position) {
				try {
					blurTarget.setImageBitmap(RenderScriptBlur.getInstance(host).blur(loadedImage, 20.0f));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	class ImageClickListener implements View.OnClickListener {
		private int position;

		/**
		 * The image argument is not kept; only the position is stored, for use as the viewer's
		 * starting index.
		 */
		public ImageClickListener(UserImage image, int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			// The URL list is built on the first click after each data change and then reused.
			if (bigImageUrls == null) {
				bigImageUrls = ShowBigImages.extractNormalUrls(images);
			}
			// Starts the viewer from the host activity with the cached URL list, beginning at this
			// row's position.
			host.startActivity(ShowBigImages.createIntentForUrlsDefault(host, bigImageUrls, position));
		}
	}
}
