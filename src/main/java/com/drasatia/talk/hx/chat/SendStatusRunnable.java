package com.drasatia.talk.hx.chat;

import android.view.View;

import com.easemob.chat.EMMessage;

/**
 * Shows a message's send (or download) status on its row, then redraws the list. For image rows
 * contentText is the percent label; text rows keep their text. Views a layout lacks stay null.
 */
class SendStatusRunnable implements Runnable {
    final ChatAdapter adapter;
    final EMMessage message;
    final ChatAdapter.ViewHolder holder;

    SendStatusRunnable(ChatAdapter adapter, EMMessage message, ChatAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.message = message;
        this.holder = holder;
    }

    @Override
    public void run() {
        boolean image = message.getType() == EMMessage.Type.IMAGE;
        boolean inProgress = message.status == EMMessage.Status.INPROGRESS;
        if (holder.progressBar != null)
            holder.progressBar.setVisibility(inProgress ? View.VISIBLE : View.GONE);
        if (holder.statusIcon != null)
            holder.statusIcon.setVisibility(message.status == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
        if (image && holder.contentText != null) {
            holder.contentText.setVisibility(inProgress ? View.VISIBLE : View.GONE);
            holder.contentText.setText(message.progress + "%");
        }
        adapter.notifyDataSetChanged();
    }
}
