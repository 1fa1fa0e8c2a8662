/*
 * Adapts a list of daily status entries into grid or list rows, showing each entry either as its
 * first image's thumbnail or as its text content. getView inflates a row once, caches its three
 * child views in a DailyViewHolder stored as the row's tag, and rebinds that holder on every later
 * reuse. The adapter reads the caller's list directly, so changes to that list appear once the
 * owner notifies the adapter.
 */
package com.drasatia.talk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.entity.DailyStatusRes;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class DailyStatusAdapter2 extends BaseAdapter {
	private BaseActivity activity;
	private ArrayList<DailyStatusRes> statuses;

	public DailyStatusAdapter2(BaseActivity baseActivity, ArrayList<DailyStatusRes> list) {
		activity = baseActivity;
		statuses = list;
	}

	@Override
	public int getCount() {
		return statuses.size();
	}

	@Override
	public Object getItem(int position) {
		return statuses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DailyViewHolder holder;
		// A recycled row keeps the visibility of the status it showed before, so both branches
		// below set the image and the text layout explicitly every time.
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.item_daily_personhome, null);
			holder = new DailyViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.item_daily_personhome_img);
			holder.text = (TextView) convertView.findViewById(R.id.item_daily_personhome_txt);
			holder.layout = (ViewGroup) convertView.findViewById(R.id.item_daily_personhome_layout);
			convertView.setTag(holder);
		} else {
			holder = (DailyViewHolder) convertView.getTag();
		}
		
		DailyStatusRes status = statuses.get(position); 
		// A null or empty image list falls back to text. Only the first image is shown.
		if (status.getDailyStatusImg()!=null &&!status.getDailyStatusImg().isEmpty()) {
			holder.image.setVisibility(View.VISIBLE);
			holder.layout.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(status.getDailyStatusImg().get(0).getThumb(), holder.image, ImageOptionsFactory.getDefaultOptions());
		} else{
			holder.image.setVisibility(View.GONE);
			holder.layout.setVisibility(View.VISIBLE);
			holder.text.setText(status.getContent());
		}

		return convertView;
	}
	
	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	private class DailyViewHolder {
		ImageView image;
		TextView text;
		ViewGroup layout;
	}


}
