/*
 * Opens the author's profile when the user name on a status row is tapped. This is the same target
 * as the avatar, and it is started through the adapter's activity.
 */
package com.drasatia.talk.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.drasatia.talk.activity.PersonHomeActivity;
import com.drasatia.talk.entity.DailyStatusRes;

class NameClickListener implements OnClickListener {
    final DailyStatusRes status;
    final DailyStatusAdapter adapter;

    NameClickListener(DailyStatusAdapter adapter, DailyStatusRes status) {
        this.adapter = adapter;
        this.status = status;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.startActivity(PersonHomeActivity.createIntent(adapter.activity, status.getUserBasic()));
    }
}
