/*
 * Starts the upload of the daily-release images, setting the activity's uploading flag. The text,
 * image path and status are kept for DailyImageUploadCallback, which clears the flag and carries
 * on.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.upload.UploadUtil;

class DailyStatusPublishTask implements Runnable {

    final String text;

    final String imagePath;

    final DailyReleaseActivity activity;

    final DailyStatus status;

    DailyStatusPublishTask(DailyReleaseActivity activity, String text, String imagePath, DailyStatus status) {
        this.activity = activity;
        this.text = text;
        this.imagePath = imagePath;
        this.status = status;
    }

    @Override
    public void run() {
        activity.uploading = true;
        UploadUtil.getInstance().uploadFiles(activity, activity.imageFiles, new DailyImageUploadCallback(this), false);
    }

}
