/*
 * Only resets the play callback's progress.
 */
package com.drasatia.talk.adapter;

class RefreshTask implements Runnable {
    final ChatAdapter.PlayCallback task;
    
    RefreshTask(ChatAdapter.PlayCallback task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        task.resetProgress();
    }
}
