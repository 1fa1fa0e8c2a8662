/*
 * Handles the upload-token response for VoiceUploader. Only the onSuccess and onFailure overloads
 * that receive an endpoint do anything. A parsed token sends the encoded file on to uploadFile. A
 * null parse result or a failed request marks the entity STATUS_FAILED.
 */
package com.drasatia.talk.library;

import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.entity.BaseEntity;
import com.drasatia.talk.entity.UploadToken;
import com.drasatia.talk.net.ApiEndpoint;

import java.io.File;

class UploadTokenCallback implements ResponseListener {
    final File inputFile;
    final VoiceUploader uploader;

    final BaseEntity entity;

    UploadTokenCallback(VoiceUploader uploader, BaseEntity entity, File inputFile) {
        this.uploader = uploader;
        this.entity = entity;
        this.inputFile = inputFile;
    }

    @Override
    public void onSuccess(String msg) {

    }

    @Override
    public void onSuccess(String msg, ApiEndpoint endpoint) {
        UploadToken token = UploadToken.parse(msg, UploadToken.class);
        if (token != null) {
            uploader.uploadFile(entity, inputFile, token);
        } else {
            // 获取上传token信息失败
            uploader.store.setUploadStatus(entity, VoiceUploader.UploadStatus.STATUS_FAILED);
        }
    }

    @Override
    public void onFailure(String msg) {

    }

    @Override
    public void onFailure(String msg, ApiEndpoint endpoint) {
        uploader.store.setUploadStatus(entity, VoiceUploader.UploadStatus.STATUS_FAILED);
    }
}
