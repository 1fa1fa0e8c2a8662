/*
 * When run, makes the message reminder adapter redraw its list from current data.
 */
package com.drasatia.talk.activity;

class MessageReminderUpdateRunnable implements Runnable {
    final MessageReminderActivity activity;

    MessageReminderUpdateRunnable(MessageReminderActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        activity.adapter.notifyDataSetChanged();
    }
}
