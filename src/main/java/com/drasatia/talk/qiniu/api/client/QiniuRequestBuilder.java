/*
 * Builds an HttpRequest for a management url, with an Authorization value signed over the url's
 * path and query.
 */
package com.drasatia.talk.qiniu.api.client;

import android.util.Log;

import com.drasatia.talk.qiniu.api.client.auth.QiniuCredentials;
import com.drasatia.talk.qiniu.api.util.HttpRequest;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 构建七牛管理请求（如抓取网络图片），Authorization为 "QBox " + 对 "路径?参数\n" 的签名
 */
public class QiniuRequestBuilder {

    private static final String TAG = "QiniuRequestBuilder";

    private final QiniuCredentials credentials;

    public QiniuRequestBuilder(QiniuCredentials credentials) {
        this.credentials = credentials;
    }

    /**
     * 签名失败时不带Authorization，请求由服务端拒绝，错误经QiniuResponse返回
     */
    public HttpRequest build(String url) {
        String authorization = null;
        try {
            // URL.getFile() is the path plus query, so for path /fetch and query x=1 the signed
            // text is "/fetch?x=1\n" and the host is left out; a malformed url falls into the same
            // catch.
            authorization = "QBox " + credentials.sign(new URL(url).getFile() + "\n");
        } catch (QiniuAuthException | MalformedURLException e) {
            Log.e(TAG, "签名失败", e);
        }
        return new HttpRequest(url, authorization);
    }
}
