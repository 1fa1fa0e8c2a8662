/*
 * Opens the profile screen of a status's author when the avatar on its row is tapped, building the
 * intent from that status's user info and starting it through the adapter's activity.
 */
package com.drasatia.talk.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.drasatia.talk.activity.PersonHomeActivity;
import com.drasatia.talk.entity.DailyStatusRes;

class AvatarClickListener implements OnClickListener {
    final DailyStatusRes status;
    final DailyStatusAdapter adapter;

    AvatarClickListener(DailyStatusAdapter adapter, DailyStatusRes status) {
        this.adapter = adapter;
        this.status = status;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.startActivity(PersonHomeActivity.createIntent(adapter.activity, status.getUserBasic()));
    }
}
