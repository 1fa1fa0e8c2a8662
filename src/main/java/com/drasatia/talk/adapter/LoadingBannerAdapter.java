/*
 * Shows two fixed background drawables as pager pages. Each page is a new ImageView stretched with
 * FIT_XY to fill the pager, is removed in destroyItem, and is its own key.
 */
package com.drasatia.talk.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drasatia.talk.R;

public class LoadingBannerAdapter extends PagerAdapter {

	/**
	 * getCount follows this array's length, and the position indexes it directly.
	 */
	private int[] backgrounds = {R.drawable.login_bg_s, R.drawable.login_bg_f};
	
	@Override
	public int getCount                               () { return backgrounds.length;            }
	@Override
	public boolean isViewFromObject                   (View view, Object object) { return view == object;}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(container.getContext());
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setImageResource(backgrounds[position]);
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
