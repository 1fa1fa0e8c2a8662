/*
 * Stand-in for the Easemob SDK's EMChatOptions: the chat options the app sets. The local
 * EMChatManager acts on the delivery-ack flag. It sends read acks to no peer, plays no sound, uses no roster and posts no
 * notifications of its own (the app's HxEventListener does), so the other options change nothing.
 */
package com.easemob.chat;

public class EMChatOptions {

    boolean requireDeliveryAck;

    public void setAcceptInvitationAlways(boolean value) {
    }

    public void setUseRoster(boolean value) {
    }

    public void setNotifyBySoundAndVibrate(boolean value) {
    }

    public void setNoticeBySound(boolean value) {
    }

    public void setNoticedByVibrate(boolean value) {
    }

    public void setUseSpeaker(boolean value) {
    }

    public void setRequireAck(boolean value) {
    }

    public void setRequireDeliveryAck(boolean value) {
        requireDeliveryAck = value;
    }

    public void setOnNotificationClickListener(OnNotificationClickListener listener) {
    }

    public void setNotifyText(OnMessageNotifyListener listener) {
    }
}
