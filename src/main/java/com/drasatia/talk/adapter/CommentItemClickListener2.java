/*
 * Handles taps on a row of a status's nested comment list. It first records the status and the
 * tapped comment on the adapter with commentType 1. For the signed-in user's own comment it then
 * offers a one-item delete menu; for anyone else's comment it opens the activity's input toolbar
 * to reply.
 */
package com.drasatia.talk.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.activity.SomeoneDailyStatusActivity;
import com.drasatia.talk.entity.DailyStatusComment;
import com.drasatia.talk.entity.DailyStatusRes;

class CommentItemClickListener2 implements AdapterView.OnItemClickListener {

	final DailyStatusAdapter3 adapter;
	final DailyStatusRes status;
	final DailyStatusAdapter3.DailyStatusViewHolder holder;

	CommentItemClickListener2(DailyStatusAdapter3 adapter,
			DailyStatusRes status, DailyStatusAdapter3.DailyStatusViewHolder holder) {
		this.adapter = adapter;
		this.status = status;
		this.holder = holder;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		adapter.commentType = 1;
		adapter.selectedStatus = status;
		// The item comes from this row's own commentAdapter and is cast to DailyStatusComment.
		adapter.selectedComment = (DailyStatusComment) holder.commentAdapter
				.getItem(position);

		// Comparing the comment author's id with the signed-in uid decides between the menu path
		// and the reply path.
		if (adapter.selectedComment.getCommentUserFrom() == JuziApplication
				.getUid()) {
			adapter
					.activity
					.showListDialog(DailyStatusAdapter.MENU_DELETE,
							null, new String[] { "删除" }, true);
		} else {
			((SomeoneDailyStatusActivity) adapter.activity)
					.showImToolBar(view);
		}
	}

}
