/*
 * Renders a ranked list of guard entries in the shared rank-list row layout: rank number, a
 * nickname colored and marked by membership, the avatar and the guard value. The list is held by
 * reference, and each row's holder is created once and cached in the view's tag.
 */
package com.drasatia.talk.adapter;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.viewholder.OnlineUserHolder;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.UserGuardRes;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UserGuardListAdapter extends BaseAdapter {
	
	private BaseActivity activity;
	
	private List<UserGuardRes> guards;

	public UserGuardListAdapter(BaseActivity activity, List<UserGuardRes> guards) {
		this.activity = activity;
		this.guards = guards;
	}

	@Override
	public int getCount() {
		return guards.size();
	}

	@Override
	public Object getItem(int index) {
		return guards.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {

		OnlineUserHolder onlineUserHolder = null;
		if (contentView == null) {
			contentView = View.inflate(activity,
					R.layout.item_rank_list_normal, null);
			// The holder also receives the activity, unlike the other holders in these adapters,
			// which get only the view.
			onlineUserHolder = new OnlineUserHolder(contentView, activity);
			contentView.setTag(onlineUserHolder);
		} else {
			onlineUserHolder = (OnlineUserHolder) contentView.getTag();
		}

		// Every field used below is set on each call, so a recycled row never keeps an earlier
		// entry's rank, color, icon or text.
		final UserGuardRes userGuardRes = guards.get(position);
		

		// The rank shown below is the zero-based offset plus one, so offset 0 displays "1";
		// concatenation turns the long sum into text.
		Resources r = activity.getResources();
		int textColor = 0;

		// set Rank num
		onlineUserHolder.getRankNum().setText((userGuardRes.getOffset() + 1L)+"");

		// set Name
		if (userGuardRes.isMember()) {
			// Members get the VIP text color and icon, and everyone else gets the normal color
			// with the icon set to GONE, which also resets a recycled row.
			textColor = r.getColor(R.color.textColorVip);
			onlineUserHolder.getVipIcon().setVisibility(View.VISIBLE);
		} else {
			textColor = r.getColor(R.color.textColorNormal);
			onlineUserHolder.getVipIcon().setVisibility(View.GONE);
		}
		
		onlineUserHolder.getNickName().setTextColor(textColor);
		onlineUserHolder.getNickName().setText(userGuardRes.getNickName());
		


		// set Head
		ImageLoader.getInstance().displayImage(userGuardRes.getHeaderThumb(), onlineUserHolder.getHeadImage(), ImageOptionsFactory.getAvatarOptions(UserBasic.GENDER_DEFAULT));

		// set Guard
		onlineUserHolder.getAttrLayout().setVisibility(View.VISIBLE);
		// The attribute area is forced visible with its left icon hidden, and shows the guard
		// value after its label.
		onlineUserHolder.getAttrLeftIcon().setVisibility(View.GONE);
		onlineUserHolder.getAttrName().setText("守护值:" + userGuardRes.getGuardValue());

		return contentView;
	}

}
