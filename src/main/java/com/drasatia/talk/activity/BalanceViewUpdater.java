/*
 * Switches the balance area of an AccountPayActivity between a loading view and the balance text,
 * based on the activity's balanceLoading flag at the moment run() is called.
 */
package com.drasatia.talk.activity;

import android.view.View;

class BalanceViewUpdater implements Runnable {
    final AccountPayActivity activity;

    BalanceViewUpdater(AccountPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // While loading, only the spinner shows; otherwise the text is shown and set to the fixed
        // string "0.00元", so no fetched amount is ever written here.
        if (activity.balanceLoading) {
            activity.loadingView.setVisibility(View.VISIBLE);
            activity.balanceText.setVisibility(View.GONE);
        } else {
            activity.loadingView.setVisibility(View.GONE);
            activity.balanceText.setVisibility(View.VISIBLE);
            activity.balanceText.setText("0.00元");
        }
    }
}
