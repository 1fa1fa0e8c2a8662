/*
 * Switches SendEnvelopeFragment's balance area between its progress bar and the balance text.
 * showBalanceLoading posts it to the UI thread. When not loading, it shows the fragment's
 * formatted balance, or the failure string when balance is null.
 */
package com.drasatia.talk.fragment;

import android.view.View;

import com.drasatia.talk.R;

class BalanceViewUpdater implements Runnable {
    final SendEnvelopeFragment fragment;
    final boolean loading;

    BalanceViewUpdater(SendEnvelopeFragment fragment, boolean loading) {
        this.fragment = fragment;
        this.loading = loading;
    }

    @Override
    public void run() {
        if (this.loading) {
            this.fragment.balanceView.setVisibility(View.GONE);
            this.fragment.loadingBar.setVisibility(View.VISIBLE);
            return;
        }
        this.fragment.balanceView.setVisibility(View.VISIBLE);
        this.fragment.loadingBar.setVisibility(View.GONE);
        if (this.fragment.balance != null) {
            this.fragment.balanceView.setText(this.fragment.balance.getBalanceFormat());
        } else {
            this.fragment.balanceView.setText(R.string.envelopeBalanceFailure);
        }
    }
}
