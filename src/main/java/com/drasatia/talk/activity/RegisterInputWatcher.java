/*
 * Sets phoneValid according to whether the watched text is non-empty, then calls updateNextButton
 * after every change; only emptiness is checked, not format.
 */
package com.drasatia.talk.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class RegisterInputWatcher implements TextWatcher {

	final RegisterActivity outer;
	RegisterInputWatcher(RegisterActivity outer) { this.outer = outer; }

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (TextUtils.isEmpty(s)) {
			outer.phoneValid = false;
		} else {
			outer.phoneValid = true;
		}
		outer.updateNextButton();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public void afterTextChanged(Editable s) { }
}
