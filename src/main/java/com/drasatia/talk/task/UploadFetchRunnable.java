/*
 * Worker-thread body that fetches the upload task's normal-size image URL and routes the outcome
 * to an UploadFetchCallback.
 */
package com.drasatia.talk.task;

import com.drasatia.talk.upload.UploadUtil;

class UploadFetchRunnable implements Runnable {

    public UploadFetchRunnable(UploadImageTask task) {
        this.task = task;
    }

    final UploadImageTask task;

    @Override
    public void run() {
        UploadUtil.getInstance().fetchNetImage(task.activity, task.userImage.getNormal(), new UploadFetchCallback(this));
    }
}
