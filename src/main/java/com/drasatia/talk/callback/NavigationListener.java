/*
 * Callbacks for moving from one PageType to another with extras, optionally animated with a
 * first-time flag.
 */
package com.drasatia.talk.callback;

import android.os.Bundle;

import com.drasatia.talk.model.PageType;

public interface NavigationListener {
	void onNavigate(PageType from, PageType to, Bundle extras);

	void onNavigateAnimated(PageType from, PageType to, Bundle extras, boolean isFirstTime);
}
