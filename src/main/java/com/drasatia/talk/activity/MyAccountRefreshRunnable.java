/*
 * Redraws the account screen's balance view and then shows its balance text, in that order.
 */
package com.drasatia.talk.activity;

class MyAccountRefreshRunnable implements Runnable {
    final MyAccountActivity activity;

    MyAccountRefreshRunnable(MyAccountActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        activity.refreshBalanceView();
        activity.showBalanceText();
    }
}
