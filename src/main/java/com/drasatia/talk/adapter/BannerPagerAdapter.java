/*
 * Pager adapter for a banner carousel: each page is a bare ImageView filled by Universal Image
 * Loader from the banner's image URL, stretched to the container, and given a BannerClickListener
 * that uses the activity field to open the link.
 */
package com.drasatia.talk.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.entity.BannerRes;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
	private List<BannerRes> banners;
	private DisplayImageOptions displayOptions;
	/**
	 * Package-private so BannerClickListener can start activities from it.
	 */
	BaseActivity activity;
	public BannerPagerAdapter(BaseActivity activity, List<BannerRes> banners) {
		this.banners = banners;
		this.displayOptions = ImageOptionsFactory.getDefaultOptions();
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return banners.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Holds because instantiateItem returns the ImageView itself as the page key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(container.getContext());
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		BannerRes banner = banners.get(position);
		ImageLoader.getInstance().displayImage(banner.getBannerImgUrl(), imageView, displayOptions);
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		imageView.setOnClickListener(new BannerClickListener(this, banner));
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The key returned by instantiateItem is the view, so it can be removed directly.
		container.removeView((View) object);
	}

}
