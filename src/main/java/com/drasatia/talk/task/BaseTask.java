/*
 * Shared base for the request tasks in this package. It posts form parameters through the shared
 * client, using a response handler built from the activity, the listener and the task itself. It
 * relays string results and errors to that listener. A task may tag a request with an endpoint,
 * and then the listener also gets the tagged overloads; subclasses add their own typed handling on
 * top.
 */
package com.drasatia.talk.task;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.entity.BaseEntity;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.DelegatingResponseHandler;
import com.drasatia.talk.upload.callback.UploadCallback;
import com.drasatia.talk.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.io.File;

public abstract class BaseTask<T extends BaseEntity> implements UploadCallback<T> {
    /**
     * Endpoint tag of the latest request. When it is null the request is untagged, and only the
     * plain listener overloads fire.
     */
    protected ApiEndpoint requestType;

    protected BaseActivity activity;
    protected ResponseListener callback;

    public BaseTask(BaseActivity activity, ResponseListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String content) {
        // A tagged request notifies twice: the tagged overload first, then the plain one.
        if (requestType != null) callback.onSuccess(content, requestType);
        callback.onSuccess(content);
    }

    @Override
    public void onError(String errorMsg) {
        if (requestType != null) callback.onFailure(errorMsg, requestType);
        callback.onFailure(errorMsg);
    }

    /**
     * 发起请求，不指定请求标识
     */
    protected void sendRequest(String url, RequestParams params) {
        AppClient.getInstance(activity).post(url, params, new DelegatingResponseHandler(activity, callback, this));
        // The tag is assigned after post() returns, so it always reflects the last sendRequest
        // call made.
        requestType = null;
    }

    /**
     * 发起请求，并指定请求标识
     *
     * @param type   请求标识
     */
    protected void sendRequest(String url, RequestParams params, ApiEndpoint type) {
        AppClient.getInstance(activity).post(url, params, new DelegatingResponseHandler(activity, callback, this));
        requestType = type;
    }

    /**
     * 删除指定路径文件(真实存储地址)
     */
    protected boolean deleteFile(String filePath) {
        File f = new File(filePath);
        boolean delete_result = false;
        // A missing path is only logged and gives false; nothing is deleted.
        if (f.exists()) {
            delete_result = ToastUtil.delete(f);
        } else {
            AppManager.log('i', "BaseTask", "原文件不存在");
        }
        return delete_result;
    }

}
