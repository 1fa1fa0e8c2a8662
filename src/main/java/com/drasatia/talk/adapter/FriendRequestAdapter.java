/*
 * Lists friend requests as rows with an avatar, a gender and age badge, an unread count, the
 * comment and an accept button. In sent mode the send time replaces the button. Rows come from
 * visibleRequests, a copy of the caller's requests list that is refreshed only inside
 * notifyDataSetChanged, so edits to requests appear only after that call. The constructor
 * registers a UserRemarkReceiver that forwards remark changes to onEvent, and release unregisters
 * it. Tapping accept posts a pass request through AcceptCallHandler; tapping the row opens the
 * detail page.
 */
package com.drasatia.talk.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.activity.CallApplyTabActivity;
import com.drasatia.talk.activity.FragmentContainerActivity;
import com.drasatia.talk.viewholder.CallApplyViewHolder;
import com.drasatia.talk.callback.EventListener;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.entity.FriendRequest;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.model.PageType;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.AcceptCallHandler;
import com.drasatia.talk.receiver.UserRemarkReceiver;
import com.drasatia.talk.util.DateUtil;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.drasatia.talk.util.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FriendRequestAdapter extends BaseAdapter implements EventListener {

	/**
	 * When true, rows show the reply time and hide the accept button, and detail pages open with
	 * the second-page request code.
	 */
	private boolean sentMode;
	private Context context;
	private BaseActivity activity;
	private ResponseListener callback;
	private LayoutInflater inflater;
	/**
	 * requests is the caller's list and is also handed to AcceptCallHandler; visibleRequests is
	 * the adapter's own copy, which getCount and getView read.
	 */
	private List<FriendRequest> requests;
	private List<FriendRequest> visibleRequests;
	private DisplayImageOptions maleOptions;
	private DisplayImageOptions femaleOptions;
	private UserRemarkReceiver receiver;

	public FriendRequestAdapter(BaseActivity activity, ResponseListener callback, List<FriendRequest> requests) {
		this.requests = requests;
		visibleRequests = new ArrayList<FriendRequest>();
		if (null != requests) {
			visibleRequests.addAll(this.requests);
		}
		// The application context is used for inflating views and for colours; activity is kept
		// for drawables, the loading indicator and starting activities.
		context = JuziApplication.mContext;
		this.activity = activity;
		this.callback = callback;
		inflater = LayoutInflater.from(context);
		maleOptions = ImageOptionsFactory.getMaleHeadOptions();
		femaleOptions = ImageOptionsFactory.getFemaleHeadOptions();

		// Because the receiver is registered here, each instance needs a matching release call.
		receiver = new UserRemarkReceiver(this);
		UserRemarkReceiver.register(receiver);
	}

	/**
	 * Takes effect on the next bind and does not refresh the list.
	 */
	public void setSentMode(boolean sentMode) {
		this.sentMode = sentMode;
	}

	@Override
	public void notifyDataSetChanged() {
		// The copy is resynced only when both lists exist. After release has cleared
		// visibleRequests, a later call refills it from requests.
		if (null != visibleRequests && null != requests) {
			visibleRequests.clear();
			visibleRequests.addAll(requests);
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Counts the copy rather than requests, so rows added to requests appear only after
		// notifyDataSetChanged.
		return visibleRequests.size();
	}

	@Override
	public Object getItem(int position) {
		return visibleRequests.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendRequest r = visibleRequests.get(position);
		CallApplyViewHolder holder;
		String genderAgeStr;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_call_apply, null);
			holder = new CallApplyViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CallApplyViewHolder) convertView.getTag();
		}
		UserBasic userInfo = r.getUserInfo();
		// Rows without user info are blanked and lose their listeners, so a recycled view does not
		// keep an old click target.
		if (null != userInfo) {
			// 更新未读数
			if (r.getNewCount() > 0) {
				// The badge shows the raw count, for example 3 as "3", and is hidden when the
				// count is zero or less.
				holder.getUnreadNum().setVisibility(View.VISIBLE);
				holder.getUnreadNum().setText(r.getNewCount() + "");
			} else {
				holder.getUnreadNum().setVisibility(View.GONE);
			}
			// An empty comment falls back to a default request sentence.
			if (ToastUtil.isEmpty(r.getComment())) {
				holder.getContent().setText("向您申请通话权限");
			} else {
				holder.getContent().setText(r.getComment());
			}
			int color;
			Resources res = context.getResources();
			// Members get the VIP text colour and badge; everyone else gets the normal colour with
			// the badge hidden.
			if (userInfo.getMember()) {
				color = res.getColor(R.color.textColorVip);
				holder.getVip().setVisibility(View.VISIBLE);
			} else {
				color = res.getColor(R.color.textColorNormal);
				holder.getVip().setVisibility(View.GONE);
			}
			holder.getContact().setTextColor(color);
			holder.getContact().setText(userInfo.getDisplayName());
			// Sent requests show the newest reply time, read as epoch milliseconds and formatted
			// to the minute, and hide the accept button.
			if (sentMode) {
				holder.getApplyTime().setText(DateUtil.formatDate("yyyy-MM-dd HH:mm", new Date(r.getNewReplyTime())));
				holder.getApplyTime().setVisibility(View.VISIBLE);
				holder.getAccept().setVisibility(View.GONE);
			} else {
				holder.getApplyTime().setVisibility(View.GONE);
				holder.getAccept().setVisibility(View.VISIBLE);
			}

			// 更新性别
			Drawable icon = null;
			// Only 1 and 2 get a gender background and icon. Any other value leaves icon null, so
			// no gender drawable is drawn.
			switch (userInfo.getGender()) {
				// GENDER_MALE and GENDER_FEMAL each use their own avatar options and badge.
				// default loads the thumbnail with the loader's default options and clears the
				// badge background.
				case UserBasic.GENDER_MALE:
					ImageLoader.getInstance().displayImage(userInfo.getHeaderThumb(), holder.getUserHead(), maleOptions);
					holder.getGenderAge().setBackgroundResource(R.drawable.male_background);
					icon = activity.getResources().getDrawable(R.drawable.ic_gender_m);

					break;
				case UserBasic.GENDER_FEMAL:
					ImageLoader.getInstance().displayImage(userInfo.getHeaderThumb(), holder.getUserHead(), femaleOptions);
					holder.getGenderAge().setBackgroundResource(R.drawable.female_background);
					icon = activity.getResources().getDrawable(R.drawable.ic_gender_f);
					break;
				default:
					ImageLoader.getInstance().displayImage(userInfo.getHeaderThumb(), holder.getUserHead());
					holder.getGenderAge().setBackgroundResource(0);
					break;
			}
			genderAgeStr = "" + userInfo.getAge();
			holder.getGenderAge().setText(genderAgeStr);
			// This runs even when icon is null, so a recycled row drops the previous icon.
			holder.getGenderAge().setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
			
			// One listener serves both the accept button and the whole row; onClick tells them
			// apart by view id.
			FriendRequestClickListener listener = new FriendRequestClickListener(r, position);
			holder.getAccept().setOnClickListener(listener);
			convertView.setOnClickListener(listener);
		} else {
			holder.getContact().setText("");
			holder.getContent().setText("");
			holder.getAccept().setVisibility(View.GONE);
			holder.getAccept().setOnClickListener(null);
			convertView.setOnClickListener(null);
		}

		return convertView;
	}

	/**
	 * Unregisters the remark receiver and empties the visible copy. requests is left as is, so
	 * getCount returns 0 until notifyDataSetChanged runs again.
	 */
	public void release() {
		UserRemarkReceiver.unregister(receiver);
		receiver = null;
		if (null != visibleRequests) {
			visibleRequests.clear();
		}
	}

	/**
	 * Sets the remark on the first row whose user id matches. super.notifyDataSetChanged is used
	 * so visibleRequests is not reloaded from requests. Rows without user info are skipped; other
	 * exceptions are printed and swallowed.
	 */
	@Override
	public void onEvent(long userId, String remark) {
		try {
			for (int i = 0; i < visibleRequests.size(); i++) {
				UserBasic user = visibleRequests.get(i).getUserInfo();
				if (null != user && user.getUserId() == userId) {
					user.setRemark(remark);
					super.notifyDataSetChanged();
					return;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Captures the request, its user and the row position at bind time.
	 */
	class FriendRequestClickListener implements View.OnClickListener {
	    private FriendRequest request;
        private UserBasic user;
        private int position;

        public FriendRequestClickListener(FriendRequest request, int position) {
            this.request = request;
            user = request.getUserInfo();
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A click from the accept button has the id call_apply_accept; any other view, meaning
            // the row itself, opens the detail page.
            switch (v.getId()) {
                case R.id.call_apply_accept:
                    // The loading indicator is shown before the post. AcceptCallHandler receives
                    // requests and position along with the endpoint.
                    activity.showCancelableLoading(false, null);
                    RequestParams params = new RequestParams();
                    params.put("userId", user.getUserId());
                    AppClient.getInstance(context).post(ApiEndpoint.USERS_ME_FRIENDS_PASS.getPath(),
                            params, new AcceptCallHandler(activity, callback, requests, position, ApiEndpoint.USERS_ME_FRIENDS_PASS));
                    break;
                default:
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("friend_request", request);
                    bundle.putBoolean("is_send_apply", sentMode);
                    Intent intent = FragmentContainerActivity.createIntent(context, PageType.CALL_APPLY_DETAIL, bundle);
                    // The request code tells the tab activity which page the result belongs to.
                    int requestCode = sentMode ? CallApplyTabActivity.REQUEST_CODE_SECOND_PAGE : CallApplyTabActivity.REQUEST_CODE_FIRST_PAGE;
                    activity.startActivityForResult(intent, requestCode);
                    break;
            }
        }
	}
}
