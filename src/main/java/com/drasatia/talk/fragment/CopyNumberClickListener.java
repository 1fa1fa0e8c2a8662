/*
 * Dialog button handler that copies the given number to the clipboard, confirms with a toast, and
 * then runs the fragment's phone-binding check. That check returns at once if a phone is already
 * bound, and otherwise starts the binding flow.
 */
package com.drasatia.talk.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import com.drasatia.talk.util.ToastUtil;

class CopyNumberClickListener implements DialogInterface.OnClickListener {
    final String phoneNumber;
    final OfflineAnswerFragment fragment;

    CopyNumberClickListener(OfflineAnswerFragment fragment, String phoneNumber) {
        this.fragment = fragment;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClipboardManager cmb = (ClipboardManager) fragment.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(phoneNumber);
        ToastUtil.showToast("您已将号码复制到剪切板中");
        fragment.ensurePhoneBound();
    }
}
