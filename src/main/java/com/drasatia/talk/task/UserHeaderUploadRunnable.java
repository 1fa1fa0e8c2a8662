/*
 * Moves fetched header paths onto the UI thread and submits them with the task's stored user
 * detail; the raw List is passed where paths are expected.
 */
package com.drasatia.talk.task;

import java.util.List;

class UserHeaderUploadRunnable implements Runnable {

    public UserHeaderUploadRunnable(UserHeaderFetchCallback callback, List urls) {
        this.callback = callback;
        this.urls = urls;
    }

    final UserHeaderFetchCallback callback;
    final List urls;

    @Override
    public void run() {
        callback.runnable.task.submitSettings(callback.runnable.task.userDetail, urls);
    }
}
