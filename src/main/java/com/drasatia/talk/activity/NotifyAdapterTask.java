/*
 * Calls notifyDataSetChanged on the activity's status adapter, so the list redraws from its
 * current data; run it on the UI thread.
 */
package com.drasatia.talk.activity;

/**
 * Notifies list adapter to refresh.
 */
class NotifyAdapterTask implements Runnable {

    NotifyAdapterTask(SomeoneDailyStatusActivity activity) {
        this.activity = activity;
    }

    final SomeoneDailyStatusActivity activity;

    @Override
    public void run() {
        activity.statusAdapter.notifyDataSetChanged();
    }

}
