/*
 * Posts MSG_ENABLE to the chat adapter's handler after ChatAdapter.delay, then resets the play
 * callback's progress. The reset runs immediately, while the message arrives later.
 */
package com.drasatia.talk.adapter;

class DelayedRefreshTask implements Runnable {
    final ChatAdapter.PlayCallback task;
    
    DelayedRefreshTask(ChatAdapter.PlayCallback task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        task.adapter.handler.sendEmptyMessageDelayed(ChatAdapter.MSG_ENABLE, ChatAdapter.delay);
        task.resetProgress();
    }
}
