/*
 * Shows the online user list, where same-city users form a group with a count header and may be
 * replaced by a single empty-state row. The adapter renders a private copy, displayedUsers, which
 * notifyDataSetChanged refills from the caller's users list before redrawing. Each real user row
 * shows avatar, gender and voice icons, VIP coloring, a charge-rate badge, description, age,
 * horoscope and tags, and opens PersonHomeActivity on click. A UserRemarkReceiver registered in
 * the constructor pushes remark changes through onEvent, and the owner must call
 * unregisterReceiver to stop receiving them.
 */
package com.drasatia.talk.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.activity.PersonHomeActivity;
import com.drasatia.talk.viewholder.OnlineUserHolder;
import com.drasatia.talk.callback.EventListener;
import com.drasatia.talk.entity.OnlineUser;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.receiver.UserRemarkReceiver;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.drasatia.talk.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OnlineUserAdapter extends BaseAdapter implements EventListener {

	private final int VIEW_TYPE_USER = 1;
	private final int VIEW_TYPE_EMPTY = 2;

	private List<OnlineUser> users;
	// Users displayed by the list view.
	private List<OnlineUser> displayedUsers;
	private LayoutInflater inflater;
	private Context context;

	private UserRemarkReceiver userReceiver;

	private DisplayImageOptions maleOptions;
	private DisplayImageOptions femaleOptions;

	private BaseActivity activity;

	/**
	 * Number inserted into the same-city header text; set it before the list draws the first
	 * same-city row.
	 */
	private int sameCityCount;

	public OnlineUserAdapter(BaseActivity activity, List<OnlineUser> users) {
		this.users = users;
		displayedUsers = new ArrayList<OnlineUser>();
		if (this.users != null) {
			displayedUsers.addAll(this.users);
		}
		context = JuziApplication.mContext;
		this.activity = activity;

		inflater = LayoutInflater.from(context);

		maleOptions = ImageOptionsFactory.getMaleHeadOptions();
		femaleOptions = ImageOptionsFactory.getFemaleHeadOptions();

		userReceiver = new UserRemarkReceiver(this);
		UserRemarkReceiver.register(userReceiver);
	}

	public int getSameCityCount() {
		return sameCityCount;
	}

	public void setSameCityCount(int sameCityCount) {
		this.sameCityCount = sameCityCount;
	}

	@Override
	public void notifyDataSetChanged() {
		// Refills the copy before the redraw, so edits made to users take effect only through this
		// call.
		if (displayedUsers != null && users != null) {
			displayedUsers.clear();
			displayedUsers.addAll(users);
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return displayedUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return displayedUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		int type;
		// Only a same-city entry without a user becomes the empty-state row; every other entry
		// uses the user layout.
		switch (displayedUsers.get(position).getOnlineListType()) {
			case UserBasic.ONLINE_USER_TYPE_SAME_CITY:
				type = displayedUsers.get(position).getUser() == null ? VIEW_TYPE_EMPTY
						: VIEW_TYPE_USER;
				break;
			default:
				type = VIEW_TYPE_USER;
				break;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		OnlineUser onlineUser = displayedUsers.get(position);
		// Despite its name, this holds the entry one position above, so a row can be compared with
		// the row before it.
		OnlineUser nextUser = null;
		if (position > 0) {
			nextUser = displayedUsers.get(position - 1);
		}
		OnlineUserHolder holder;
		if (convertView == null) {
			// The layout is chosen only on inflation; after that, the list recycles views by view
			// type, so a row gets back the layout of its own type.
			if (getItemViewType(position) == VIEW_TYPE_USER) {
				convertView = inflater.inflate(R.layout.layout_online_user_item, null);
			} else if (getItemViewType(position) == VIEW_TYPE_EMPTY) {
				convertView = inflater.inflate(R.layout.layout_online_empty_item, null);
			} else {
				convertView = inflater.inflate(R.layout.layout_online_user_item, null);
			}
			holder = new OnlineUserHolder(convertView, context);
			convertView.setTag(holder);
		} else {
			holder = (OnlineUserHolder) convertView.getTag();
		}

		// Reset on every bind because recycled rows may still show a header or divider from
		// another position.
		holder.getDivider().setVisibility(View.GONE);
		holder.getTitleLayout().setVisibility(View.GONE);

		UserBasic user = null;

		if (onlineUser != null) {

			user = onlineUser.getUser();
			// The header appears only on the first row, and only when that row is same-city; a
			// divider marks each place where the list type differs from the row above.
			if (nextUser == null) {
				if (onlineUser.getOnlineListType() == UserBasic.ONLINE_USER_TYPE_SAME_CITY) {
					holder.getTitleLayout().setVisibility(View.VISIBLE);
					holder.getTitleText().setText(
							String.format(activity.getString(R.string.onlineSameCityTitle), sameCityCount));
				}
			} else {
				if (onlineUser.getOnlineListType() != nextUser.getOnlineListType()) {
					holder.getDivider().setVisibility(View.VISIBLE);
				}
			}
		}

		Resources res = context.getResources();
		if (user != null) { // user exists
			Drawable genderIcon;
			int soundIcon;

			switch (user.getGender()) {

				// Only male users get the male options and icons; GENDER_DEFAULT and any other
				// value fall through to the female set.
				case UserBasic.GENDER_MALE:
					ImageLoader.getInstance().displayImage(user.getHeaderThumb(), holder.getHeadImage(),
							maleOptions);
					genderIcon = res.getDrawable(R.drawable.ic_online_gender_male);
					soundIcon = R.drawable.ic_online_voice_male;
					break;
				case UserBasic.GENDER_DEFAULT:
				default:
					ImageLoader.getInstance().displayImage(user.getHeaderThumb(), holder.getHeadImage(),
							femaleOptions);
					genderIcon = res.getDrawable(R.drawable.ic_online_gender_female);
					soundIcon = R.drawable.ic_online_voice;
					break;
			}

			holder.getGenderIcon().setImageDrawable(genderIcon);

			holder.getNickName().setText(user.getDisplayName());

			int color;
			if (user.getMember()) {
				color = res.getColor(R.color.textColorVip);
				holder.getVipIcon().setVisibility(View.VISIBLE);
			} else {
				color = res.getColor(R.color.textColorNormal);
				holder.getVipIcon().setVisibility(View.GONE);
			}
			holder.getNickName().setTextColor(color);

			if (user.getChargeRate() > 0) {
				holder.getChargeRateIcon().setVisibility(View.VISIBLE);
			} else {
				holder.getChargeRateIcon().setVisibility(View.GONE);
			}


			String desc = user.getDescription().trim();
			if (TextUtils.isEmpty(desc)) {
				holder.getDescription().setVisibility(View.GONE);
			} else {
				holder.getDescription().setVisibility(View.VISIBLE);
				holder.getDescription().setText(desc);
			}

			if (user.getHasRecord())
				holder.getSoundIcon().setVisibility(View.VISIBLE);
			else
				holder.getSoundIcon().setVisibility(View.GONE);

			holder.getSoundIcon().setImageResource(soundIcon);

			holder.getAge().setText(user.getAgeDisplay());
			holder.getHoroscope().setText(user.getHoroscope());

			holder.getHoroscope().setCompoundDrawablesWithIntrinsicBounds(
					context.getResources().getDrawable(
							ToastUtil.getHoroscopeIconRes(user.getHoroscope())), null, null,
					null);

			List<String> tags = user.getTags();
			if (tags == null || tags.size() == 0) {

				holder.getTagsLayout().setVisibility(View.GONE);
			} else {
				holder.getTagsLayout().setVisibility(View.VISIBLE);
				holder.bindTags(tags);
			}

			// Only user rows get a click listener; empty-state rows have none.
			convertView.setOnClickListener(new UserClickListener(user));
		} else {
			if (onlineUser != null && onlineUser.getOnlineListType() == UserBasic.ONLINE_USER_TYPE_SAME_CITY) {
				// Shows a fixed empty-state message on the same-city empty row.
				holder.getEmptyContentText().setText("暂无同城用户");
			}

		}
		return convertView;
	}

	/**
	 * Call this when the adapter's screen goes away; after that, onEvent is no longer driven by
	 * the receiver.
	 */
	public void unregisterReceiver() {
		UserRemarkReceiver.unregister(userReceiver);
		userReceiver = null;
	}

	@Override
	public void onEvent(long chatId, String remark) {
		try {
			// Scans the displayed copy for the user whose id matches chatId, sets the remark on
			// that shared UserBasic, and stops at the first match.
			for (int i = 0; i < displayedUsers.size(); i++) {
				UserBasic basic = displayedUsers.get(i).getUser();
				if (basic != null && basic.getUserId() == chatId) {
					basic.setRemark(remark);
					// Calls the superclass version so displayedUsers is not rebuilt from users;
					// the changed object is already in the displayed copy.
					super.notifyDataSetChanged();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Captures the row's user at bind time, so a click opens the profile of the user last bound to
	 * that view.
	 */
	class UserClickListener implements View.OnClickListener {

		private UserBasic user;

		public UserClickListener(UserBasic u) {
			this.user = u;
		}

		@Override
		public void onClick(View v) {
			// Go to person home
			Intent intent = PersonHomeActivity.createIntent(activity, user);
			activity.startActivity(intent);
		}
	}

}
