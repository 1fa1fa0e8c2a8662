/*
 * Binds blacklist entries to rows that show the blocked user's avatar, a gender and age badge, the
 * nickname and the time of the block. Each bound row gets two listeners from this package. The
 * remove button listener posts the removal and drops the entry from items. The row listener opens
 * the user's home page. Both listeners read context, items and callback straight from this
 * adapter. The adapter implements ResponseListener, but all four of its callbacks do nothing.
 */
package com.drasatia.talk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.talk.R;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.entity.BlacklistRes;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.fragment.BlackListFragment;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.util.DateUtil;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;

public class BlacklistAdapter extends BaseAdapter implements ResponseListener {

	/**
	 * These fields are package-visible so that BlacklistItemClickListener and
	 * BlacklistRemoveListener can reach the context, the list and the fragment. items is the same
	 * list reference the caller passed in or set through setItems.
	 */
	Context				context;
	ArrayList<BlacklistRes>		items;
	BlackListFragment		callback;
	
	/**
	 * Male and female avatar display options are built once in the constructor and reused for
	 * every row.
	 */
	private DisplayImageOptions maleOptions;  
    private DisplayImageOptions femaleOptions;  

	@Override
	public Object getItem(int position) {
		return getBlacklistAt(position);
	}

	public BlacklistAdapter(Context context, ArrayList<BlacklistRes> items, BlackListFragment callback) {
		this.context = context;
		this.items = items;
		this.callback = callback;
		
        maleOptions = ImageOptionsFactory.getMaleHeadOptions();  
        femaleOptions = ImageOptionsFactory.getFemaleHeadOptions();
	}
	
	/**
	 * Replaces the list reference without calling notifyDataSetChanged, so the caller has to
	 * trigger the refresh.
	 */
	public void setItems(ArrayList<BlacklistRes> items) {
		this.items = items;
	}
	
	public ArrayList<BlacklistRes> getItems() {
		return this.items;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return null == items ? 0 : items.size();
	}

	public BlacklistRes getBlacklistAt(int position) {
		// Returns null only when the list itself is null; an out-of-range position on a non-null
		// list still throws.
		return null == items ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its child views are looked up once. Recycled rows reuse the
		// holder stored in the tag, so findViewById runs only for newly inflated rows.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_black_list, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.item_black_list_user_head);
			holder.nickname = (TextView) convertView.findViewById(R.id.item_black_list_contact);
			holder.genderAge = (TextView) convertView.findViewById(R.id.item_black_list_gender_age);
			holder.content = (TextView) convertView.findViewById(R.id.item_black_list_content);
			holder.removeButton = (Button) convertView.findViewById(R.id.item_black_list_remove);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Unlike getCount, this line assumes items is non-null and that the entry carries user
		// info.
		UserBasic userBasicInfoRes = items.get(position).getUserBasicInfoRes();
		// 更新性别
		switch (userBasicInfoRes.getGender()) {
			// GENDER_MALE gets the male options and badge; every other value falls to default and
			// is styled as female.
			case UserBasic.GENDER_MALE:
				// In both branches a banned user gets a fixed placeholder icon instead of the
				// remote thumbnail.
				if (userBasicInfoRes.isBanned()) {
					holder.avatar.setImageResource(R.drawable.ic_online_title_user);
				} else {
					ImageLoader.getInstance().displayImage(userBasicInfoRes.getHeaderThumb(), holder.avatar, maleOptions);	
				}
				holder.genderAge.setBackgroundResource(R.drawable.male_background);
				Drawable iconMale = context.getResources().getDrawable(R.drawable.ic_gender_m);
				holder.genderAge.setText("" + userBasicInfoRes.getAge());
				holder.genderAge.setCompoundDrawablesWithIntrinsicBounds(iconMale, null, null, null);
				break;
			default:
				if (userBasicInfoRes.isBanned()) {
					holder.avatar.setImageResource(R.drawable.ic_online_title_user);
				} else {
					ImageLoader.getInstance().displayImage(userBasicInfoRes.getHeaderThumb(), holder.avatar, femaleOptions);	
				}
				holder.genderAge.setBackgroundResource(R.drawable.female_background);
				Drawable iconFemale = context.getResources().getDrawable(R.drawable.ic_gender_f);
				holder.genderAge.setText("" + userBasicInfoRes.getAge());
				holder.genderAge.setCompoundDrawablesWithIntrinsicBounds(iconFemale, null, null, null);
				break;
		}
		// A banned user's nickname is also blanked.
		if (userBasicInfoRes.isBanned()) {
			holder.nickname.setText("");
		} else {
			holder.nickname.setText(userBasicInfoRes.getNickName());
		}
		// getBlacklistTime is passed to Date as epoch milliseconds and shown with date and time to
		// the second.
		holder.content.setText("拉黑时间： " + DateUtil.formatWithPattern(new Date(items.get(position).getBlacklistTime()), "yyyy-MM-dd HH:mm:ss"));
		// New listeners are built on every bind, so a recycled row always carries the position it
		// currently shows.
		holder.removeButton.setOnClickListener(new BlacklistRemoveListener(this, position));
		convertView.setOnClickListener(new BlacklistItemClickListener(this, position));

		return convertView;
	}
	
	@Override
	public void onSuccess(String content) {
		// Don't handle the case. 
	}

	@Override
	public void onSuccess(String content, ApiEndpoint endpoint) {
		// Don't handle the case. 
	}

	@Override
	public void onFailure(String content) {
	}

	@Override
	public void onFailure(String content, ApiEndpoint endpoint) {
	}
	
    /**
     * Caches a row's child views in the row's tag.
     */
    private class ViewHolder {
    	ImageView avatar;
        TextView nickname;
        TextView genderAge;
        TextView content;
        Button removeButton;
    }
}
