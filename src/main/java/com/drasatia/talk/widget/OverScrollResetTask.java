/*
 * Scrolls the view back so its vertical position equals the content view's top padding, with x at
 * 0.
 */
package com.drasatia.talk.widget;

class OverScrollResetTask implements Runnable {
	final OverScrollView view;

	OverScrollResetTask(OverScrollView overScrollView) {
		view = overScrollView;
	}

	@Override
	public void run() {
		view
		.scrollTo(0, view.contentView.getPaddingTop());
	}
}
