/*
 * Scrolls the owner text by one line per run, reposting itself every startTime milliseconds until
 * lineCount reaches lines, then schedules showRunnable.
 */
package com.drasatia.talk.widget;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class ScrollStepRunnable implements Runnable {

	final BroadCastTextView owner;

	ScrollStepRunnable(BroadCastTextView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		//滚动到最下面
		if (owner.lineCount >= owner.lines) {
			owner.handler.postDelayed(owner.showRunnable, owner.startTime);
		} else {
			//滚动整行 
			ViewGroup.LayoutParams params = owner.getLayoutParams();
			// The height is pinned to the owner's computed height before each step, so scrolling
			// shows one window of lines.
			params.height = owner.height;
			owner.setLayoutParams(params);

			// Each step animates the offset by one line height over 500 ms, e.g. a line height of
			// 40 at lineCount 2 scrolls from 40 to 80, and lineCount becomes 3.
			final int from = (owner.lineCount - 1) * owner.lastLines;
			final int to  = owner.lineCount * owner.lastLines;
			owner.lineCount++;
			owner.scrollAnimator = ValueAnimator.ofInt(from, to);
			owner.scrollAnimator.setDuration(500L);
			owner.scrollAnimator.addUpdateListener(owner);
			owner.scrollAnimator.start();
			owner.handler.postDelayed(this, owner.startTime);
		}
	}
}
