/*
 * Positive-button handler for BindPhoneFragment's number-in-use dialog: it makes the same
 * navigation from the binding page to verification that a successful check does, passing the
 * fragment's entered number, and does nothing when the fragment has no navigator.
 */
package com.drasatia.talk.fragment;

import android.content.DialogInterface;
import android.os.Bundle;

import com.drasatia.talk.model.PageType;

class ConfirmClickListener implements DialogInterface.OnClickListener {

    final BindPhoneFragment fragment;

    ConfirmClickListener(BindPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(fragment.navigator == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // This is the number stored when the check request was sent, the one the server reported
        // as used.
        bundle.putString("phoneNumber", fragment.phoneNumber);
        fragment.navigator.onNavigate(PageType.BINDINGPHONE, PageType.VERIFICATION, bundle);
    }
}
