/*
 * Maps the header's visible height to a toolbar colour level from 0 to 255, and shows the nickname
 * as the title once the level passes 200.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.callback.SizeListener;
import com.drasatia.talk.util.ThemeColorCache;

class PersonHomeScrollListener implements SizeListener {

	final PersonHomeActivity outer;
	PersonHomeScrollListener(PersonHomeActivity outer) { this.outer = outer; }
	@Override
	public void onSizeChanged(int w, int h) {

		// At full height the level is 255 and at height 0 it is 0; with topShowHeight 400 and h
		// 100, the level is 255 - 300*255/400 = 255 - 191 = 64, so the title is blank.
		outer.scrollY = 255 - (outer.topShowHeight - h) * 255 / outer.topShowHeight;
		if (outer.scrollY < 0) { outer.scrollY = 0; }
		if (outer.scrollY > 200) {
			outer.toolbar.setTitle(outer.userBasic.getNickName());
		} else {
			outer.toolbar.setTitle("");
		}
		// The upper clamp comes after the title test, so a height above topShowHeight still shows
		// the title.
		if (outer.scrollY > 255) { outer.scrollY = 255; }
		outer.toolbar.setBackgroundColor(ThemeColorCache.getTitleBarColor(outer.scrollY));
	}

}
