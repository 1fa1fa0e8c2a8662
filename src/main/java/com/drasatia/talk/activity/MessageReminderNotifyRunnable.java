/*
 * Posted work that redraws the message reminder list from its current data.
 */
package com.drasatia.talk.activity;

class MessageReminderNotifyRunnable implements Runnable {
    final MessageReminderActivity activity;

    MessageReminderNotifyRunnable(MessageReminderActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        activity.adapter.notifyDataSetChanged();
    }
}
