/*
 * Keeps the owning fragment's verify button enabled only while the phone field has text, checking
 * again on every change; the before and after callbacks do nothing.
 */
package com.drasatia.talk.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class VerifyPhoneTextWatcher implements TextWatcher {

  final VerifyPhoneFragment owner;

  VerifyPhoneTextWatcher(VerifyPhoneFragment owner) {
    this.owner = owner;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // TextUtils.isEmpty treats null and zero-length text alike, so clearing the field disables the
    // button; until the first edit, the layout sets the button's state.
    if (TextUtils.isEmpty(s)) {
      owner.verifyButton.setEnabled(false);
    } else {
      owner.verifyButton.setEnabled(true);
    }
  }

  @Override
  public void afterTextChanged(Editable s) {}
}
