/*
 * Handles the server's reply to a praise request for one status row, using PraiseClickListener2's
 * fields to reach the status and view holder. On success it stores the returned praise data on the
 * status. It then updates the count, icon and praiser list directly on the holder, with no full
 * adapter refresh. On failure it shows a toast.
 */
package com.drasatia.talk.adapter;

import android.view.View;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.DailyStatusPraiseModel;
import com.drasatia.talk.entity.DailyStatusPraiseRes;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.util.ToastUtil;

class PraiseResponseListener implements ResponseListener {
	final PraiseClickListener2 parent;

	PraiseResponseListener(PraiseClickListener2 parent) {
		this.parent = parent;
	}

	@Override
	public void onSuccess(String response) {
		DailyStatusPraiseModel dailyStatusPraiseModel = DailyStatusPraiseModel
				.parse(response, DailyStatusPraiseModel.class);
		// A response that cannot be parsed into a model changes nothing.
		if (dailyStatusPraiseModel != null) {
			// 校正
			DailyStatusPraiseRes dailyStatusPraise = dailyStatusPraiseModel
					.getDailyStatusPraise();
			// Server values replace the local ones, so the next getView of this status shows the
			// same count and praisers.
			parent.status.setDailyStatusPraiseRes(dailyStatusPraise);
			// Unlike getView, a zero count is written here as "0", and the icon is set to the
			// pressed drawable whatever isPraise says.
			parent.holder.praiseView.setText(""
					+ dailyStatusPraise.getPraiseCount());
			parent.holder.praiseView
					.setCompoundDrawablesWithIntrinsicBounds(parent.adapter.activity
							.getResources().getDrawable(
									R.drawable.daily_like_pressed), null, null,
							null);
			// Praisers are named as in DailyStatusViewHolder.bind: "我" for the signed-in user,
			// otherwise the local display name when one is found.
			parent.holder.praiseUsers.clear();
			if (dailyStatusPraise.getPraiseUser() != null) {
				for (int i = 0; i < dailyStatusPraise.getPraiseUser().size(); i++) {
					if (dailyStatusPraise.getPraiseUser().get(i).getUserId() == JuziApplication
							.getUid()) {
						dailyStatusPraise.getPraiseUser().get(i)
								.setUserName("我");
					} else {
						JuziSqliteManager mSqliteManager = JuziSqliteManager
								.initDefaultDbName();
						UserBasic userBasic = mSqliteManager
								.getUserBasicById((dailyStatusPraise
										.getPraiseUser().get(i).getUserId()));
						if (userBasic != null && userBasic.getUserId() != 0) {
							dailyStatusPraise.getPraiseUser().get(i)
									.setUserName(userBasic.getDisplayName());
						}
					}
				}
				parent.holder.praiseUsers.addAll(dailyStatusPraise
						.getPraiseUser());
			}

			// The nested list is made visible even when the praiser list ends up empty.
			parent.holder.commentList.setVisibility(View.VISIBLE);
			parent.holder.commentAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onSuccess(String response, ApiEndpoint endpoint) {
	}

	@Override
	public void onFailure(String response) {
		ToastUtil.showMessage("操作失败");
	}

	@Override
	public void onFailure(String response, ApiEndpoint endpoint) {
	}
}
