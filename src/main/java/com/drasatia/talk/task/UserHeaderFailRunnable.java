/*
 * UI-thread failure report for profile completion: it shows a toast and, if a listener is set,
 * calls its failure method with a null message.
 */
package com.drasatia.talk.task;

import com.drasatia.talk.util.ToastUtil;

class UserHeaderFailRunnable implements Runnable {

    public UserHeaderFailRunnable(UserDataCompleteTask task) {
        this.task = task;
    }

    final UserDataCompleteTask task;

    @Override
    public void run() {
        ToastUtil.show("图片上传失败");
        if (task.callback != null) {
            task.callback.onFailure(null);
        }
    }
}
