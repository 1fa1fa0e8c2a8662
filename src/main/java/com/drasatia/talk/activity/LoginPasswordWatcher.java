/*
 * Tracks whether the password field holds any text and refreshes the login button after each edit,
 * alongside the phone watcher's flag.
 */
package com.drasatia.talk.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class LoginPasswordWatcher implements TextWatcher {
    final LoginActivity activity;

    LoginPasswordWatcher(LoginActivity act) {
        activity = act;
    }

    @Override
    public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
        // Emptiness is the only check; no length or content rule is applied here.
        if (TextUtils.isEmpty(s)) {
            activity.passwordValid = false;
        } else {
            activity.passwordValid = true;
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
