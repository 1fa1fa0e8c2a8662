/*
 * Uploads the disc-cached header file from the UI thread, using the path captured when the cache
 * lookup succeeded.
 */
package com.drasatia.talk.task;

class UserHeaderLocalRunnable implements Runnable {

    public UserHeaderLocalRunnable(UserDataCompleteTask task, String cachePath) {
        this.task = task;
        this.path = cachePath;
    }

    final UserDataCompleteTask task;
    final String path;

    @Override
    public void run() {
        task.uploadHeader(path);
    }
}
