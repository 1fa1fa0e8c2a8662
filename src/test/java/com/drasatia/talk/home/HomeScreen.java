package com.drasatia.talk.home;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.HomePageActivity;
import com.drasatia.talk.host.Device;
import com.drasatia.talk.widget.BadgeView;
import com.drasatia.talk.widget.CircleBadgeView;

import java.util.ArrayList;
import java.util.List;

/** What a user of the home screen touches and sees: its tabs and their badges, the pages' toolbars and entries. */
final class HomeScreen {

	private HomeScreen() {
	}

	/** Taps the tab at this position (0 online, 1 messages, 2 discovery, 3 me). */
	static void tab(HomePageActivity home, int position) {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_page_tabs)).getChildAt(0);
		tabs.getChildAt(position).performClick();
	}

	/** The page of the tab whose fragment has this class. */
	static <T extends Fragment> T page(HomePageActivity home, Class<T> cls) {
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
		}
		throw new AssertionError("no " + cls.getSimpleName() + " on the home screen");
	}

	/** Picks an item of the menu on a page's toolbar. */
	static void menu(Fragment page, int itemId) {
		View toolbar = page.getView().findViewById(R.id.tool_bar);
		((Toolbar) toolbar).getMenu().performIdentifierAction(itemId, 0);
	}

	/** The badges shown on the tab bar. */
	static List<BadgeView> badges(HomePageActivity home) {
		ViewGroup bar = (ViewGroup) home.findViewById(R.id.home_page_tabs).getParent();
		List<BadgeView> shown = new ArrayList<>();
		for (int i = 0; i < bar.getChildCount(); i++) {
			View v = bar.getChildAt(i);
			if (v instanceof BadgeView && v.getVisibility() == View.VISIBLE) {
				shown.add((BadgeView) v);
			}
		}
		return shown;
	}

	/** How many dots the tab bar shows (the discovery tab's new statuses, the "me" tab's hint). */
	static int dots(HomePageActivity home) {
		int dots = 0;
		for (BadgeView v : badges(home)) {
			dots += v instanceof CircleBadgeView ? 1 : 0;
		}
		return dots;
	}

	/** Taps an entry and waits for the screen it opens. */
	static Activity open(Device device, View entry, Class<? extends Activity> screen) {
		entry.performClick();
		Activity opened = device.runUntil(screen, 3000);
		device.run(500);
		return opened;
	}

	/** The back key, until the home screen is in front again. */
	static void back(Device device) {
		while (!(device.front() instanceof HomePageActivity)) {
			device.front().onBackPressed();
			device.run(300);
		}
	}
}
