/*
 * JuziHxSdkHelper.logout wraps its caller's callback in this class before passing it to the base
 * logout, so the base always gets a non-null callback. Each of the three methods is a null-checked
 * pass-through that drops the event when no delegate was given.
 */
package com.drasatia.talk.hx;

import com.easemob.EMCallBack;

/**
 * Forwards logout success, errors and progress to the caller's callback, which may be null.
 */
class ForwardingCallBack implements EMCallBack {
    final JuziHxSdkHelper helper;
    final EMCallBack delegate;

    ForwardingCallBack(JuziHxSdkHelper helper, EMCallBack delegate) {
        this.helper = helper;
        this.delegate = delegate;
    }

    @Override
    public void onSuccess() {
        if (delegate != null) {
            delegate.onSuccess();
        }

    }

    @Override
    public void onError(int code, String message) {
        if (delegate != null) {
            delegate.onError(code, message);
        }
    }

    @Override
    public void onProgress(int progress, String status) {
        if (delegate != null) {
            delegate.onProgress(progress, status);
        }
    }

}
