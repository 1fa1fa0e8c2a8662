/*
 * Handles the comment button of a status row. It shows a toast and stops unless the adapter's
 * isFriend or isFollowing flag is set. Otherwise it records the status with commentType 0 and
 * opens the activity's input toolbar beside the row view.
 */
package com.drasatia.talk.adapter;

import android.view.View;

import com.drasatia.talk.activity.SomeoneDailyStatusActivity;
import com.drasatia.talk.entity.DailyStatusRes;
import com.drasatia.talk.util.ToastUtil;

class CommentClickListener implements View.OnClickListener {

	final DailyStatusAdapter3 adapter;
	final DailyStatusRes status;
	final View itemView;

	CommentClickListener(DailyStatusAdapter3 adapter, DailyStatusRes status,
			View itemView) {
		this.adapter = adapter;
		this.status = status;
		this.itemView = itemView;
	}

	@Override
	public void onClick(View v) {
		if (!adapter.isFriend && !adapter.isFollowing) {
			ToastUtil.showMessage("非好友关系不能评论");
		} else {
			adapter.selectedStatus = status;
			adapter.commentType = 0;
			((SomeoneDailyStatusActivity) adapter.activity)
					.showImToolBar(itemView);
		}
	}

}
