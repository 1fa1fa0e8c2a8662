/*
 * Resets the play callback's progress, then passes the callback's position to the chat adapter's
 * playNextUnplayed.
 */
package com.drasatia.talk.adapter;

class RefreshAndNotifyTask implements Runnable {
    final ChatAdapter.PlayCallback task;
    
    RefreshAndNotifyTask(ChatAdapter.PlayCallback task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        task.resetProgress();
        task.adapter.playNextUnplayed(task.position);
    }
}
