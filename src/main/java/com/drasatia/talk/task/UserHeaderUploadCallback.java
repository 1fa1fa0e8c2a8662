/*
 * Upload listener for the header image: success submits the profile settings with the returned
 * paths, and failure goes through the task's shared failure report.
 */
package com.drasatia.talk.task;

import java.util.List;

import com.drasatia.talk.upload.UploadListener;

class UserHeaderUploadCallback implements UploadListener {

    public UserHeaderUploadCallback(UserDataCompleteTask task) {

        this.task = task;
    }

    final UserDataCompleteTask task;

    @Override
    public void onSuccess(List<String> paths) {
        task.submitSettings(task.userDetail, paths);
    }

    @Override
    public void onFailure(Exception e) {
        task.reportFailure();
    }

}
