/*
 * Drives a one-at-a-time multi-file upload through UploadUtil. Each success records the file's
 * URL, advances the shared uploadIndex and starts the next non-null file. The final listener gets
 * the whole URL list only after the last file. Any failure ends the chain at once: it goes to the
 * listener or, when there is none, is only logged.
 */
package com.drasatia.talk.upload;

import android.content.Context;

import com.drasatia.talk.qiniu.upload.core.UploadParams;

import java.util.List;

import org.json.JSONObject;

 /**
     * 文件上传监听体，负责处理多张图片处理逻辑
     */
    class ChainedUploadListener extends FileUploadListener {

        final UploadUtil uploader;
        final List urls;
        final String prefix;
        final String objectKey;
        final String[] files;
        final Context context;
        final String bucket;
        final UploadParams params;
        final UploadListener listener;

        ChainedUploadListener(final UploadUtil uploader
                , final List urls
                , final String prefix
                , final String objectKey
                , final String[] files
                , final Context context
                , final String bucket
                , final UploadParams params
                , final UploadListener listener) {
            this.uploader = uploader;
            this.urls = urls;
            this.prefix = prefix;
            this.objectKey = objectKey;
            this.files = files;
            this.context = context;
            this.bucket = bucket;
            this.params = params;
            this.listener = listener;
        }

        // 每张图片上传成功后，继续上传下一个待上传文件
        @Override
        public void onSuccess(JSONObject ret) {
            super.onSuccess(ret);
            uploader.getUploadCount();
            urls.add(prefix + objectKey);
            // The index must move before hasPendingFile runs, or the same file would be uploaded
            // again. hasPendingFile also steps over null entries.
            uploader.uploadIndex++;
            if (uploader.hasPendingFile(files)) {
                uploader.uploadCurrentFile(context, bucket, files, params, urls, prefix, listener);
            } else if (null != listener) {
                listener.onSuccess(urls);
            }
        }

        @Override
        public void onFailure(Exception e) {
            if (null != listener) {
                listener.onFailure(e);
            } else {
                super.onFailure(e);
            }
        }
    }
