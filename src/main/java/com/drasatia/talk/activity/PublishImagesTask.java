/*
 * Holds what is needed to publish a new status with images, namely the local file paths, the
 * matching CommonImg list and the status, and starts the upload with ImageUploadCallback as the
 * listener.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.entity.DailyStatusRes;
import com.drasatia.talk.upload.UploadUtil;

import java.util.ArrayList;

class PublishImagesTask implements Runnable {
    final DailyStatusDetailActivity activity;
    final String[] paths;
    final ArrayList images;
    final DailyStatusRes res;

    PublishImagesTask(DailyStatusDetailActivity activity, String[] paths, ArrayList images, DailyStatusRes res) {
        this.activity = activity;
        this.paths = paths;
        this.images = images;
        this.res = res;
    }

    @Override
    public void run() {
        // The images list and res are read later by ImageUploadCallback and PublishStatusCallback
        // through their owner chain, so they must stay aligned with paths.
        UploadUtil.getInstance().uploadFiles(activity, paths, new ImageUploadCallback(this), false);
    }
}
