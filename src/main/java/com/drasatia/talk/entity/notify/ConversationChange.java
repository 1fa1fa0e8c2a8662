/*
 * Notification that a conversation changed: it carries the conversation and the DbOperation
 * applied to it, and reports CONVERSATION_CHANGE.
 */
package com.drasatia.talk.entity.notify;

import com.drasatia.talk.entity.JuziConversation;
import com.drasatia.talk.model.DbOperation;

public class ConversationChange extends BaseNotify {

    private JuziConversation conversation;
    /**
     * Holds the operation that was done to the conversation, not a state of the conversation
     * itself.
     */
    private DbOperation status;

    public JuziConversation getConversation() {
        return conversation;
    }

    public void setConversation(JuziConversation conversation) {
        this.conversation = conversation;
    }

    public DbOperation getStatus() {
        return status;
    }

    public void setStatus(DbOperation status) {
        this.status = status;
    }

    @Override
    public NotifyType getType() {
        return NotifyType.CONVERSATION_CHANGE;
    }
}
