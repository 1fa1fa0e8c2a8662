/*
 * Signing failure thrown by QiniuCredentials.sign, carrying a message or the crypto cause.
 */
package com.drasatia.talk.qiniu.api.client;

/**
 * 签名失败（未配置secret，或HMAC-SHA1不可用）
 */
public class QiniuAuthException extends Exception {

    public QiniuAuthException(String message) {
        super(message);
    }

    public QiniuAuthException(Throwable cause) {
        super(cause);
    }
}
