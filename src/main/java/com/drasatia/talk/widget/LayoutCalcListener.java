/*
 * A pre-draw listener that records the owner text view's line metrics, updates its height, and
 * sets how many scroll steps it needs.
 */
package com.drasatia.talk.widget;

import android.view.ViewTreeObserver;

class LayoutCalcListener implements ViewTreeObserver.OnPreDrawListener {

	final BroadCastTextView owner;

	LayoutCalcListener(BroadCastTextView owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreDraw() {
		// lastHeight receives the line count and lastLines the line height; lines becomes the line
		// count minus one, e.g. 3 lines give 2. Returning true lets the draw proceed.
		owner.lastHeight = owner.getLineCount();
		owner.lastLines = owner.getLineHeight();

		owner.updateHeight();
		owner.lines = owner.lastHeight - 2 + 1;
		return true;
	}
}
