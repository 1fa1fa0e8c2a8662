/*
 * Sets the chat controller's live mode from the activity's isFriend flag, and skips this if no
 * controller exists yet.
 */
package com.drasatia.talk.activity;

class ChatUserRefreshRunnable implements Runnable {

    final ChatUserActivity activity;

    ChatUserRefreshRunnable(ChatUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.chatController != null) {
            activity.chatController.setLiveMode(activity.isFriend);
        }
    }
}
