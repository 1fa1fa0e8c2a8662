/*
 * Handles a delivery broadcast for a customer-help message: finds the message by sender and
 * message id, marks it delivered and redraws the chat list.
 */
package com.drasatia.talk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

class CustomerHelpDeliveryReceiver extends BroadcastReceiver {

    final CustomerHelpActivity activity;

    CustomerHelpDeliveryReceiver(CustomerHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // For an ordered broadcast this keeps lower-priority receivers from getting it.
        abortBroadcast();
        String msgId = intent.getStringExtra("msgid");
        String from = intent.getStringExtra("from");
        EMConversation conversation = EMChatManager.getInstance().getConversation(from);
        if (conversation != null) {
            EMMessage message = conversation.getMessage(msgId);
            if (message != null) {
                message.isDelivered = true;
            }
        }
        // The list is redrawn even when the conversation or the message is not found.
        activity.chatAdapter.notifyDataSetChanged();
    }

}
