/*
 * Adapts UploadListener results to an UploadCallback, which takes single strings instead of lists.
 */
package com.drasatia.talk.upload;

import android.util.Log;

import com.drasatia.talk.entity.BaseEntity;
import com.drasatia.talk.upload.callback.UploadCallback;

import java.util.List;

/**
 * 文件上传监听体，负责回调处理UI
 */
public class CallbackUploadListener<T extends BaseEntity> implements UploadListener {

    private String  tag    = "com.dalvatra.listener.upload.BaseUploadListener";

    private UploadCallback<T> callback;

    public CallbackUploadListener(UploadCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(List<String> imageUrl) {
        if (callback != null) {
            // For a list of three URLs only the first reaches the callback, and a null or empty
            // list passes null.
            callback.onSuccess(imageUrl == null || imageUrl.isEmpty() ? null : imageUrl.get(0));
        }
    }

    @Override
    public void onFailure(Exception exception) {
        Log.e(tag, "上传失败");
        // A null exception is only logged, so the callback then hears nothing.
        if (callback != null && exception != null) {
            exception.printStackTrace();
            callback.onError(exception.toString());
        }
    }
}
