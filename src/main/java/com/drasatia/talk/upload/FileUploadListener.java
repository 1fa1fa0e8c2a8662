/*
 * Base Qiniu listener that ignores success and logs failures with their stack trace. Subclasses
 * call super to reuse that behaviour.
 */
package com.drasatia.talk.upload;

import android.util.Log;

import com.drasatia.talk.qiniu.upload.listener.BaseUploadListener;

import org.json.JSONObject;

public class FileUploadListener extends BaseUploadListener {

    /**
     * tag
     */
    private String  tag    = "com.dalvatra.listener.upload.BaseUploadListener";

    @Override
    public void onSuccess(JSONObject ret) {
    }

    @Override
    public void onFailure(Exception e) {
        Log.e(tag, "文件上传失败");
        e.printStackTrace();
    }
}
