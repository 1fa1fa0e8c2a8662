/*
 * Records in its ResetPwdFragment whether the watched field is empty, then asks the fragment to
 * refresh its next button; ResetPwdFragment attaches it to the new-password input.
 */
package com.drasatia.talk.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class PwdTextWatcher implements TextWatcher{
    final ResetPwdFragment owner;
    PwdTextWatcher(ResetPwdFragment ownr) {
        owner = ownr;
    }
    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //此处执行密码框是否为空的判断
        if (TextUtils.isEmpty(s)){
        	// Runs on every edit, so clearing the field disables the next button again at once.
        	owner.pwdFilled=false;
        }else{
        	owner.pwdFilled=true;
        }
        //更新下一步按钮状态
        owner.updateNextButton();
    }

}
