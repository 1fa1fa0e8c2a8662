/*
 * Periodic timeout check posted by RequestCallbackQueue: it expires overdue callbacks and then
 * posts the next run.
 */
package com.drasatia.talk.im.request;

import com.drasatia.talk.im.messaging.LogUtil;

class RequestTimeoutTask implements Runnable {
    final RequestCallbackQueue queue;

    RequestTimeoutTask(RequestCallbackQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        LogUtil.d(RequestCallbackQueue.TAG, "进行超时检查");
        queue.checkTimeouts();
        // The flag must be cleared first, or scheduleTimeoutCheck would see a pending check and
        // stop the cycle.
        queue.timeoutScheduled = false;
        queue.scheduleTimeoutCheck();
    }
}
