/*
 * Posted work that tells the loading screen to show its splash view.
 */
package com.drasatia.talk.activity;

class LoadingFinishRunnable implements Runnable {
    final LoadingActivity activity;

    LoadingFinishRunnable(LoadingActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        activity.showSplash();
    }
}
