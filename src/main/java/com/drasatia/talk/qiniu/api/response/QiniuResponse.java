/*
 * Runs the request in its constructor and records the outcome: the status code, the key from a 2xx
 * JSON body, or an exception for any other status, an I/O error or unparseable JSON. ok() is true
 * exactly when no exception was stored.
 */
package com.drasatia.talk.qiniu.api.response;

import com.drasatia.talk.qiniu.api.util.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 执行请求并读取七牛的应答：成功时为JSON {"hash":…,"key":…}
 */
public class QiniuResponse {

    private int statusCode;
    private String key;
    private Exception exception;

    public QiniuResponse(HttpRequest request) {
        try {
            HttpURLConnection connection = request.execute();
            statusCode = connection.getResponseCode();
            // Integer division keeps the first digit, so 200 through 299 count as success and 304
            // does not.
            if (statusCode / 100 == 2) {
                key = new JSONObject(read(connection.getInputStream())).getString("key");
            } else {
                // The error body becomes part of the message, and is empty when the connection has
                // no error stream.
                exception = new IOException(statusCode + " " + read(connection.getErrorStream()));
            }
            connection.disconnect();
        } catch (IOException | JSONException e) {
            exception = e;
        }
    }

    private static String read(InputStream in) throws IOException {
        // A missing stream reads as an empty string.
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toString("UTF-8");
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean ok() {
        return exception == null;
    }

    public String getKey() {
        return key;
    }

    public Exception getException() {
        return exception;
    }
}
