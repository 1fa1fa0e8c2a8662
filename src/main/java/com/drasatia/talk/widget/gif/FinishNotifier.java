package com.drasatia.talk.widget.gif;

/**
 * Runs on the main thread after a stopped playback's thread has ended, and forgets that thread so
 * the next start() plays on a new one.
 */
class FinishNotifier implements Runnable {
    final GifView view;

    FinishNotifier(GifView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.thread = null;
        view.stopped = false;
    }
}
