/*
 * Completion listener for one file upload of an UploadImageTask. Success registers the uploaded
 * URLs with the server. Failure posts a failure message tagged with the request id. Either way, if
 * asked to, it deletes the uploaded local file.
 */
package com.drasatia.talk.task;

import android.os.Message;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.activity.MyInfoEditActivity;
import com.drasatia.talk.upload.UploadListener;

import java.util.List;

class UploadImageCallback implements UploadListener {

    /**
     * True only for local-mode uploads; the cached-thumbnail upload passes false, so the cache
     * file is kept.
     */
    final boolean deleteLocal;
    final String localPath;
    final UploadImageTask task;

    public UploadImageCallback(UploadImageTask task, boolean isDeleteLocal, String filePath) {
        this.task = task;
        this.deleteLocal = isDeleteLocal;
        this.localPath = filePath;
    }

    @Override
    public void onSuccess(List<String> response) {
        // The registration request is sent before the local file is removed.
        task.uploadImage(response);
        //!!!删除原文件!!!
        if (deleteLocal && task.deleteFile(localPath)) {
            AppManager.log('d', "com.drasatia.talk.task.UpLoadImageTask", "原文件删除成功");
        }
    }


    @Override
    public void onFailure(Exception e) {
        Message message = task.handler.obtainMessage();
        message.what = MyInfoEditActivity.MSG_UPLOAD_FAILURE;
        message.arg1 = task.requestId;
        task.handler.sendMessage(message);
        //!!!删除原文件!!!
        if (deleteLocal && task.deleteFile(localPath)) {
            AppManager.log('d', "com.drasatia.talk.task.UpLoadImageTask", "原文件删除成功");
        }
    }
}
