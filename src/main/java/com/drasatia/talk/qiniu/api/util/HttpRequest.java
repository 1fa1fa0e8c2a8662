/*
 * Holds a url and an optional Authorization value, and sends them as a bodiless POST each time
 * execute() is called.
 */
package com.drasatia.talk.qiniu.api.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 一次同步的POST请求（空请求体），可带Authorization头
 */
public class HttpRequest {

    private final String url;
    private final String authorization;

    public HttpRequest(String url, String authorization) {
        this.url = url;
        this.authorization = authorization;
    }

    /**
     * 发送请求，返回已连接的HttpURLConnection，由调用方读取应答
     */
    public HttpURLConnection execute() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // A null value, which QiniuRequestBuilder passes after a signing failure, leaves the
        // header out.
        if (authorization != null) {
            connection.setRequestProperty("Authorization", authorization);
        }
        // Opening and closing the output stream sends the empty body; reading the response is left
        // to the caller.
        connection.getOutputStream().close();
        return connection;
    }
}
