/*
 * Drops the cached envelope for a message and redraws the chat list so that message is drawn
 * again.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.adapter.ChatMessageAdapter;
import com.drasatia.talk.entity.HongbaoRes;

class HongbaoMessageUpdater implements Runnable {

    final HongbaoRes res;

    final ChatUserActivity activity;

    HongbaoMessageUpdater(ChatUserActivity activity, HongbaoRes res) {
        this.activity = activity;
        this.res = res;
    }

    @Override
    public void run() {
        ((ChatMessageAdapter) activity.messageAdapter).removeHongbaoCache(res.getMsgId());
        // The cast needs messageAdapter to be a ChatMessageAdapter; any other adapter type throws
        // ClassCastException.
        activity.messageAdapter.notifyDataSetChanged();
    }

}
