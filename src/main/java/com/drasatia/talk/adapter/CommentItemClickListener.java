/*
 * Handles a tap on one comment inside a status's comment list. It first records the tapped
 * comment, its status, its position and ACTION_COMMENT on the shared adapter. It then either
 * offers a delete menu for the signed-in user's own comment or opens the reply toolbar for anyone
 * else's. The later menu or reply handling reads that selection back from the adapter, so the
 * fields must be set before either branch runs.
 */
package com.drasatia.talk.adapter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.activity.FriendDailyStatusActivity;
import com.drasatia.talk.viewholder.DailyStatusViewHolder;
import com.drasatia.talk.entity.DailyStatusComment;
import com.drasatia.talk.entity.DailyStatusRes;

class CommentItemClickListener implements OnItemClickListener {
    final DailyStatusViewHolder holder;
    final DailyStatusRes status;
    final DailyStatusAdapter adapter;

    CommentItemClickListener(DailyStatusAdapter adapter, DailyStatusViewHolder holder, DailyStatusRes status) {
        this.adapter = adapter;
        this.holder = holder;
        this.status = status;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the holder's own comment adapter, not the outer status list, so it
        // needs no shift for the reminder row.
        DailyStatusComment dailyStatusComment = (DailyStatusComment) holder.getCommentAdapter().getItem(position);
        adapter.commentAction = DailyStatusAdapter.ACTION_COMMENT;
        adapter.setSelectedStatus(status);
        adapter.setPosition(position);
        adapter.setSelectedComment(dailyStatusComment);

        // The comment's sender id is compared with the signed-in uid. The one-entry menu is tagged
        // with MENU_DELETE so the activity can tell which dialog answered.
        if (dailyStatusComment.getCommentUserFrom() == JuziApplication.getUid()) {
            adapter.activity.showListDialog(DailyStatusAdapter.MENU_DELETE, null, new String[]{"删除"}, true);
        } else {
            ((FriendDailyStatusActivity) adapter.activity).showImToolBar(view);
        }
    }
}
