/*
 * Draws one background option per grid cell: its name, its thumbnail, a VIP marker when the
 * config's member flag is set, and an in-use marker when DecorationManager reports that background
 * id as current. The holder, items and context fields come from GiftGridAdapter.
 */
package com.drasatia.talk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drasatia.talk.R;
import com.drasatia.talk.viewholder.DecorationViewHolder;
import com.drasatia.talk.entity.BackGroundRes;
import com.drasatia.talk.entity.BackgroundConfigRes;
import com.drasatia.talk.library.DecorationManager;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DecorationAdapter extends GiftGridAdapter<BackGroundRes> {

	public DecorationAdapter(Context context, List<BackGroundRes> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only new views are inflated; recycled ones reuse the DecorationViewHolder stored in
		// their tag.
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.item_decoration_show, null);
			holder = new DecorationViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (DecorationViewHolder) convertView.getTag();
		}

		BackGroundRes background = items.get(position);
		// A null entry returns the view without binding anything.
		if (background == null) {
			return convertView;
		}
		
		BackgroundConfigRes configRes = background.getBackgroundConfigRes();
		holder.getName().setText(configRes.getBackgroundName());
		ImageLoader.getInstance().displayImage(configRes.getBackgroundThumb(), holder.getIcon(),
				ImageOptionsFactory.getPlainOptions());
		if (configRes.isMemberFlag()) {
			holder.getVipIcon().setVisibility(View.VISIBLE);
		} else {
			holder.getVipIcon().setVisibility(View.GONE);
		}

		// This is checked on every bind, so notifyDataSetChanged after a selection moves the
		// marker to the new background.
		if (DecorationManager.getInstance().isBackgroundInUse(configRes.getBackgroundId())) {
			holder.getInUse().setVisibility(View.VISIBLE);
		} else {
			holder.getInUse().setVisibility(View.GONE);
		}

		return convertView;
	}

}
