/*
 * Receives the outcome of fetching the header thumb. Fetched paths are posted to the UI thread and
 * submitted as the header without a further upload. A failure falls back to the disc-cached
 * header.
 */
package com.drasatia.talk.task;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.upload.UploadListener;

import java.util.List;

class UserHeaderFetchCallback implements UploadListener {

    public UserHeaderFetchCallback(UserHeaderFetchRunnable runnable) {
        this.runnable = runnable;
    }

    final UserHeaderFetchRunnable runnable;

    @Override
    public void onSuccess(List<String> paths) {
        AppManager.log('i', "UserDataCompleteTask", "图片抓取成功-->" + paths.get(0));
        // With no activity the fetched paths are dropped and nothing is submitted.
        if (runnable.task.activity != null)
            runnable.task.activity.runOnUiThread(new UserHeaderUploadRunnable(this, paths));
    }

    @Override
    public void onFailure(Exception e) {
        AppManager.log('e', "UserDataCompleteTask", "图片抓取失败,直接上传原文件");
        //将缓存的图片上传
        runnable.task.loadCachedHeader();
    }
}
