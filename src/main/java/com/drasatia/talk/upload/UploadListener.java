package com.drasatia.talk.upload;

import java.util.List;

/**
 * Receives the collected file URLs on success, or the exception on failure.
 */
public interface UploadListener {

    /**
     * 上传成功
     * @param imageUrls 上传后的文件地址
     */
    void onSuccess(List<String> imageUrls);

    /**
     * 上传失败
     * @param exception exception
     */
    void onFailure(Exception exception);
}
