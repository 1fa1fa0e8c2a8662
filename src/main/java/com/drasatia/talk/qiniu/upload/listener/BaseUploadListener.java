package com.drasatia.talk.qiniu.upload.listener;

import org.json.JSONObject;

/**
 * 单个文件的上传结果
 */
public abstract class BaseUploadListener {

    /**
     * @param ret 七牛的应答 {"hash":…,"key":…}
     */
    public abstract void onSuccess(JSONObject ret);

    public abstract void onFailure(Exception e);
}
