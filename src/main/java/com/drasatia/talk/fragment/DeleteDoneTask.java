/*
 * Runs on the UI thread after a delete succeeds, redrawing the fragment's conversation list and
 * confirming with a toast.
 */
package com.drasatia.talk.fragment;

import com.drasatia.talk.util.ToastUtil;

class DeleteDoneTask implements Runnable {
    final DeleteConversationTask task;

    DeleteDoneTask(DeleteConversationTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.adapter.notifyDataSetChanged();
        ToastUtil.show("删除成功");
    }

}
