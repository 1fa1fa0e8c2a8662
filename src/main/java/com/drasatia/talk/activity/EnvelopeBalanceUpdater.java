/*
 * Shows or hides the balance hint on the send-envelope screen. When it is visible, it shows the
 * formatted balance, or a failure text if no balance has loaded.
 */
package com.drasatia.talk.activity;

import android.view.View;

import com.drasatia.talk.R;

class EnvelopeBalanceUpdater implements Runnable {

    final boolean showBalance;

    final ChatRoomEnvelopeSendActivity activity;

    EnvelopeBalanceUpdater(ChatRoomEnvelopeSendActivity activity, boolean showBalance) {
        this.showBalance = showBalance;
        this.activity = activity;
    }

    @Override
    public void run() {
        // A true flag hides the hint but keeps its space in the layout.
        if (showBalance) {
            activity.balanceText.setVisibility(View.INVISIBLE);
        } else {
            activity.balanceText.setVisibility(View.VISIBLE);
            if (activity.balance != null) {
                activity.balanceText.setText(String.format(activity.getString(R.string.chatRoomEnvelopeCashHint), activity.balance.getBalanceFormat()));
            } else {
                activity.balanceText.setText(R.string.envelopeBalanceFailure);
            }
        }
    }

}
