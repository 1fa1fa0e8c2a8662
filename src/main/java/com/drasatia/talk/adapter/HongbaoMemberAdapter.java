/*
 * Lists the members who claimed a hongbao, each row showing avatar, name, claim time and amount.
 * getView inflates item_chat_room_hongbao_info only for new rows and keeps the four child views in
 * a HongbaoViewHolder stored as the row's tag. It rebinds all four fields on every call so that
 * reused rows show the current member.
 */
package com.drasatia.talk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.talk.R;
import com.drasatia.talk.entity.HongbaoMemberRes;
import com.drasatia.talk.util.DateUtil;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class HongbaoMemberAdapter extends BaseAdapter{
	
	private List<HongbaoMemberRes> members;
	private Context context;
	
	public HongbaoMemberAdapter(Context context,
			List<HongbaoMemberRes> members) {
		this.context = context;
		this.members = members;
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HongbaoViewHolder holder ;
		if (null == convertView) {
			holder = new HongbaoViewHolder();
			convertView = View.inflate(context, R.layout.item_chat_room_hongbao_info, null);
			holder.headImage = (ImageView) convertView.findViewById(R.id.img_item_chat_room_hongbao_head);
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_item_chat_room_hongbao_info_date);
			holder.moneyView = (TextView) convertView.findViewById(R.id.tv_item_chat_room_hongbao_info_money);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_chat_room_hongbao_info_name);
			convertView.setTag(holder);
		}else{
			// Reused rows were built by this method, so their tag is always a HongbaoViewHolder.
			holder = (HongbaoViewHolder) convertView.getTag();
		}
		HongbaoMemberRes member = members.get(position);
		ImageLoader.getInstance().displayImage(member.getHeaderThumb(), holder.headImage, ImageOptionsFactory.getDefaultOptions());
		// The claim time is passed to Date as milliseconds since the epoch and printed with year,
		// month, day and 24-hour time, so 2 pm prints as 14:00:00.
		holder.dateView.setText(DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", new Date(member.getClaimTime())));
		holder.nameView.setText(member.getUserName());
		// The amount is joined to the 元 suffix by string concatenation, so its digits appear
		// exactly as the amount's own text form.
		holder.moneyView.setText(member.getAmount() + "元");
		return convertView;
	}

	/**
	 * Caches the row's child views so that findViewById runs only once per inflated row.
	 */
	private class HongbaoViewHolder{
		private ImageView headImage;
		private TextView nameView;
		private TextView dateView;
		private TextView moneyView;
	}
}
