/*
 * Callback pair for something being shown and being dismissed.
 */
package com.drasatia.talk.callback;

public interface LifecycleListener {

	void onShow();

	void onDismiss();

}
