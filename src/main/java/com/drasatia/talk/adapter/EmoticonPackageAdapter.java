/*
 * Lists downloadable emoticon packages: each row shows a thumbnail, VIP badge, name and
 * description, plus an EmoticonDownloadViewHolder button bound to the package's download URL. The
 * button reports through an EmoticonDownloadCallback, and a tap on the row asks the
 * NavigationListener to open the package's detail page; activity and helper are package-private so
 * those helper classes can reach them.
 */
package com.drasatia.talk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.viewholder.EmoticonDownloadViewHolder;
import com.drasatia.talk.callback.NavigationListener;
import com.drasatia.talk.entity.EmoticonPackageRes;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 表情包下载列表的适配器
 */
public class EmoticonPackageAdapter extends BaseAdapter {

	private ArrayList<EmoticonPackageRes> packages;
	BaseActivity activity;

	/**
	 * Receives detail-page navigation requests from EmoticonPackageClickListener.
	 */
	NavigationListener helper;

	/**
	 * Caches row views; actionButton is also handed to the download callback so progress lands on
	 * this row.
	 */
	class ViewHolder {
		ImageView thumb;
		ImageView vipIcon;
		TextView nameView;
		TextView descView;
		EmoticonDownloadViewHolder actionButton;
	}

	public EmoticonPackageAdapter(BaseActivity activity, NavigationListener helper, ArrayList<EmoticonPackageRes> packages) {
		this.activity = activity;
		this.helper = helper;
		this.packages = packages;
	}

	@Override
	public int getCount() {
		return packages.size();
	}

	@Override
	public Object getItem(int position) {
		return getPackage(position);
	}

	public EmoticonPackageRes getPackage(int position) {
		return packages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they do not stay with a package when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (null == convertView) {
			holder = new ViewHolder();

			convertView = View.inflate(activity, R.layout.item_emotion_store, null);

			holder.thumb = (ImageView) convertView.findViewById(R.id.item_emotion_listhead);
			holder.vipIcon = (ImageView) convertView.findViewById(R.id.item_emotion_vip_txt);

			holder.nameView = (TextView) convertView.findViewById(R.id.item_emotion_name);
			holder.descView = (TextView) convertView.findViewById(R.id.item_emotion_desc);
			holder.actionButton = new EmoticonDownloadViewHolder(convertView, 1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final EmoticonPackageRes pack = this.packages.get(position);

		if (pack.isVipFlag()) {
			holder.vipIcon.setVisibility(View.VISIBLE);
		} else {
			holder.vipIcon.setVisibility(View.GONE);
		}

		ImageLoader.getInstance().displayImage(pack.getEmoticonPackageThumb(), holder.thumb, ImageOptionsFactory.getDefaultOptions());

		holder.nameView.setText(pack.getEmoticonPackageName());
		holder.descView.setText(pack.getEmoticonPackageAbout());

		// Restores the button from the package's stored status before rebinding, so a recycled row
		// shows this package's download state and not the previous one's.
		holder.actionButton.applyState(pack.getStatus());
		// A new callback and click listener are made on each bind, so they hold this position's
		// package and holder.
		holder.actionButton.bind(activity, pack.getDownloadUrl(), false, new EmoticonDownloadCallback(this, pack, holder));
		convertView.setOnClickListener(new EmoticonPackageClickListener(this, pack));

		return convertView;
	}

}
