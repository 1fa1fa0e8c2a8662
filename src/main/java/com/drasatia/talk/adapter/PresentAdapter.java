/*
 * Draws one present option per grid cell: thumbnail, VIP marker, price, name and optional effect
 * text. When PresentDecorationManager reports the present as in use, it also shows a cover image
 * chosen by present type.
 */
package com.drasatia.talk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.drasatia.talk.R;
import com.drasatia.talk.viewholder.DecorationViewHolder;
import com.drasatia.talk.entity.PresentConfigRes;
import com.drasatia.talk.library.PresentDecorationManager;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PresentAdapter extends GiftGridAdapter<PresentConfigRes> {

	public PresentAdapter(Context context, List<PresentConfigRes> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PresentConfigRes presentConfigRes = items.get(position);

		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_decoration_show, null);

			holder = new DecorationViewHolder(convertView);
			// The price is turned on only at inflation, and recycled cells keep that visibility.
			holder.getPrice().setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (DecorationViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(
				presentConfigRes.getPresentThumb(), holder.getIcon(),
				ImageOptionsFactory.getPlainOptions());

		if (presentConfigRes.isVip()) {
			holder.getVipIcon().setVisibility(View.VISIBLE);
		} else {
			holder.getVipIcon().setVisibility(View.GONE);
		}

		holder.getPrice().setText(presentConfigRes.getAmountDisplay());
		holder.getName().setText(presentConfigRes.getPresentName());
		if (!TextUtils.isEmpty(presentConfigRes.getEffectDisplay())) {
			holder.getDescribe().setVisibility(View.VISIBLE);
			holder.getDescribe()
					.setText(presentConfigRes.getEffectDisplay());
		} else {
			// INVISIBLE rather than GONE keeps the description's space, so cells with and without
			// effect text keep the same height.
			holder.getDescribe().setVisibility(View.INVISIBLE);
		}

		if (PresentDecorationManager.getInstance().isPresentInUse(
				presentConfigRes)) {
			holder.getCover().setVisibility(View.VISIBLE);
			// Reduce-type presents get their own cover drawable; every other type gets the normal
			// one.
			switch (presentConfigRes.getPresentType()) {
			case PresentConfigRes.TYPE_REDUCE: // reduce
				holder.getCover().setImageResource(
						R.drawable.gift_select_back_reduce);
				break;
			default:
				holder.getCover().setImageResource(
						R.drawable.gift_select_back_normal);
				break;
			}
		} else {
			// The cover is hidden for presents not in use, including recycled cells that showed it
			// before.
			holder.getCover().setVisibility(View.GONE);
		}

		return convertView;
	}

}
