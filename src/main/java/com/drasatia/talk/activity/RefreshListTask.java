/*
 * Finishes a status list refresh on the UI thread. It redraws the adapter, ends the list's refresh
 * state, and then updates the list's more-data state and the activity's data and paging flags.
 */
package com.drasatia.talk.activity;

class RefreshListTask implements Runnable {
    final DailyStatusRefreshTask parent;

    RefreshListTask(DailyStatusRefreshTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.statusAdapter.notifyDataSetChanged();
        parent.activity.statusList.onRefreshComplete();
        parent.activity.statusList.setHasMoreData(true);
        parent.activity.hasData = true;
        parent.activity.hasMorePages = false;
    }
}
