/*
 * Creates an upload token for one scope that stays valid for an hour from the moment getToken is
 * called.
 */
package com.drasatia.talk.qiniu.api.token;

import com.drasatia.talk.qiniu.api.client.QiniuAuthException;
import com.drasatia.talk.qiniu.api.client.auth.QiniuCredentials;
import com.drasatia.talk.qiniu.api.util.Base64Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传凭证：上传策略 {scope, deadline} 的URL安全Base64，经签名后为 accessKey:签名:策略
 */
public class QiniuUploadToken {

    /**
     * 凭证有效期（秒）
     */
    private static final long EXPIRES = 3600;

    private final String scope;

    public QiniuUploadToken(String scope) {
        this.scope = scope;
    }

    public String getToken(QiniuCredentials credentials) throws QiniuAuthException, JSONException {
        JSONObject policy = new JSONObject();
        policy.put("scope", scope);
        // The deadline is in Unix seconds: a clock of 1,700,000,000,000 ms gives 1,700,000,000 +
        // 3600 = 1,700,003,600.
        policy.put("deadline", System.currentTimeMillis() / 1000 + EXPIRES);
        String encodedPolicy = Base64Util.encode(policy.toString());
        // The signature covers the encoded policy, not the raw JSON, and that same encoded policy
        // is appended as the third part.
        return credentials.sign(encodedPolicy) + ":" + encodedPolicy;
    }
}
