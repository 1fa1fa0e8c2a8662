package com.drasatia.talk.widget.callback;

import android.view.ViewGroup;

/**
 * A scrolling view that reports through ScrollViewCallbacks and can be moved to an absolute
 * vertical position.
 */
public interface Scrollable {

    /**
     * Set a {@link ScrollViewCallbacks} instance, that will be called
     * when the scrollView is scrolled.
     *
     * @param listener The {@link ScrollViewCallbacks} instance.
     */
    public void setScrollViewCallbacks(ScrollViewCallbacks listener);

    /**
     * Set a {@link ViewGroup} instance, that will be used to intercept touch events.
     *
     * @param viewGroup the {@link ViewGroup} instance.
     */
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup);

    /**
     * Scroll vertically to the absolute scrollY.
     *
     * @param scrollY the final vertical scroll origin.
     */
    public void scrollVerticallyTo(int scrollY);

    /**
     * @return Current vertical scroll origin.
     */
    public int getCurrentScrollY();
}
