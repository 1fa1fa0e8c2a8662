/*
 * Refreshes a CallApplyFragment's list through its adapter; run it on the main thread.
 */
package com.drasatia.talk.fragment;

class NotifyAdapterRunnable implements Runnable {

    final CallApplyFragment callApplyFragment;

    NotifyAdapterRunnable(CallApplyFragment callapplyfragment) {
        super();
        this.callApplyFragment = callapplyfragment;
    }

    public void run() {
        this.callApplyFragment.adapter.notifyDataSetChanged() ;
    }
}
