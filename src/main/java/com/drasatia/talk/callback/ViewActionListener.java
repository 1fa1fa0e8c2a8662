/*
 * Callback for an integer action type together with a related View.
 */
package com.drasatia.talk.callback;

import android.view.View;

public interface ViewActionListener {
	void onViewAction(int actionType, View extra);
}
