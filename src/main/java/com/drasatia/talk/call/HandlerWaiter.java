/*
 * Runnable that waits on its own thread for the controller's incoming-call handler, polling every
 * 80 ms for up to 3.2 s (about 40 checks), then posts the event to it; if no handler appears in
 * time, the event is dropped.
 */
package com.drasatia.talk.call;

import com.drasatia.talk.AppManager;

class HandlerWaiter implements Runnable {
    final CallController controller;
    final int what;
    final Object fall;

    HandlerWaiter(CallController controller, int what, Object fall) {
        this.controller = controller;
        this.what = what;
        this.fall = fall;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        while (controller.inHandler == null && System.currentTimeMillis() - now < 3200) {
            AppManager.log('w', CallController.TAG, "call handler 为空，wait");
            try {
                Thread.sleep(80);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (controller.inHandler != null) {
            controller.postMessage(controller.inHandler, what, fall);
        }
    }
}
