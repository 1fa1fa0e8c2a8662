package com.drasatia.talk.hx.chat;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;

/**
 * Download of a received image: the row shows the percent while it runs and the image once done.
 * May be called on any thread.
 */
class DownloadProgressCallback implements EMCallBack {
    final ChatAdapter adapter;
    final EMMessage message;
    final ChatAdapter.ViewHolder holder;

    DownloadProgressCallback(ChatAdapter adapter, EMMessage message, ChatAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.message = message;
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
        adapter.updateSendStatus(message, holder);
    }

    @Override
    public void onError(int code, String error) {
        adapter.updateSendStatus(message, holder);
    }

    @Override
    public void onProgress(int progress, String status) {
        message.progress = progress;
        adapter.updateSendStatus(message, holder);
    }
}
