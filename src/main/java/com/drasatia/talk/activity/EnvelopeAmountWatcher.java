/*
 * Recomputes the money line after every edit of the amount field, passing the parsed number
 * through the activity's shared formatter into the money-show string resource.
 */
package com.drasatia.talk.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.drasatia.talk.R;

/**
 * Shows the typed envelope amount, formatted to two decimals, in the money line.
 */
class EnvelopeAmountWatcher implements TextWatcher {

    final ChatRoomEnvelopeSendActivity activity;

    EnvelopeAmountWatcher(ChatRoomEnvelopeSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty or unreadable input shows 0.00.
        double amount = 0;
        // Double.parseDouble throws on empty text or on text like "." or "abc", and each of these
        // shows as zero; "1e2" parses and shows as 100.
        try {
            amount = Double.parseDouble(s.toString());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        activity.moneyShow.setText(String.format(activity.getString(R.string.chatRoomEnvelopeMoneyShow), activity.format.format(amount)));
    }

}
