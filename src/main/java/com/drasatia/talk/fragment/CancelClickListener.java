/*
 * Negative-button handler for BindPhoneFragment's number-in-use dialog; it does nothing beyond the
 * dialog's own dismissal.
 */
package com.drasatia.talk.fragment;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final BindPhoneFragment fragment;

    CancelClickListener(BindPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }


}
