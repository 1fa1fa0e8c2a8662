package com.drasatia.talk.adapter;

import android.view.View;

import com.drasatia.talk.activity.PersonHomeActivity;
import com.drasatia.talk.entity.UserBasic;

/**
 * Opens the profile of the top-three user captured when the slot was bound.
 */
class RankTopUserClickListener implements View.OnClickListener {

    final UserBasic user;
    final RankListAdapter adapter;

    RankTopUserClickListener(RankListAdapter adapter, UserBasic user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.startActivity(PersonHomeActivity.createIntent(adapter.activity, user));
    }
}
