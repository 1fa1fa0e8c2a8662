/*
 * Holds a MotionEvent so it can be delivered later as a Runnable; run passes it to the stored
 * parent group and discards the boolean result.
 */
package com.drasatia.talk.widget;

import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * Dispatch a {@link MotionEvent} to the given view group
 *
 */
class TouchDispatchTask implements Runnable {
    final ObservableListView owner;
    final ViewGroup parent;
    final MotionEvent event;

    TouchDispatchTask(ObservableListView listView, ViewGroup viewGroup, MotionEvent motionEvent) {
        owner = listView;
        parent = viewGroup;
        event = motionEvent;
    }

    @Override
    public void run() {
        parent.dispatchTouchEvent(event);
    }
}
