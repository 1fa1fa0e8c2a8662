/*
 * Holds one key pair and turns a string into an access-key-prefixed HMAC-SHA1 signature, used for
 * request authorization and for upload tokens.
 */
package com.drasatia.talk.qiniu.api.client.auth;

import com.drasatia.talk.qiniu.api.client.QiniuAuthException;
import com.drasatia.talk.qiniu.api.util.Base64Util;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 七牛的AccessKey/SecretKey，负责请求与上传凭证的签名
 */
public class QiniuCredentials {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final String accessKey;
    private final String secretKey;

    public QiniuCredentials(String accessKey, String secretKey) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }

    /**
     * 用SecretKey对data做HMAC-SHA1签名
     *
     * @return accessKey:URL安全Base64(签名)
     */
    public String sign(String data) throws QiniuAuthException {
        // A null secret fails here, before any Mac is made, so the caller gets a
        // QiniuAuthException and not a NullPointerException.
        if (secretKey == null) {
            throw new QiniuAuthException("qiniu secret not set");
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes(UTF8), "HmacSHA1"));
            // Key and data are both encoded as UTF-8; the 20-byte digest becomes 28 Base64
            // characters after the colon.
            return accessKey + ":" + Base64Util.encode(mac.doFinal(data.getBytes(UTF8)));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new QiniuAuthException(e);
        }
    }
}
