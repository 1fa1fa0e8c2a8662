/*
 * Timer task that ChatAdapter schedules every 500 ms for an image message that is still sending.
 * Each tick posts a ProgressUpdateRunnable to the UI thread, because Timer runs its tasks on a
 * background thread.
 */
package com.drasatia.talk.hx.chat;

import com.easemob.chat.EMMessage;

import java.util.Timer;
import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    final ChatAdapter adapter;
    final ChatAdapter.ViewHolder holder;
    final EMMessage message;
    /**
     * Kept so the posted runnable can reach the Timer driving this task.
     */
    final Timer timer;

    ProgressTimerTask(ChatAdapter adapter, ChatAdapter.ViewHolder holder, EMMessage message, Timer timer) {
        this.adapter = adapter;
        this.holder = holder;
        this.message = message;
        this.timer = timer;
    }

    @Override
    public void run() {
        adapter.activity.runOnUiThread(new ProgressUpdateRunnable(this));
    }
}
