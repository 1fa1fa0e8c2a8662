package com.drasatia.talk.upload.callback;

import com.drasatia.talk.entity.BaseEntity;

/**
 * 上传回调
 */
public interface UploadCallback<T extends BaseEntity> {
    /**
     * @param entity 上传成功后返回的BaseEntity
     */
    void onSuccess(T entity);
    /**
     * 上传成功时回调
     * @param uri 文件地址
     */
    void onSuccess(String uri);
    /**
     * 上传出错时回调
     * @param error 错误信息
     */
    void onError(String error);
}
