/*
 * Holds the eight child views of one decoration cell (icon, name, price, VIP mark, cover,
 * description, in-use label and duration label) so an adapter can fill them through plain getters
 * without searching the layout again.
 */
package com.drasatia.talk.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.talk.R;

/**
 * 装饰格子
 * 
 */
public class DecorationViewHolder extends BaseViewHolder {

    /** 装饰图标 */
    private ImageView icon;
    /** 装饰名称 */
    private TextView name;
    /** 装饰价格  */
    private TextView price;
    /** 装饰是否Vip */
    private ImageView vipIcon;
    /** 装饰cover */
    private ImageView cover;
    /** 装饰介绍 */
    private TextView describe;
    
    /** 装饰是否在使用 */
    private TextView inUse;

    /** 装饰时效 */
    private TextView timeUse;
    
    /**
     * Every view is looked up eagerly here, once per holder; findViewById returns null for an id
     * the inflated layout lacks, and the matching getter then hands back null, so the layout must
     * contain each decoration_* id used below.
     */
    public DecorationViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.decoration_icon);
        price = (TextView) itemView.findViewById(R.id.decoration_price);
        inUse = (TextView) itemView.findViewById(R.id.decoration_in_use);
        vipIcon = (ImageView) itemView.findViewById(R.id.decoration_is_vip);
        timeUse = (TextView) itemView.findViewById(R.id.decoration_time_use);
        name = (TextView) itemView.findViewById(R.id.decoration_name);
        describe = (TextView) itemView.findViewById(R.id.decoration_describe);
        cover = (ImageView) itemView.findViewById(R.id.decoration_cover);
    }

    
    public ImageView getIcon() {
		return icon;
	}


	public TextView getPrice() {
		return price;
	}


	public TextView getInUse() {
		return inUse;
	}


	public ImageView getVipIcon() {
		return vipIcon;
	}


	public TextView getTimeUse() {
		return timeUse;
	}


	public TextView getName() {
		return name;
	}


	public TextView getDescribe() {
		return describe;
	}


	public ImageView getCover() {
		return cover;
	}
}
