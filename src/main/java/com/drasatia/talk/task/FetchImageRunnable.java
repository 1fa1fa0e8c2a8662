/*
 * Worker-thread body that fetches the task's image by its object URL and reports the outcome to a
 * FetchImageCallback.
 */
package com.drasatia.talk.task;

import com.drasatia.talk.upload.UploadUtil;

class FetchImageRunnable implements Runnable {

    public FetchImageRunnable(FetchImageTask task) {
        this.task = task;
    }

    final FetchImageTask task;

    @Override
    public void run() {
        UploadUtil.getInstance().fetchNetImage(task.activity, task.image.getObjUrl(), new FetchImageCallback(this));
    }
}
