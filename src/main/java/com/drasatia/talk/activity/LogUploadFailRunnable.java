/*
 * UI-thread step after a failed log upload: closes the loading dialog, shows a failure toast and
 * re-enables the upload button.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.util.ToastUtil;

class LogUploadFailRunnable implements Runnable {
    final LogUploadListener listener;

    LogUploadFailRunnable(LogUploadListener l) {
        listener = l;
    }

    @Override
    public void run() {
        listener.activity.dismissLoading();
        ToastUtil.show("日志上传失败");
        listener.activity.uploadLogView.setEnabled(true);
    }
}
