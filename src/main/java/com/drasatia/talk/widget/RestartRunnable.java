/*
 * When run, it hides the owner text view.
 */
package com.drasatia.talk.widget;

class RestartRunnable implements Runnable {
	final BroadCastTextView owner;

	RestartRunnable(BroadCastTextView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.hide();
	}
}
