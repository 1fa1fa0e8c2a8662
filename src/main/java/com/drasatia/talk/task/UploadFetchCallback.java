/*
 * Receives the result of fetching the normal-size image for an UploadImageTask. On success it
 * posts the returned paths to the UI thread to be registered with the server. On failure it falls
 * back to uploading the cached thumbnail.
 */
package com.drasatia.talk.task;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.upload.UploadListener;

import java.util.List;

class UploadFetchCallback implements UploadListener {

    public UploadFetchCallback(UploadFetchRunnable runnable) {
        this.runnable = runnable;
    }

    final UploadFetchRunnable runnable;

    @Override
    public void onSuccess(List<String> paths) {
        AppManager.log('i', "com.drasatia.talk.task.UpLoadImageTask", "图片抓取成功-->" + paths.get(0));
        // With no activity the fetched paths are dropped.
        if (runnable.task.activity != null)
            runnable.task.activity.runOnUiThread(new UploadResultRunnable(this, paths));
    }

    @Override
    public void onFailure(Exception e) {
        AppManager.log('e', "com.drasatia.talk.task.UpLoadImageTask", "图片抓取失败,获取文件直接上传");
        if (e != null) {
            e.printStackTrace();
        }
        //将缓存的缩略图上传
        runnable.task.loadThumbFromCache();
    }

}
