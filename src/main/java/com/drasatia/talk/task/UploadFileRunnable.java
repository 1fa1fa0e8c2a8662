/*
 * Uploads the task's current local path and keeps that file afterwards; it is posted to the UI
 * thread once a cached thumbnail is found.
 */
package com.drasatia.talk.task;

class UploadFileRunnable implements Runnable {

    public UploadFileRunnable(UploadImageTask task) {

        this.task = task;
    }

    final UploadImageTask task;

    @Override
    public void run() {
        task.uploadFile(task.localPath, false);
    }
}
