package com.drasatia.talk.widget;

/**
 * Internal task used to run fling animations during scrolling. Steps the scroller, scrolls the view
 * to its current position and reposts itself until the scroller has finished.
 */
class OverScrollFlingTask implements Runnable {

    final OverScrollView view;

    OverScrollFlingTask(OverScrollView overScrollView) {
        view = overScrollView;
    }

    @Override
    public void run() {
        // Do scroll
        view.scroller.computeScrollOffset();
        // Only the vertical position follows the scroller; x is always set to 0.
        view.scrollTo(0, view.scroller.getCurrY());

        // Checked after the step, so the final position is applied before reposting stops.
        if (!view.scroller.isFinished()) {
            // reschedule till it finishes
            view.post(this);
        }
    }
}
