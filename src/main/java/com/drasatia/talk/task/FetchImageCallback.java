/*
 * Listener for the background image fetch of FetchImageTask; it logs the outcome, naming the first
 * returned path on success.
 */
package com.drasatia.talk.task;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.upload.UploadListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

class FetchImageCallback implements UploadListener {

    public FetchImageCallback(FetchImageRunnable runnable) {
        this.runnable = runnable;
    }

    final FetchImageRunnable runnable;

    @Override
    public void onSuccess(List<String> response) {
        // Expects at least one path; an empty list throws at get(0).
        AppManager.log('i', "com.drasatia.talk.task.FetchImageTask", "图片抓取成功-->" + response.get(0));

    }

    @Override
    public void onFailure(Exception e) {
        AppManager.log('e', "com.drasatia.talk.task.FetchImageTask", "图片抓取失败");
        // Looks up the disc-cache file for the fetched image's object URL through the runnable's
        // task.
        ImageLoader.getInstance().getDiscCache().get(runnable.task.image.getObjUrl());

        if (e != null) {
            e.printStackTrace();
        }
    }
}
