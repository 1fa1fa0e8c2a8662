/*
 * Carries the fetched paths from UploadFetchCallback onto the UI thread and passes them to the
 * task's uploadImage, which uses the first one.
 */
package com.drasatia.talk.task;

import java.util.List;

class UploadResultRunnable implements Runnable {

    public UploadResultRunnable(UploadFetchCallback callback, List urls) {
        this.callback = callback;
        this.urls = urls;
    }

    final UploadFetchCallback callback;
    final List urls;

    @Override
    public void run() {
        callback.runnable.task.uploadImage(urls);
    }
}
