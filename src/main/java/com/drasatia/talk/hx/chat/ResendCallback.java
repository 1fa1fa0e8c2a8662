package com.drasatia.talk.hx.chat;

import com.easemob.chat.EMMessage;

/**
 * Answer of a resend: as a first send, and while it runs the row also shows the percent sent.
 * May be called on any thread.
 */
class ResendCallback extends SendCallback {

    ResendCallback(ChatAdapter adapter, EMMessage message, long start, ChatAdapter.ViewHolder holder) {
        super(adapter, message, start, holder);
    }

    @Override
    public void onProgress(int progress, String status) {
        message.progress = progress;
        adapter.updateSendStatus(message, holder);
    }
}
