/*
 * Redraws the message reminder list from the adapter's current data when run.
 */
package com.drasatia.talk.activity;

class MessageReminderRefreshRunnable implements Runnable {
    final MessageReminderActivity activity;

    MessageReminderRefreshRunnable(MessageReminderActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        activity.adapter.notifyDataSetChanged();
    }
}
