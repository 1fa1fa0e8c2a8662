package com.drasatia.talk.qiniu.upload.core;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.drasatia.talk.qiniu.upload.listener.BaseUploadListener;
import com.drasatia.talk.util.ConfigManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 表单上传：multipart/form-data（token、key、file）POST到配置的上传地址 qiniu.upHost。
 * 回调在调用线程的Looper上执行；调用线程没有Looper时（上传任务的工作线程）同步上传，回调在该线程上执行。
 */
public class QiniuUploader {

    private static final AsyncHttpClient client = new AsyncHttpClient();
    private static final AsyncHttpClient syncClient = new SyncHttpClient();

    public static void upload(Context context, String token, String key, Uri fileUri, UploadParams params,
                              final BaseUploadListener listener) {
        RequestParams form = new RequestParams();
        form.put("token", token);
        form.put("key", key);
        try {
            form.put("file", new File(fileUri.getPath()));
        } catch (FileNotFoundException e) {
            listener.onFailure(e);
            return;
        }
        AsyncHttpClient client = Looper.myLooper() == null ? syncClient : QiniuUploader.client;
        client.setMaxRetriesAndTimeout(params.retryCount, AsyncHttpClient.DEFAULT_SOCKET_TIMEOUT);
        client.post(context, ConfigManager.getInstance().getString("qiniu.upHost"), form, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                listener.onSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                listener.onFailure(new Exception(statusCode + " " + errorResponse, throwable));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFailure(new Exception(statusCode + " " + responseString, throwable));
            }
        });
    }
}
