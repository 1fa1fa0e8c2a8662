/*
 * Opens the home page of the user bound to a normal rank row, building and starting the intent
 * with the adapter's package-visible activity.
 */
package com.drasatia.talk.adapter;

import android.view.View;

import com.drasatia.talk.activity.PersonHomeActivity;
import com.drasatia.talk.entity.UserBasic;

class RankItemClickListener implements View.OnClickListener {

    final RankListAdapter adapter;

    final UserBasic user;

    RankItemClickListener(RankListAdapter adapter, UserBasic user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.startActivity(PersonHomeActivity.createIntent(adapter.activity, user));
    }
}
