/*
 * Runs one render pass of the owner view only while it reports running; it does not reschedule
 * itself.
 */
package com.drasatia.talk.widget;

class TickRunnable implements Runnable {

	final GifFrameView owner;

	TickRunnable(GifFrameView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.isRunning()) {
			owner.renderAll();
		}
	}
}
