/*
 * Cancel handler for the first-time copy-number dialog. It skips the copy but still runs the
 * fragment's phone-binding check.
 */
package com.drasatia.talk.fragment;

import android.content.DialogInterface;

class RetryCheckListener implements DialogInterface.OnClickListener {

    final OfflineAnswerFragment fragment;

    RetryCheckListener(OfflineAnswerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.ensurePhoneBound();
    }
}
