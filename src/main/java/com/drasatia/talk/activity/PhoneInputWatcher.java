/*
 * Keeps the phone verification submit button enabled only while the input field holds text,
 * checking again on every change. The before and after hooks do nothing.
 */
package com.drasatia.talk.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class PhoneInputWatcher implements TextWatcher {

    PhoneInputWatcher(VerifyPhoneActivity activity) {
        this.activity = activity;
    }

    final VerifyPhoneActivity activity;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // isEmpty is true for null or zero length, so a cleared field disables the button, while
        // whitespace alone still counts as text.
        if (TextUtils.isEmpty(s)) {
            activity.submitButton.setEnabled(false);
        } else {
            activity.submitButton.setEnabled(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
