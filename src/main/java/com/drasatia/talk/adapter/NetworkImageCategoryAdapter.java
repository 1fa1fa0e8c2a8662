/*
 * Lists image categories, each row holding a title, a colored area and a nested horizontal list
 * driven by its own NetHeaderImageAdapter. The nested adapter is created only when a row view is
 * first inflated, then kept in the HeaderCategoryViewHolder and reused when the row is recycled.
 * On each bind, the holder gets the current config, restores scroll, sets title and color,
 * reattaches the nested adapter and binds clicks, in that order.
 */
package com.drasatia.talk.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drasatia.talk.R;
import com.drasatia.talk.viewholder.HeaderCategoryViewHolder;
import com.drasatia.talk.callback.ItemClickListener;
import com.drasatia.talk.entity.NetworkImageCategoryConfigs;
import com.drasatia.talk.library.BackgroundPicker;

import java.util.List;

public class NetworkImageCategoryAdapter extends BaseAdapter {

	private List<NetworkImageCategoryConfigs> configs;

	private Context context;

	private LayoutInflater inflater;

	private ItemClickListener listener;

	private Resources resources;

	/**
	 * Passed unchanged to every nested NetHeaderImageAdapter; -1 means no cap and no "more" tile.
	 */
	private int maxCount = -1;

	public NetworkImageCategoryAdapter(Context context, List<NetworkImageCategoryConfigs> configs, ItemClickListener listener) {
		this(context, configs, listener, -1);
	}

	public NetworkImageCategoryAdapter(Context context, List<NetworkImageCategoryConfigs> configs, ItemClickListener listener, int maxCount) {
		this.configs = configs;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.listener = listener;
		this.maxCount = maxCount;

		this.resources = context.getResources();
	}

	public List<NetworkImageCategoryConfigs> getConfigs() {
		return configs;
	}

	public void setConfigs(List<NetworkImageCategoryConfigs> configs) {
		this.configs = configs;
	}

	@Override
	public int getCount() {
		return configs.size();
	}

	@Override
	public Object getItem(int position) {
		return configs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		NetworkImageCategoryConfigs config = configs.get(position);

		HeaderCategoryViewHolder holder;
		NetHeaderImageAdapter adapter;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.net_header_image_category_item, null);

			// Built from the images of the config that first inflated this row; recycled rows keep
			// this adapter rather than creating a new one.
			adapter = new NetHeaderImageAdapter(context, config.getNetworkImageRes(), maxCount);

			holder = new HeaderCategoryViewHolder(convertView, adapter, listener);
			convertView.setTag(holder);
		} else {
			holder = (HeaderCategoryViewHolder) convertView.getTag();

			adapter = holder.getAdapter();
		}

		holder.updateConfigs(config);
		holder.restoreScroll();

		holder.getTitle().setText(config.getCategoryName());
		// The color is chosen by row position through BackgroundPicker, not by category.
		holder.getArea().setBackgroundColor(resources.getColor(BackgroundPicker.getHeaderColor(position)));
		holder.getList().setAdapter(adapter);
		holder.bindClicks();

		return convertView;
	}

}
