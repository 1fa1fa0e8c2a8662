/*
 * Receives OpusFileTask's encode events for VoiceUploader. When encoding reports through
 * onLoadStarted, the encoded path is saved in the store. If the save succeeds, the upload-token
 * request is scheduled on the activity's UI thread through EncodeFinishTask. onRefresh sets the
 * entity's status instead.
 */
package com.drasatia.talk.library;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.callback.RefreshListener;
import com.drasatia.talk.entity.BaseEntity;
import com.drasatia.talk.util.ToastUtil;

import java.io.File;

class EncodeCallback implements RefreshListener {
    final File inputFile;
    final File outputFile;

    final BaseEntity entity;
    final VoiceUploader uploader;

    EncodeCallback(VoiceUploader uploader, BaseEntity entity, File outputFile, File inputFile) {
        this.uploader = uploader;
        this.entity = entity;
        this.inputFile = inputFile;
        this.outputFile = outputFile;
    }

    @Override
    public void onLoadStarted(int count) {
        AppManager.log('d', VoiceUploader.TAG, String.format("encode complete,file length-->%d", count));
        // 文件编码成功，开始上传token的获取
        if (uploader.store.saveEncodedFile(entity, outputFile.getAbsolutePath())) {
            // 保存成功后，进行上传token获取
            uploader.activity.runOnUiThread(new EncodeFinishTask(this));
        }
        // Runs whether or not the save succeeded, so the input file is gone even when no upload
        // follows.
        ToastUtil.deleteFile(inputFile);
    }

    @Override
    public void onLoadFinished(int count) {
    }

    @Override
    public void onRefresh() {
        // 文件编码失败
        uploader.store.setUploadStatus(entity, VoiceUploader.UploadStatus.STATUS_SENT);
    }
}
