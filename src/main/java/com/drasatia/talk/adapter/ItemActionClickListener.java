/*
 * Handles the more button on a status row. It records ACTION_STATUS, the status, its list position
 * and the row view on the adapter, then forwards the click to the listener given to the adapter's
 * constructor.
 */
package com.drasatia.talk.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.drasatia.talk.entity.DailyStatusRes;

class ItemActionClickListener implements OnClickListener {
    final DailyStatusRes status;
    final int position;
    final View view;
    final DailyStatusAdapter adapter;

    ItemActionClickListener(DailyStatusAdapter adapter, DailyStatusRes status, int position, View view) {
        this.adapter = adapter;
        this.status = status;
        this.position = position;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        adapter.commentAction = DailyStatusAdapter.ACTION_STATUS;
        adapter.setSelectedStatus(status);
        adapter.setPosition(position);
        adapter.setAnchorView(view);
        // The selection is stored first so the forwarded listener can read it from the adapter.
        adapter.moreClickListener.onClick(v);
    }
}
