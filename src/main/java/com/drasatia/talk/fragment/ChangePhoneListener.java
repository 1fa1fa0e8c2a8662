/*
 * Dialog button handler for changing phones after a bind conflict: it opens the phone-binding page
 * with from=change_phone_num, then dismisses the dialog.
 */
package com.drasatia.talk.fragment;

import android.content.DialogInterface;
import android.os.Bundle;

import com.drasatia.talk.model.PageType;

class ChangePhoneListener implements DialogInterface.OnClickListener {

    final OfflineAnswerFragment fragment;

    ChangePhoneListener(OfflineAnswerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "change_phone_num");
        fragment.navigator.onNavigate(PageType.OFFLINE, PageType.BINDINGPHONE, bundle);
        dialog.dismiss();
    }
}
