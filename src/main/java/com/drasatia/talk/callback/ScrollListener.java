/*
 * Extends the AbsListView scroll listener with begin, finish and cancel callbacks.
 */
package com.drasatia.talk.callback;

import android.widget.AbsListView;

public interface ScrollListener extends AbsListView.OnScrollListener {

	void onScrollFinished();

	void onScrollBegan();

	void onScrollCancelled();

}
