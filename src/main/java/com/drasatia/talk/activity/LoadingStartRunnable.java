/*
 * Posted work that makes the loading screen check the user's login status.
 */
package com.drasatia.talk.activity;

class LoadingStartRunnable implements Runnable {
    final LoadingActivity activity;

    LoadingStartRunnable(LoadingActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        activity.checkLoginStatus();
    }
}
