/*
 * Stand-in for the Easemob SDK's EMConversation: the messages exchanged with one peer, kept in
 * memory in the order they were added.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    public synchronized int getMsgCount() {
        return messages.size();
    }

    public synchronized EMMessage getMessage(int position) {
        return messages.get(position);
    }

    /**
     * Null when no message of the conversation has this id.
     */
    public synchronized EMMessage getMessage(String msgId) {
        for (EMMessage message : messages) {
            if (message.getMsgId().equals(msgId))
                return message;
        }
        return null;
    }

    /**
     * A message whose id is already here is not added twice.
     */
    public synchronized void addMessage(EMMessage message) {
        if (getMessage(message.getMsgId()) == null)
            messages.add(message);
    }
}
