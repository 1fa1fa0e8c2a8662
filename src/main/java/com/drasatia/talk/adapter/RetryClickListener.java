/*
 * Re-sends a failed status from its row. It restarts the upload-then-send chain through
 * DailyStatusAdapter.uploadImages, and hides the row's resend and delete buttons at once without
 * waiting for the result.
 */
package com.drasatia.talk.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.drasatia.talk.viewholder.DailyStatusViewHolder;
import com.drasatia.talk.entity.DailyStatusRes;

class RetryClickListener implements OnClickListener {
    final DailyStatusRes status;
    final DailyStatusViewHolder holder;
    final DailyStatusAdapter adapter;

    RetryClickListener(DailyStatusAdapter adapter, DailyStatusRes status, DailyStatusViewHolder holder) {
        this.adapter = adapter;
        this.status = status;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.uploadImages(status);
        holder.getResend().setVisibility(View.GONE);
        holder.getDelete().setVisibility(View.GONE);
    }
}
