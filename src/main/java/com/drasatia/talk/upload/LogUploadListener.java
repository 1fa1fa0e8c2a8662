/*
 * Steps through a one-at-a-time log upload driven by UploadUtil's shared logIndex. A success
 * records the file's URL and moves on. A failure deletes that local file and also moves on, so one
 * bad file does not stop the rest. The listener hears only once the array is used up, and the
 * outcome follows the last file tried.
 */
package com.drasatia.talk.upload;

import android.content.Context;

import com.drasatia.talk.qiniu.upload.core.UploadParams;
import com.drasatia.talk.util.ToastUtil;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

class LogUploadListener extends FileUploadListener {

    final UploadUtil uploader;
    final List urls;
    final String prefix;
    final String objectKey;
    final String[] files;
    final Context context;
    final String bucket;
    final UploadParams params;
    final UploadListener listener;

    LogUploadListener(final UploadUtil uploader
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

    // 每个文件上传成功后，继续上传下一个待上传文件
    @Override
    public void onSuccess(JSONObject ret) {
        super.onSuccess(ret);
        // Log object keys are the file's own name, so the URL is prefix plus that name.
        urls.add(prefix + objectKey);
        uploader.logIndex++;
        if (uploader.hasPendingLogFile(files)) {
            uploader.uploadCurrentLogFile(context, bucket, files, params, urls, prefix, listener);
        } else if (null != listener) {
            listener.onSuccess(urls);
        }
    }

    // 上传失败时删除该文件，继续上传下一个
    @Override
    public void onFailure(Exception e) {
        // logIndex still points at the failed file here because it is advanced only after the
        // delete. Reordering these steps would remove the wrong file.
        File deleteFile = new File(files[uploader.logIndex]);
        ToastUtil.deleteFile(deleteFile);
        // Failed files add no URL. With three files where the second fails, the list ends with two
        // entries, and the third file's success still reports onSuccess.
        uploader.logIndex++;
        if (uploader.hasPendingLogFile(files)) {
            uploader.uploadCurrentLogFile(context, bucket, files, params, urls, prefix, listener);
        } else if (null != listener) {
            listener.onFailure(e);
        } else {
            super.onFailure(e);
        }
    }
}
