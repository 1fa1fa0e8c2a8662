/*
 * Binds cells of the user's own decoration grid: each DecorationMyRes is unwrapped to its
 * DecorationConfigRes, whose grade picks the name colour and whose name, thumbnail and validity
 * fill the cell, with an in-use marker taken from DecorationManager. Colours are read once in the
 * constructor and shared by every cell.
 */
package com.drasatia.talk.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.drasatia.talk.R;
import com.drasatia.talk.viewholder.DecorationViewHolder;
import com.drasatia.talk.entity.DecorationConfigRes;
import com.drasatia.talk.entity.DecorationMyRes;
import com.drasatia.talk.library.DecorationManager;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的花环
 */
public class MyDecorationAdapter extends GiftGridAdapter<DecorationMyRes> {

	/**
	 * One name colour per grade, read once in the constructor.
	 */
	private int textColorNormal;
	private int textColorRare;
	private int textColorSuperRare;

	public MyDecorationAdapter(Context context, List<DecorationMyRes> data) {
		super(context, data);
		Resources resources = context.getResources();
		textColorNormal = resources.getColor(R.color.giftNameColor);
		textColorRare = resources.getColor(R.color.decorationRare);
		textColorSuperRare = resources.getColor(R.color.decorationSuperRare);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_decoration_show,
					null);
			// holder is the superclass field, replaced on every call.
			holder = new DecorationViewHolder(convertView);
			// Only the time view is forced visible at inflation.
			holder.getTimeUse().setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (DecorationViewHolder) convertView.getTag();
		}
		DecorationMyRes myDecoration = items.get(position);
		// Entries in items must be non-null; only the wrapped config may be null.
		DecorationConfigRes decoration = myDecoration.getDecorationConfigRes();
		// A null config clears the row so a recycled view drops what the previous item bound into it.
		if (null != decoration) {
			// 按等级不同，处理颜色
			switch (decoration.getGradeTypeEnum()) {
			case GRADE_NORMAL:
				holder.getName().setTextColor(textColorNormal);
				break;
			case GRADE_RARE:
				holder.getName().setTextColor(textColorRare);
				break;
			case GRADE_SUPER_RARE:
				holder.getName().setTextColor(textColorSuperRare);
				break;
			}
			holder.getName().setText(decoration.getName());
			ImageLoader.getInstance().displayImage(decoration.getThumbImg(),
					holder.getIcon(), ImageOptionsFactory.getPlainOptions());
			holder.getTimeUse().setText(decoration.getValid());

			// 是否佩戴
			if (DecorationManager.getInstance().isDecorationInUse(decoration)) {
				// The marker is set to GONE otherwise so a recycled cell does not keep it.
				holder.getInUse().setVisibility(View.VISIBLE);
			} else {
				holder.getInUse().setVisibility(View.GONE);
			}
		} else {
			holder.getName().setText(null);
			ImageLoader.getInstance().displayImage(null,
					holder.getIcon(), ImageOptionsFactory.getPlainOptions());
			holder.getTimeUse().setText(null);
			holder.getInUse().setVisibility(View.GONE);
		}
		return convertView;
	}

}
