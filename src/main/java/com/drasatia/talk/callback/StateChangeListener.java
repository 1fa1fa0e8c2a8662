/*
 * Callback reporting three flags: whether more exists, success, and whether first.
 */
package com.drasatia.talk.callback;

public interface StateChangeListener {
	void onStateChanged(boolean hasMore, boolean succeed, boolean first);
}
