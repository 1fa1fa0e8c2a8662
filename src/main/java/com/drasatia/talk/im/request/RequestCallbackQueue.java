/*
 * Holds pending request callbacks keyed by sequence number, and ends them by timeout or by a
 * connection-wide outcome. register stores a callback, and get or remove looks it up when a reply
 * arrives; all map access happens under one static lock. While the queue is resumed, a timeout
 * check runs every 10 seconds on a main-looper Handler: RequestTimeoutTask calls checkTimeouts and
 * then reschedules itself. pause stops the checks and resume restarts them. notifyFailure,
 * notifyError and notifyCompleted each deliver an outcome to the pending callbacks and drop those
 * they notified.
 */
package com.drasatia.talk.im.request;

import android.os.Handler;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.im.codes.ResultCode;
import com.drasatia.talk.im.exceptions.SeqNumRepeatException;
import com.drasatia.talk.im.messaging.LogUtil;
import com.drasatia.talk.im.proto.ImProto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class RequestCallbackQueue {
    static String TAG = "ListenerQueue";
    private static RequestCallbackQueue instance;
    /**
     * Bound to the main looper, so the timeout task, and with it every onTimeout call from a
     * check, runs on the main thread.
     */
    private Handler handler;
    private Runnable timeoutTask;
    private boolean paused;
    /**
     * True while a check is posted, so a second one is not queued; it is package-private so that
     * the task can clear it.
     */
    boolean timeoutScheduled;
    private Map<String, RequestCallback<ImProto.RequestMessage>> callbacks;

    /**
     * 单例获取
     *
     * @return 返回单例
     */
    public static RequestCallbackQueue getInstance() {
        if (instance == null) {
            instance = new RequestCallbackQueue();
        }
        return instance;
    }

    private RequestCallbackQueue() {
        TAG = getClass().getName();
        handler = new Handler(JuziApplication.mContext.getMainLooper());
        timeoutTask = new RequestTimeoutTask(this);
        callbacks = new HashMap<>();
    }

    /**
     * Flags and any posted check are cleared before scheduling, so exactly one check is pending
     * after resume.
     */
    public void resume() {
        paused = false;
        timeoutScheduled = false;
        cancelTimeoutCheck();
        scheduleTimeoutCheck();
    }

    /**
     * Posts only when the queue is not paused and no check is pending; the delay is 10 * 1000 =
     * 10000 ms.
     */
    final void scheduleTimeoutCheck() {
        if (!paused && !timeoutScheduled) {
            timeoutScheduled = true;
            handler.postDelayed(timeoutTask, 10 * 1000);
        }
    }

    public void pause() {
        paused = true;
        timeoutScheduled = false;
        cancelTimeoutCheck();
    }

    private void cancelTimeoutCheck() {
        if (handler != null && timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
    }

    /**
     * A callback is due when its elapsed time reaches its own timeout. For example, with start
     * 1000 and timeout 20000, a check at 21000 fires onTimeout (20000 >= 20000), but a check at
     * 20999 does not. Keys are removed after the loop, because removing from the map during
     * entrySet iteration throws ConcurrentModificationException. Callbacks run while the lock is
     * held.
     */
    final void checkTimeouts() {
        long now = System.currentTimeMillis();
        synchronized (lock) {
            if (callbacks.size() <= 0) {
                LogUtil.w(TAG, "当前回调队列无回调");
                return;
            }
            Set<Entry<String, RequestCallback<ImProto.RequestMessage>>> entrySet = callbacks.entrySet();
            Iterator<Entry<String, RequestCallback<ImProto.RequestMessage>>> iterator = entrySet.iterator();
            List<String> removeKeys = new ArrayList<>();
            while (iterator.hasNext()) {
                Entry<String, RequestCallback<ImProto.RequestMessage>> entry = iterator.next();
                RequestCallback<ImProto.RequestMessage> callback = entry.getValue();
                String key = entry.getKey();
                if (now - callback.getStartTime() >= callback.getTimeout()) {
                    callback.onTimeout();
                    removeKeys.add(key);
                }
            }
            for (String removeKey : removeKeys) {
                callbacks.remove(removeKey);
            }
            removeKeys.clear();
        }
    }

    public void notifyFailure(Exception e) {
        dispatchCallbacks(false, e, null);
    }

    public void notifyError(ResultCode errCode) {
        dispatchCallbacks(false, null, errCode);
    }

    public void notifyCompleted() {
        dispatchCallbacks(true, null, null);
    }

    /**
     * When completed, every callback gets onTimeout. Otherwise an exception takes priority over an
     * error code. If neither is given and the call is not completed, no callback is called and
     * nothing is removed.
     */
    private void dispatchCallbacks(boolean isCompleted, Exception e, ResultCode errCode) {
        synchronized (lock) {
            if (callbacks.size() <= 0) {
                LogUtil.w(TAG, "当前回调队列无回调");
                return;
            }
            Set<Entry<String, RequestCallback<ImProto.RequestMessage>>> entrySet = callbacks.entrySet();
            Iterator<Entry<String, RequestCallback<ImProto.RequestMessage>>> iterator = entrySet.iterator();
            List<String> removeKeys = new ArrayList<>();
            while (iterator.hasNext()) {
                Entry<String, RequestCallback<ImProto.RequestMessage>> entry = iterator.next();
                RequestCallback<ImProto.RequestMessage> callback = entry.getValue();
                String key = entry.getKey();
                if (isCompleted) {
                    callback.onTimeout();
                    removeKeys.add(key);
                } else {
                    if (e != null) {
                        callback.onException(e);
                        removeKeys.add(key);
                    } else if (errCode != null) {
                        callback.onErrorCode(errCode);
                        removeKeys.add(key);
                    }
                }
            }
            for (String removeKey : removeKeys) {
                callbacks.remove(removeKey);
            }
            removeKeys.clear();
        }
    }

    /**
     * Static, so every access to the map goes through this one monitor.
     */
    private static final Object lock = new Object();

    /**
     * A duplicate sequence number throws SeqNumRepeatException and leaves the existing callback in
     * place; a null map throws the same exception.
     */
    public void register(String seqNum, RequestCallback<ImProto.RequestMessage> tcpCallback) throws SeqNumRepeatException {
        synchronized (lock) {
            if (callbacks == null || contains(seqNum)) {
                throw new SeqNumRepeatException();
            }
            callbacks.put(seqNum, tcpCallback);
        }
    }

    /**
     * Returns null for an unknown sequence number; the callback stays registered.
     */
    public RequestCallback<ImProto.RequestMessage> get(String seqNum) {
        synchronized (lock) {
            if (contains(seqNum)) {
                return callbacks.get(seqNum);
            }
            return null;
        }
    }

    /**
     * Returns the callback it takes out, so a reply matched by remove is delivered to that
     * callback once; an unknown key gives null.
     */
    public RequestCallback<ImProto.RequestMessage> remove(String seqNum) {
        synchronized (lock) {
            if (contains(seqNum)) {
                return callbacks.remove(seqNum);
            }
            return null;
        }
    }

    /**
     * False when the map is null, so callers need no null check of their own.
     */
    private boolean contains(String seqNum) {
        boolean contains = false;
        if (callbacks != null) {
            contains = callbacks.containsKey(seqNum);
        }
        return contains;
    }
}
