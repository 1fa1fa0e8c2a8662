/*
 * Sends a like for a status when its praise button is tapped. It posts to the DAILY_PRAISE
 * endpoint with the status id filled into the path, and leaves it to PraiseResponseCallback to
 * update the status, the database and the row. The holder is kept so that callback can redraw this
 * row.
 */
package com.drasatia.talk.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.drasatia.talk.viewholder.DailyStatusViewHolder;
import com.drasatia.talk.entity.DailyStatusPraiseRes;
import com.drasatia.talk.entity.DailyStatusRes;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;

class PraiseClickListener implements OnClickListener {
    final DailyStatusPraiseRes praise;
    final DailyStatusRes status;
    final DailyStatusViewHolder holder;
    final DailyStatusAdapter adapter;

    PraiseClickListener(DailyStatusAdapter adapter, DailyStatusPraiseRes praise, DailyStatusRes status, DailyStatusViewHolder holder) {
        this.adapter = adapter;
        this.praise = praise;
        this.status = status;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // A tap does nothing if the praise info captured at bind time already says liked. Null
        // praise info means nothing is known yet, so the post is sent.
        if (null == praise || !praise.isPraise()) {
            AppClient.getInstance(adapter.activity).post(String.format(ApiEndpoint.DAILY_PRAISE.getPath(), status.getDailyStatusId()),
                    null, new SynchronousResponseHandler(adapter.activity, new PraiseResponseCallback(this)));
        }
    }
}
