/*
 * Binds one cell of the decoration store grid: the layout is inflated once per recycled view, then
 * the name colour, price badge background and price text are chosen by the item's grade, and a
 * cover image marks the decoration that PresentDecorationManager reports as in use. Drawables and
 * colours are read once in the constructor and shared by every cell.
 */
package com.drasatia.talk.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.drasatia.talk.R;
import com.drasatia.talk.viewholder.DecorationViewHolder;
import com.drasatia.talk.entity.DecorationConfigRes;
import com.drasatia.talk.library.PresentDecorationManager;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 头像框商店的Adapter
 */
public class DecorationStoreAdapter extends GiftGridAdapter<DecorationConfigRes> {

	private Drawable gradeBackgroundNormal;	// 普通等级价格的背景
	private Drawable gradeBackgroundRare;	// 稀有等级价格的背景
	private Drawable gradeBackgroundSuperRare;	// 极品等级价格的背景
	/**
	 * Name text colours, one per grade, paired with the three backgrounds above.
	 */
	private int textColorNormal;
	private int textColorRare;
	private int textColorSuperRare;
	
	public DecorationStoreAdapter(Context context, List<DecorationConfigRes> data) {
		super(context, data);
		Resources resources = context.getResources();
		gradeBackgroundNormal = resources.getDrawable(R.drawable.gift_price_back);
		gradeBackgroundRare = resources.getDrawable(R.drawable.decorate_rare_back);
		gradeBackgroundSuperRare = resources.getDrawable(R.drawable.decorate_super_rare_back);
		textColorNormal = resources.getColor(R.color.giftNameColor);
		textColorRare = resources.getColor(R.color.decorationRare);
		textColorSuperRare = resources.getColor(R.color.decorationSuperRare);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_decoration_show,
					null);
			// holder is not a local but the superclass field, overwritten on every call.
			holder = new DecorationViewHolder(convertView);
			// Time and price views are made visible once at inflation, since no branch below hides
			// them.
			holder.getTimeUse().setVisibility(View.VISIBLE);
			holder.getPrice().setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (DecorationViewHolder) convertView.getTag();
		}
		DecorationConfigRes res = items.get(position);
		// A null entry skips all binding and returns the view as it is.
		if (null != res) {
			// 按等级不同，处理颜色
			switch (res.getGradeTypeEnum()) {
			case GRADE_NORMAL:
				holder.getName().setTextColor(textColorNormal);
				holder.getPrice().setBackgroundDrawable(gradeBackgroundNormal);
				// Only normal-grade items show an amount; rare and super-rare show their grade
				// label in the price badge instead.
				holder.getPrice().setText(res.getRMBDisplay(res.getAmount()));
				break;
			case GRADE_RARE:
				holder.getName().setTextColor(textColorRare);
				holder.getPrice().setBackgroundDrawable(gradeBackgroundRare);
				holder.getPrice().setText(DecorationConfigRes.GradeType.GRADE_RARE.getLabel());
				break;
			case GRADE_SUPER_RARE:
				holder.getName().setTextColor(textColorSuperRare);
				holder.getPrice().setBackgroundDrawable(gradeBackgroundSuperRare);
				holder.getPrice().setText(DecorationConfigRes.GradeType.GRADE_SUPER_RARE.getLabel());
				break;
			}
			holder.getName().setText(res.getName());
			ImageLoader.getInstance().displayImage(res.getThumbImg(),
					holder.getIcon(), ImageOptionsFactory.getPlainOptions());
			holder.getTimeUse().setText(res.getValid());
			// A null or empty description uses INVISIBLE rather than GONE, so the view keeps its
			// space in the layout.
			if (!TextUtils.isEmpty(res.getDescribe())) {
				holder.getDescribe().setVisibility(View.VISIBLE);
				holder.getDescribe().setText(res.getDescribe());
			} else {
				holder.getDescribe().setVisibility(View.INVISIBLE);
			}
			
			// 是否佩戴
			if (PresentDecorationManager.getInstance().isDecorationInUse(res)) {
				holder.getCover().setVisibility(View.VISIBLE);
				holder.getCover().setImageResource(R.drawable.gift_select_back_normal);
			} else {
				holder.getCover().setVisibility(View.GONE);
			}
		}
		return convertView;
	}

}
