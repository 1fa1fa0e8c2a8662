/*
 * Starts a scroll cycle for the owner text view.
 */
package com.drasatia.talk.widget;

class ScrollLoopRunnable implements Runnable {

	final BroadCastTextView owner;

	ScrollLoopRunnable(BroadCastTextView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// With more than one step, the duration is split evenly, e.g. 6000 / 3 = 2000 ms before
		// hideRunnable; a single step just waits the full duration before showRunnable.
		if (owner.lines > 1) {
			owner.lineCount = 1;
			owner.startTime = owner.duration / owner.lines;
			owner.handler.postDelayed(owner.hideRunnable, owner.startTime);
		} else{
			owner.handler.postDelayed(owner.showRunnable, owner.duration);
		}
	}
}
