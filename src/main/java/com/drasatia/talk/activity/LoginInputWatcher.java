/*
 * Tracks whether the phone field on the login screen holds any text and asks the screen to update
 * its login button after each change.
 */
package com.drasatia.talk.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class LoginInputWatcher implements TextWatcher {
    final LoginActivity activity;

    LoginInputWatcher(LoginActivity act) {
        activity = act;
    }

    @Override
    public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
        // Only emptiness is checked, so any text at all, even spaces, marks the phone as valid.
        if (TextUtils.isEmpty(s)) {
            activity.phoneValid = false;
        } else {
            activity.phoneValid = true;
        }
        activity.updateLoginButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
