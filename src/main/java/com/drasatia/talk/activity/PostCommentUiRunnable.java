/*
 * Redraws the status list after a comment is posted, reaching the adapter through the callback
 * that posts this runnable.
 */
package com.drasatia.talk.activity;

/**
 * Notify the view adapter to refresh.
 */
class PostCommentUiRunnable implements Runnable {

    PostCommentUiRunnable(PostCommentCallback parent) {
        this.parent = parent;
    }

    final PostCommentCallback parent;

    @Override
    public void run() {
        parent.activity.statusAdapter.notifyDataSetChanged();
    }

}
