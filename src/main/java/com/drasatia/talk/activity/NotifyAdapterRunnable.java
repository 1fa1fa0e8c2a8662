/*
 * Posted work that redraws the friend daily status list from the adapter's current data.
 */
package com.drasatia.talk.activity;

class NotifyAdapterRunnable implements Runnable {
    final FriendDailyStatusActivity activity;

    NotifyAdapterRunnable(FriendDailyStatusActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        activity.dailyStatusAdapter.notifyDataSetChanged();
    }
}
