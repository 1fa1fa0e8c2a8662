/*
 * UI-thread step after a successful log upload: closes the loading dialog, shows a done toast and
 * re-enables the upload button so another upload can start.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.util.ToastUtil;

class LogUploadSuccessRunnable implements Runnable {
    final LogUploadListener listener;

    LogUploadSuccessRunnable(LogUploadListener l) {
        listener = l;
    }

    @Override
    public void run() {
        listener.activity.dismissLoading();
        ToastUtil.show("日志已上传");
        listener.activity.uploadLogView.setEnabled(true);
    }
}
