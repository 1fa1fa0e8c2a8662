package com.drasatia.talk.widget.gif;

/**
 * Shows the frame the playing thread has just decoded; runs on the main thread.
 */
class FrameUpdater implements Runnable {
    final GifView view;

    FrameUpdater(GifView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.currentFrame != null && !view.currentFrame.isRecycled()) {
            view.setImageBitmap(view.currentFrame);
        }
    }
}
