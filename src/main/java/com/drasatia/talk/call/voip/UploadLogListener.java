package com.drasatia.talk.call.voip;

import com.beltanex.sdk.FYUploadLogListener;
import com.drasatia.talk.util.ToastUtil;

/**
 * Shows a toast saying whether the log upload started in FyCallManager.uploadCallLog succeeded.
 */
class UploadLogListener implements FYUploadLogListener {
    final FyCallManager owner;

    UploadLogListener(FyCallManager owner) {
        this.owner = owner;
    }

    @Override
    public void onFinished(boolean succeeded) {
        if (succeeded) {
            ToastUtil.showToast("日志上传成功");
        } else {
            ToastUtil.showToast("日志上传失败");
        }
    }
}
