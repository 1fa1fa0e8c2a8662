/*
 * Opens the profile screen of a comment's sender when its avatar is tapped. It builds the intent
 * with PersonHomeActivity.createIntent and starts it from the adapter's activity.
 */
package com.drasatia.talk.adapter;

import android.view.View;

import com.drasatia.talk.activity.PersonHomeActivity;
import com.drasatia.talk.entity.DailyStatusComment;

class DetailHeaderClickListener implements View.OnClickListener {

    final DailyDetailCommentAdapter adapter;

    /**
     * The comment that was bound when this listener was created.
     */
    final DailyStatusComment comment;

    DetailHeaderClickListener(DailyDetailCommentAdapter adapter,DailyStatusComment comment) {
        super();
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.startActivity(PersonHomeActivity.createIntent(adapter.activity,comment.getUserBasicFrom()));
    }
}
