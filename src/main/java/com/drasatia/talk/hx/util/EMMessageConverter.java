package com.drasatia.talk.hx.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.entity.JuziConversation;
import com.drasatia.talk.entity.JuziMessage;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.TextMessageBody;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts between the customer-help chat's Easemob messages and the app's "SYSTEM" session
 * messages, whose other party is the help account (JuziApplication.customHelperName), plus the
 * image helpers of the chat rows.
 */
public class EMMessageConverter {
    private static final String SESSION_SYSTEM = "SYSTEM";
    private static final int TYPE_TEXT = 1;

    /**
     * A received message becomes an unread SYSTEM message from "SYSTEM", a sent one a sent SYSTEM
     * message to "SYSTEM", with the same id and time. The content is the text, or an attachment's
     * remote address.
     */
    public static JuziMessage convert(EMMessage message) {
        String content = null;
        if (message.getBody() instanceof TextMessageBody) {
            content = ((TextMessageBody) message.getBody()).getMessage();
        } else if (message.getBody() instanceof FileMessageBody) {
            content = ((FileMessageBody) message.getBody()).getRemoteUrl();
        }
        JuziMessage msg;
        if (message.direct == EMMessage.Direct.RECEIVE) {
            msg = JuziMessage.createReceiveMsg(message.getMsgId(), null, TYPE_TEXT, JuziMessage.GROUP_PERSON, SESSION_SYSTEM,
                    SESSION_SYSTEM, JuziMessage.getMyId(), content, JuziMessage.MessageSource.im, JuziConversation.TYPE_SYSTEM);
        } else {
            msg = JuziMessage.createSenderMsg(message.getMsgId(), null, TYPE_TEXT, JuziMessage.GROUP_PERSON, SESSION_SYSTEM,
                    JuziMessage.getMyId(), SESSION_SYSTEM, content, JuziMessage.MessageSource.im, JuziConversation.TYPE_SYSTEM);
        }
        msg.setCreateStamp(message.getMsgTime(), true);
        return msg;
    }

    public static ArrayList<JuziMessage> convertAll(List<EMMessage> messages) {
        ArrayList<JuziMessage> result = new ArrayList<JuziMessage>();
        for (EMMessage message : messages)
            result.add(convert(message));
        return result;
    }

    public static List<EMMessage> convert(List<JuziMessage> messages) {
        List<EMMessage> result = new ArrayList<EMMessage>();
        for (JuziMessage msg : messages)
            result.add(toEMMessage(msg));
        return result;
    }

    /**
     * A stored SYSTEM message as a text message of the help chat: received ones come from the help
     * account, sent ones go to it. It counts as sent already, and a received one as acked once
     * read, so the chat neither sends nor acks it again.
     */
    public static EMMessage toEMMessage(JuziMessage msg) {
        EMMessage message;
        if (msg.getDirection() == JuziMessage.MSG_RECEIVE) {
            message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            message.setFrom(JuziApplication.customHelperName);
            message.isAcked = msg.getReadStatus() == JuziMessage.STATE_READ;
        } else {
            message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            message.setTo(JuziApplication.customHelperName);
        }
        message.addBody(new TextMessageBody(msg.getMessageContent()));
        message.setMsgId(msg.getMessageId());
        message.setMsgTime(msg.getCreateStamp());
        message.status = EMMessage.Status.SUCCESS;
        return message;
    }

    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
