package com.drasatia.talk.activity;

/**
 * Redraws the room list after a member-count push changed one of its rooms.
 */
class NotifyChatGroupRunnable implements Runnable {

    final ChatGroupListActivity activity;

    NotifyChatGroupRunnable(ChatGroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adapter.notifyDataSetChanged();
    }

}
