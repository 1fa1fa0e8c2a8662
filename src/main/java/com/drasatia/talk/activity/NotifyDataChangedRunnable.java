/*
 * Redraws the friend daily status list when run, after its data was changed elsewhere.
 */
package com.drasatia.talk.activity;

class NotifyDataChangedRunnable implements Runnable {
    final FriendDailyStatusActivity activity;

    NotifyDataChangedRunnable(FriendDailyStatusActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        activity.dailyStatusAdapter.notifyDataSetChanged();
    }
}
