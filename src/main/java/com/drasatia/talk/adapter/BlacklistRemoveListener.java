/*
 * Handles the remove button of one blacklist row. It posts the removal request for that row's
 * user, then drops the row from the shared list and asks the fragment to refresh, without waiting
 * for the response.
 */
package com.drasatia.talk.adapter;

import android.view.View;

import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;

class BlacklistRemoveListener implements View.OnClickListener {
    final BlacklistAdapter adapter;
    final int position;
    
    BlacklistRemoveListener(BlacklistAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The endpoint path is a format string filled with the user id. The context is cast to
        // BaseActivity, so the adapter must have been built with an activity context.
        AppClient.getInstance(adapter.context)
                .post(String.format(ApiEndpoint.BLACK_LIST_REMOVE.getPath(), adapter.items.get(position).getUserBasicInfoRes().getUserId()), null,
                        new SynchronousResponseHandler((BaseActivity) adapter.context, adapter.callback, ApiEndpoint.BLACK_LIST_REMOVE));
        // Removal runs as soon as post returns, using the position captured when the row was
        // bound.
        adapter.items.remove(position);
        adapter.callback.refreshAdapter();
    }

}
