/*
 * Schedules MSG_ENABLE on the chat adapter's handler after ChatAdapter.delay, then starts the
 * voice animation on the play callback's holder if it has one.
 */
package com.drasatia.talk.adapter;

class RedrawTask implements Runnable {
    final ChatAdapter.PlayCallback task;
    
    RedrawTask(ChatAdapter.PlayCallback task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        task.adapter.handler.sendEmptyMessageDelayed(ChatAdapter.MSG_ENABLE, ChatAdapter.delay);
        // With a null holder the animation is skipped, but the message is still sent.
        if (task.holder != null) {
            task.holder.startVoiceAnimation();
        }
    }
}
