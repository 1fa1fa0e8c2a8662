/*
 * Final step of VoiceUploader's upload chain. On success the first returned key is stored through
 * the store's onUploaded. A null or empty key list, or an exception, marks the entity
 * STATUS_FAILED.
 */
package com.drasatia.talk.library;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.entity.BaseEntity;
import com.drasatia.talk.upload.UploadListener;

import java.util.List;

class UploadCallback implements UploadListener {
    final VoiceUploader uploader;
    final BaseEntity entity;

    UploadCallback(VoiceUploader uploader, BaseEntity entity) {
        this.uploader = uploader;
        this.entity = entity;
    }

    @Override
    public void onSuccess(List<String> keys) {
        // Only keys.get(0) is used, which matches the single-path array that uploadFile sends.
        if (keys != null && keys.size() > 0) {
            AppManager.log('d', VoiceUploader.TAG, String.format("opus file upload success-->%s", keys.get(0)));
            uploader.store.onUploaded(entity, keys.get(0));
        } else {
            // 上传失败，获取key失败
            uploader.store.setUploadStatus(entity, VoiceUploader.UploadStatus.STATUS_FAILED);
        }
    }

    @Override
    public void onFailure(Exception ex) {
        uploader.store.setUploadStatus(entity, VoiceUploader.UploadStatus.STATUS_FAILED);
    }
}
