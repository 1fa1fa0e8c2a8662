/*
 * Polls for the IM service on the controller's handler every 500 ms and, once it exists, posts the
 * wrapped task; there is no retry limit.
 */
package com.drasatia.talk.im.manager;

import com.drasatia.talk.im.service.IMService;

class RetryTask implements Runnable {
    final IMController manager;
    final Runnable task;

    RetryTask(IMController manager, Runnable task) {
        this.manager = manager;
        this.task = task;
    }

    public void run() {
        // 获取IMService，不为空则执行任务
        manager.imService = IMService.getInstance();
        if (null == manager.imService){
            // 等待500毫秒，再次执行
            manager.handler.postDelayed(this, 500);
            return;
        }

        manager.handler.post(task);
    }
}
