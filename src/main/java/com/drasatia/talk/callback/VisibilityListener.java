/*
 * Callback pair for something being shown and being hidden.
 */
package com.drasatia.talk.callback;

public interface VisibilityListener {
	void onShow();
	void onHide();
}
