package com.drasatia.talk.widget.callback;

/**
 * Callbacks fired by a Scrollable: position on every scroll, finger touch-down, and direction
 * changes.
 */
public interface ScrollViewCallbacks {
    /**
     * Called when the view is scrolled.
     *
     * @param scrollY    Current vertical scroll origin.
     * @param firstScroll True if this is the first scroll event.
     * @param dragging   True if the scroll was caused by dragging.
     */
    public void onScrollPosition(int scrollY, boolean firstScroll, boolean dragging);

    /**
     * Called when the user's finger touches the screen
     */
    public void onDownMotionEvent();

    /**
     * Called when the scroll direction changes.
     * @param scrollState the current {@link ScrollDirection}.
     */
    public void onScrollStateChanged(ScrollDirection scrollState);
}
