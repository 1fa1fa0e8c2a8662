/*
 * Forwards each scroll callback, in registration order, to every listener added with addListener,
 * so one object can stand in for several ScrollListeners. Listeners must not be added or cleared
 * from inside a callback, because each dispatch iterates the ArrayList with a for-each loop.
 */
package com.drasatia.talk.callback;

import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

public class ScrollListenerGroup implements ScrollListener {

	private List<ScrollListener> listeners = new ArrayList<ScrollListener>();

	public void addListener(ScrollListener listener) {
		// contains uses equals, so registering the same listener twice is ignored and it still
		// gets each event only once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void clearListeners() {
		listeners.clear();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		for (ScrollListener listener : listeners) {
			listener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		for (ScrollListener listener : listeners) {
			listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollFinished() {
		for (ScrollListener listener : listeners) {
			listener.onScrollFinished();
		}
	}

	@Override
	public void onScrollBegan() {
		for (ScrollListener listener : listeners) {
			listener.onScrollBegan();
		}
	}

	@Override
	public void onScrollCancelled() {
		for (ScrollListener listener : listeners) {
			listener.onScrollCancelled();
		}
	}

}
