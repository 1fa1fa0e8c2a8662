package com.drasatia.talk.hx.chat;

import com.easemob.chat.EMMessage;

/**
 * One tick of an image send: shows the percent sent; once the send has ended, stops the tick's
 * timer and shows the final status.
 */
class ProgressUpdateRunnable implements Runnable {
    final ProgressTimerTask task;

    ProgressUpdateRunnable(ProgressTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.message.status == EMMessage.Status.INPROGRESS) {
            task.holder.contentText.setText(task.message.progress + "%");
        } else {
            task.timer.cancel();
            task.adapter.updateSendStatus(task.message, task.holder);
        }
    }
}
