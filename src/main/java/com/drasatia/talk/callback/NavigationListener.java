package com.drasatia.talk.callback;

import android.os.Bundle;

import com.drasatia.talk.model.Screen;

public interface NavigationListener {
	void onNavigate(Screen from, Screen to, Bundle extras);

	/**
	 * The animated variant also passes the isFirstTime flag.
	 */
	void onNavigateAnimated(Screen from, Screen to, Bundle extras, boolean isFirstTime);
}
