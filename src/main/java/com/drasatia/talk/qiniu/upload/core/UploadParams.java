package com.drasatia.talk.qiniu.upload.core;

/**
 * 单次上传的参数
 */
public class UploadParams {

    /**
     * 失败后重试的次数
     */
    public int retryCount;
}
