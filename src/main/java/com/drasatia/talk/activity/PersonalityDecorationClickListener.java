/*
 * Number-selection callback for GiftNumPopup that ignores every selection, discarding both the
 * position and the item.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.widget.GiftNumPopup;

class PersonalityDecorationClickListener implements GiftNumPopup.OnNumberSelectedListener {

	final PersonalityDecoration outer;
	PersonalityDecorationClickListener(PersonalityDecoration outer) { this.outer = outer; }

	@Override
	public void onClick(int position, String item) {

	}
}
