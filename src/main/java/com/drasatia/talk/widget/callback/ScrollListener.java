/*
 * Callback that receives a vertical scroll change as deltaY.
 */
package com.drasatia.talk.widget.callback;

public interface ScrollListener {

    public void onScrollChanged(int deltaY);
}
