/*
 * Handles taps on a comment row in the status detail screen by storing the tapped comment as the
 * activity's reply target, then offering either deletion or a reply box depending on who wrote it.
 */
package com.drasatia.talk.activity;

import android.view.View;
import android.widget.AdapterView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.adapter.DailyStatusAdapter;
import com.drasatia.talk.entity.DailyStatusComment;

class CommentItemClickListener implements AdapterView.OnItemClickListener {
    final DailyStatusDetailActivity activity;

    CommentItemClickListener(DailyStatusDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // replyTarget must be set before either branch, because the delete menu and the reply
        // input both read it later.
        activity.replyTarget = (DailyStatusComment) activity.commentAdapter.getItem(position);
        // The user's own comment opens a one-item list dialog with the "删除" entry under
        // DailyStatusAdapter.MENU_DELETE; anyone else's comment sets replyMode to 1 and opens the
        // input to answer it.
        if (activity.replyTarget.getCommentUserFrom() == JuziApplication.getUid()) {
            activity.showListDialog(DailyStatusAdapter.MENU_DELETE, null, new String[]{"删除"}, true);
        } else {
            activity.replyMode = 1;
            activity.showCommentInput();
        }
    }
}
