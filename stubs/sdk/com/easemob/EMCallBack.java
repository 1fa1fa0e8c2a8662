/*
 * Stand-in for the Easemob (环信) SDK's EMCallBack: the answer of an asynchronous SDK call
 * (login, logout, send, download). Written from the app's callers.
 */
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
