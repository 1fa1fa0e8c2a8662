/*
 * Stand-in for the Easemob SDK's CloudOperationCallback: the answer of an HttpFileManager
 * transfer.
 */
package com.easemob.cloud;

public interface CloudOperationCallback {

    void onSuccess(String result);

    void onError(String error);

    void onProgress(int progress);
}
