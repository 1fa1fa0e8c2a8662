/*
 * Runnable posted by RefreshListener.onShow that starts a forced first-page reload of online users
 * on the owning fragment.
 */
package com.drasatia.talk.fragment;

class DelayedRefreshTask implements Runnable {
    final EncounterFragment.RefreshListener listener;

    DelayedRefreshTask(EncounterFragment.RefreshListener refreshListener) {
        listener = refreshListener;
    }

    @Override
    public void run() {
        listener.owner.loadOnlineUsers(0, false, true, false);
    }
}
