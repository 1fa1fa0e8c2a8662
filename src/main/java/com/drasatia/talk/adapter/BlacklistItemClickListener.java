/*
 * Opens the profile page of the blocked user at a fixed row position. It starts the page through
 * the adapter's fragment, so the result returns to that fragment under request code 79.
 */
package com.drasatia.talk.adapter;

import android.content.Intent;
import android.view.View;

import com.drasatia.talk.activity.PersonHomeActivity;

class BlacklistItemClickListener implements View.OnClickListener {
    final BlacklistAdapter adapter;
    final int position;
    
    BlacklistItemClickListener(BlacklistAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = PersonHomeActivity.createIntent(adapter.context, adapter.items.get(position).getUserBasicInfoRes());
        adapter.callback.startActivityForResult(intent, 79);
    }
}
