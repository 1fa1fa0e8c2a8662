/*
 * Reacts to chat SDK events. A new message is either broadcast to the running app or counted and
 * shown as a system notification, and in both cases it is then stored in the local database. An
 * offline batch updates the same counter and is saved in one call. A command message triggers a
 * toast broadcast, and delivery and read acks set flags on the message. The foreground, tag and
 * context values come from JuziHxSdkHelper's package fields, and the toast receiver is registered
 * lazily on the first command message and then kept.
 */
package com.drasatia.talk.hx;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.EMLog;
import com.drasatia.talk.R;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.JuziConversation;
import com.drasatia.talk.hx.util.EMMessageConverter;
import com.drasatia.talk.util.NotificationHelper;

import java.util.List;

class HxEventListener implements EMEventListener {
    /**
     * Null until the first command message; from then on it holds the receiver registered on the
     * helper's context.
     */
    private BroadcastReceiver toastReceiver;
    final JuziHxSdkHelper helper;

    HxEventListener(JuziHxSdkHelper helper) {
        this.helper = helper;
        toastReceiver = null;
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        // Stays null when the event data is not a single message, as in the offline case where it
        // is a list; the cases that dereference message need the SDK to supply one.
        EMMessage message = null;

        if (event.getData() instanceof EMMessage) {
            message = (EMMessage) event.getData();
            EMLog.d(helper.tag, "receive the event : " + event.getEvent() + ",id : " + message.getMsgId());
        }
        switch (event.getEvent()) {
            case EventNewMessage:
                // With foreground set, the app is told through the SDK's new-message broadcast
                // action, carrying sender and message id; otherwise a notification is posted.
                if (helper.foreground) {
                    Intent intent = new Intent(EMChatManager.getInstance().getNewMessageBroadcastAction());
                    intent.putExtra("from", message.getUserName());
                    intent.putExtra("msgid", message.getMsgId());
                    helper.context.sendBroadcast(intent);
                } else {
                    // Key 11 serves both as the unread counter key and as the notification id.
                    // Example: a stored count of 2 gives the text prefixed with [3] and stores 3,
                    // while a count of 0 gives the plain text and stores 1.
                    int unReaded = NotificationHelper.getInstance().getUnReadCount(11);
                    String notifyText = "";
                    if (unReaded >= 1) {
                        notifyText = String.format("[%d]" + "您有一条系统消息", (unReaded + 1));
                    } else {
                        notifyText = "您有一条系统消息";
                    }
                    NotificationHelper.getInstance().setUnReadCount(11, (unReaded + 1));
                    NotificationHelper.getInstance().showNotification(R.drawable.app_icon, JuziConversation.getContactAuto(JuziConversation.TYPE_SYSTEM), notifyText, helper.context, 11, 0);
                }
                // Runs after both branches, so every new message is converted and saved
                // asynchronously whether or not a notification was shown.
                JuziSqliteManager.initDefaultDbName().insertMessageAsync(EMMessageConverter.convert(message), false);
                break;
            case EventOfflineMessage: {
                List<EMMessage> messages = (List<EMMessage>) event.getData();
                // Adds the whole batch at once. For example, a stored 2 plus 5 offline messages
                // gives [7] and stores 7; the plain text appears only when the sum is 0.
                int unRead = NotificationHelper.getInstance().getUnReadCount(11) + messages.size();
                String notifyText = "";
                if (unRead >= 1) {
                    notifyText = String.format("[%d]" + "您有一条系统消息", unRead);
                } else {
                    notifyText = "您有一条系统消息";
                }
                NotificationHelper.getInstance()
                        .setUnReadCount(11, unRead);
                NotificationHelper.getInstance().showNotification(R.drawable.app_icon, JuziConversation.getContactAuto(JuziConversation.TYPE_SYSTEM), notifyText, helper.context, 11, 0);
                JuziSqliteManager.initDefaultDbName().saveSystemMessages(EMMessageConverter.convertAll(messages));
                }
                break;
            case EventNewCMDMessage: {
                EMLog.d(helper.tag, "收到透传消息");
                CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
                final String action = cmdMsgBody.action;
                String str = String.format("透传消息：action:%s,message:%s", action, message.toString());
                EMLog.d(helper.tag, str);
                IntentFilter toastFilter = new IntentFilter("easemob.demo.cmd.toast");
                // Registered only once per listener; later command messages reuse the same
                // receiver.
                if (toastReceiver == null) {
                    toastReceiver = new ToastReceiver(this);
                    helper.context.registerReceiver(toastReceiver, toastFilter);
                }
                Intent broadcastIntent = new Intent("easemob.demo.cmd.toast");
                // Sent after registration so the receiver is already in place to get it.
                helper.context.sendBroadcast(broadcastIntent, null);
                break;
            }
            case EventDeliveryAck:
                // Acks only set flags on the message object; ChatAdapter reads isDelivered and
                // isAcked the next time it binds the row.
                message.setDelivered(true);
                break;
            case EventReadAck:
                message.setAcked(true);
                break;
            default:
                break;
        }
    }

}
