/*
 * Dialog button handler that dismisses the dialog and opens the phone-binding page from the
 * offline page, passing from=bind_phone_num in the bundle.
 */
package com.drasatia.talk.fragment;

import android.content.DialogInterface;
import android.os.Bundle;

import com.drasatia.talk.model.PageType;

class BindPhoneCancelListener implements DialogInterface.OnClickListener {

    final OfflineAnswerFragment fragment;

    BindPhoneCancelListener(OfflineAnswerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "bind_phone_num");
        // The dialog is closed before navigating; ChangePhoneListener does the same two steps in
        // the opposite order.
        dialog.dismiss();
        fragment.navigator.onNavigate(PageType.OFFLINE, PageType.BINDINGPHONE, bundle);
    }
}
