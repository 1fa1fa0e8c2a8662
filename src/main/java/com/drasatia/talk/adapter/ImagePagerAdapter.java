/*
 * Shows one zoomable picture per url in urls as a pager page. Each page inflates
 * view_show_big_image, and the universal image loader loads its url into the PhotoView with the
 * default options, while the page's progress wheel goes to both loading listeners. The page view
 * is added to the container, returned as its own key, and removed again in destroyItem.
 */
package com.drasatia.talk.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drasatia.talk.R;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.drasatia.talk.widget.ProgressWheel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class ImagePagerAdapter extends PagerAdapter {

	/**
	 * Static but reset by every constructor from the runtime class name, so the newest adapter's
	 * name holds for all of them.
	 */
	static String TAG;

	private ArrayList<String> urls;
	private LayoutInflater inflater;
	/**
	 * Package access, next to the page listeners that receive this adapter.
	 */
	ImageLoadingListener listener;

	private DisplayImageOptions options;

	public ImagePagerAdapter(Context context, ArrayList<String> urls, ImageLoadingListener listener) {
		this.urls = urls;
		this.listener = listener;
		TAG = this.getClass().getSimpleName();
		options = ImageOptionsFactory.getDefaultOptions();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = inflater.inflate(R.layout.view_show_big_image, null);
		PhotoView photoView = (PhotoView) view.findViewById(R.id.show_big_image);
		final ProgressWheel progressWheel = (ProgressWheel) view.findViewById(R.id.show_image_progress);

		// Both listeners are built per page around that page's own wheel.
		ImageLoader.getInstance().displayImage(urls.get(position), photoView, options, new PagerLoadingListener(this, progressWheel), new PagerProgressListener(this, progressWheel));

		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		container.removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// instantiateItem returns the page view itself, so identity is the match.
		return view == obj;
	}

}
