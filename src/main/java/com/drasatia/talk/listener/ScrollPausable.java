package com.drasatia.talk.listener;

import android.widget.AbsListView;

/**
 * An animated view in a list that pauses while the list scrolls.
 */
public interface ScrollPausable extends AbsListView.OnScrollListener {

	void pauseAnimation();

	void resumeAnimation();

	void destroyAnimation();
}
