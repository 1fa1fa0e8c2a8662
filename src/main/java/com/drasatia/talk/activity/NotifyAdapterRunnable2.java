/*
 * Redraws the status list after a comment deletion, reaching the adapter through the deletion
 * callback that posts this runnable.
 */
package com.drasatia.talk.activity;

/**
 * Notifies UI (list view) to re-render.
 */
class NotifyAdapterRunnable2 implements Runnable {

    NotifyAdapterRunnable2(DeleteCommentCallback2 parent) {
        this.parent = parent;
    }

    final DeleteCommentCallback2 parent;

    @Override
    public void run() {
        parent.activity.statusAdapter.notifyDataSetChanged();
    }

}
