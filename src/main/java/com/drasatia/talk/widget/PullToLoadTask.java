/*
 * Runnable that calls the list's loadListener.onPullUpToRefresh, passing the list itself.
 */
package com.drasatia.talk.widget;

class PullToLoadTask implements Runnable {
    final PullToLoadListView list;

    PullToLoadTask(PullToLoadListView list) {
        this.list = list;
    }

    public void run() {
        this.list.loadListener.onPullUpToRefresh(this.list);
    }
}
