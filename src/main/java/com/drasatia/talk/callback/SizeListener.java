/*
 * Callback for a new width and height.
 */
package com.drasatia.talk.callback;

public interface SizeListener {
	void onSizeChanged(int width, int height);
}
