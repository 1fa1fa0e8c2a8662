/*
 * Runnable that DailyStatusAdapter.uploadImages starts on its own thread. It hands the local image
 * paths to UploadUtil, and keeps the status and the image list so ImageUploadCallback can fill in
 * URLs and send the status.
 */
package com.drasatia.talk.adapter;

import com.drasatia.talk.entity.DailyStatusRes;
import com.drasatia.talk.upload.UploadUtil;

import java.util.ArrayList;

class ImageUploadTask implements Runnable {
    final DailyStatusRes status;
    final String[] imageUrls;
    final ArrayList images;
    final DailyStatusAdapter adapter;

    ImageUploadTask(DailyStatusAdapter adapter, String[] imageUrls, ArrayList images, DailyStatusRes status) {
        this.adapter = adapter;
        this.imageUrls = imageUrls;
        this.images = images;
        this.status = status;
    }

    @Override
    public void run() {
        UploadUtil.getInstance().uploadFiles(adapter.activity, imageUrls, new ImageUploadCallback(this), false);
    }
}
