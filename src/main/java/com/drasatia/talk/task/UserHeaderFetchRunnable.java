/*
 * Worker-thread body that fetches the header thumb from the task's stored user detail, so
 * userDetail must be set before the thread starts.
 */
package com.drasatia.talk.task;

import com.drasatia.talk.upload.UploadUtil;

class UserHeaderFetchRunnable implements Runnable {
    public UserHeaderFetchRunnable(UserDataCompleteTask task) {
        this.task = task;
    }

    final UserDataCompleteTask task;

    @Override
    public void run() {
        UploadUtil.getInstance().fetchNetImage(task.activity, task.userDetail.getUserBasic().getHeaderThumb(), new UserHeaderFetchCallback(this));
    }
}
