package com.drasatia.talk.hx.chat;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;

/**
 * Answer of a first send: the row shows the new send status, and a success also reports how long
 * the send took. May be called on any thread.
 */
class SendCallback implements EMCallBack {
    final ChatAdapter adapter;
    final EMMessage message;
    final long start;
    final ChatAdapter.ViewHolder holder;

    SendCallback(ChatAdapter adapter, EMMessage message, long start, ChatAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.message = message;
        this.start = start;
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
        adapter.postSendDuration(message, start);
        adapter.updateSendStatus(message, holder);
    }

    @Override
    public void onError(int code, String error) {
        adapter.updateSendStatus(message, holder);
    }

    @Override
    public void onProgress(int progress, String status) {
    }
}
