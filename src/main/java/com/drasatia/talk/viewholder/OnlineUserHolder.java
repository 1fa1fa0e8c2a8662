/*
 * Gives list-row code cached access to the views of an online-user item, a ranking entry, and a
 * section title or empty-state text. Each getter looks up its view under itemView on first use and
 * keeps it, so later binds skip the search. A lookup that finds nothing stays null and is searched
 * again on the next call. Three rank slots are wrapped in nested holders of this same class, and
 * tags are drawn through a UserTagAdapter that is built once per holder.
 */
package com.drasatia.talk.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.talk.R;
import com.drasatia.talk.library.UserTagAdapter;

import java.util.List;

public final class OnlineUserHolder extends BaseViewHolder {

	private ImageView headImage;
	private ImageView genderIcon;
	private TextView nickName;
	private TextView ageText;
	private TextView horoscopeText;
	private ImageView chargeRateIcon;
	private ImageView vipIcon;
	private ImageView soundIcon;
	private TextView descriptionText;
	private ViewGroup tagsLayout;
	/**
	 * Built on the first bindTags() call and kept for the holder's life, tied to the layout that
	 * getTagsLayout() returned at that time.
	 */
	private UserTagAdapter tagAdapter;
	private ImageView attrLeftIcon;
	private TextView attrName;
	private ViewGroup attrLayout;
	private TextView rankNum;
	/**
	 * The three rank slot views, filled together on the first getRankViews() call, in slot order
	 * 1, 2, 3.
	 */
	private View[] rankViews;
	/**
	 * Holders for the three rank slots; index i wraps rankViews[i], so both arrays must keep the
	 * same order.
	 */
	private OnlineUserHolder[] rankHolders;
	private ImageView rankIcon;
	private View divider;
	private ViewGroup titleLayout;
	private TextView titleText;
	private TextView emptyContentText;
	/**
	 * Passed on to the rank sub-holders and to the tag adapter; view lookups go through itemView,
	 * not through this context.
	 */
	private Context context;

	/**
	 * The constructor does no lookups; every view is found lazily by its own getter.
	 */
	public OnlineUserHolder(View itemView, Context context) {
		super(itemView);
		this.context = context;
	}

	public TextView getEmptyContentText() {
		if (emptyContentText == null) {
			emptyContentText = (TextView) itemView.findViewById(R.id.tv_online_empty_content);
		}
		return emptyContentText;
	}

	public void setEmptyContentText(TextView emptyContentText) {
		this.emptyContentText = emptyContentText;
	}

	public View getDivider() {
		if (divider == null) {
			divider = itemView.findViewById(R.id.online_user_divider_view);
		}
		return divider;
	}

	public ViewGroup getTitleLayout() {
		if (titleLayout == null) {
			titleLayout = (ViewGroup) itemView.findViewById(R.id.title_layout_online_user);
		}
		return titleLayout;
	}

	public TextView getTitleText() {
		if (titleText == null) {
			titleText = (TextView) itemView.findViewById(R.id.title_online_user);
		}
		return titleText;
	}

	public ImageView getRankIcon() {
		if (rankIcon == null) {
			rankIcon = (ImageView) itemView.findViewById(R.id.rank_detail_lv_icon);
		}
		return rankIcon;
	}

	public View[] getRankViews() {
		// The null check makes the three lookups run once; if a slot id is absent, its entry stays
		// null and the array is not rebuilt.
		if (rankViews == null) {
			rankViews = new View[3];
			rankViews[0] = itemView.findViewById(R.id.rank_list_detail_view_1);
			rankViews[1] = itemView.findViewById(R.id.rank_list_detail_view_2);
			rankViews[2] = itemView.findViewById(R.id.rank_list_detail_view_3);
		}
		return rankViews;
	}

	/**
	 * Each sub-holder searches only inside its own slot view, so getNickName() on rankHolders[1]
	 * returns the name in the second slot, not the outer row's; all three share this holder's
	 * context.
	 */
	public OnlineUserHolder[] getRankHolders() {
		if (rankHolders == null) {
			rankHolders = new OnlineUserHolder[3];
			rankHolders[0] = new OnlineUserHolder(getRankViews()[0], context);
			rankHolders[1] = new OnlineUserHolder(getRankViews()[1], context);
			rankHolders[2] = new OnlineUserHolder(getRankViews()[2], context);
		}
		return rankHolders;
	}

	public ImageView getAttrLeftIcon() {
		if (attrLeftIcon == null) {
			attrLeftIcon = (ImageView) itemView.findViewById(R.id.icon_attr_left);
		}
		return attrLeftIcon;
	}

	public TextView getAttrName() {
		if (attrName == null) {
			attrName = (TextView) itemView.findViewById(R.id.tv_attr_name);
		}
		return attrName;
	}

	public ViewGroup getAttrLayout() {
		if (attrLayout == null) {
			attrLayout = (ViewGroup) itemView.findViewById(R.id.layout_rank_list_attr);
		}
		return attrLayout;
	}

	public TextView getRankNum() {
		if (rankNum == null) {
			rankNum = (TextView) itemView.findViewById(R.id.rank_list_num);
		}
		return rankNum;
	}

	public void bindTags(List<String> tags) {
		// Created lazily, so rows that never show tags never build an adapter; getTagsLayout() is
		// called here, which also finds the tags container at that point.
		if (tagAdapter == null) {
			tagAdapter = new UserTagAdapter(context, getTagsLayout(), UserTagAdapter.TYPE_LIST, UserTagAdapter.STYLE_GRADIENT_ALT);
		}
		// Later binds reuse the same adapter and only pass in the new list; the adapter is never
		// re-created, whatever the list holds.
		tagAdapter.setTags(tags);
	}

	public ImageView getHeadImage() {
		if (headImage == null) {
			headImage = (ImageView) itemView.findViewById(R.id.img_online_user_head);
		}
		return headImage;
	}

	public ImageView getGenderIcon() {
		if (genderIcon == null) {
			genderIcon = (ImageView) itemView.findViewById(R.id.online_user_gender);
		}
		return genderIcon;
	}

	public TextView getNickName() {
		if (nickName == null) {
			nickName = (TextView) itemView.findViewById(R.id.tv_user_nick_name);
		}
		return nickName;
	}

	public TextView getAge() {
		if (ageText == null) {
			ageText = (TextView) itemView.findViewById(R.id.online_user_age);
		}
		return ageText;
	}

	public TextView getHoroscope() {
		if (horoscopeText == null) {
			horoscopeText = (TextView) itemView.findViewById(R.id.online_user_horoscope);
		}
		return horoscopeText;
	}

	public ImageView getChargeRateIcon() {
		if (chargeRateIcon == null) {
			chargeRateIcon = (ImageView) itemView.findViewById(R.id.online_user_charge_rate);
		}
		return chargeRateIcon;
	}

	public ImageView getVipIcon() {
		if (vipIcon == null) {
			vipIcon = (ImageView) itemView.findViewById(R.id.online_user_vip);
		}
		return vipIcon;
	}

	public ImageView getSoundIcon() {
		if (soundIcon == null) {
			soundIcon = (ImageView) itemView.findViewById(R.id.online_user_sound);
		}
		return soundIcon;
	}

	public TextView getDescription() {
		if (descriptionText == null) {
			descriptionText = (TextView) itemView.findViewById(R.id.online_user_description);
		}
		return descriptionText;
	}

	public ViewGroup getTagsLayout() {
		if (tagsLayout == null) {
			tagsLayout = (ViewGroup) itemView.findViewById(R.id.online_user_tags);
		}
		return tagsLayout;
	}
}
