/*
 * Runnable that calls the activity's loadHistoryMessages when the executor runs it.
 */
package com.drasatia.talk.activity;

/**
 * Background loader for message history.
 */
class LoadMessagesTask implements Runnable {
    final AbstractChatActivity activity;

    LoadMessagesTask(AbstractChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadHistoryMessages();
    }
}
