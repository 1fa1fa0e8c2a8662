/*
 * Posted work that makes the account screen redraw its balance view.
 */
package com.drasatia.talk.activity;

class MyAccountLoadRunnable implements Runnable {
    final MyAccountActivity activity;

    MyAccountLoadRunnable(MyAccountActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        activity.refreshBalanceView();
    }
}
