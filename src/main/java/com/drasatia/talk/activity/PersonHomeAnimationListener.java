/*
 * Hides the header's voice value text when its animation ends; start and repeat events are
 * ignored.
 */
package com.drasatia.talk.activity;

import android.view.View;
import android.view.animation.Animation;

class PersonHomeAnimationListener implements Animation.AnimationListener {

	final PersonHomeActivity outer;
	PersonHomeAnimationListener(PersonHomeActivity outer) { this.outer = outer; }

	@Override
	public void onAnimationStart(Animation animation) { }

	@Override
	public void onAnimationEnd(Animation animation) {
		// GONE rather than INVISIBLE also gives up the view's space in the layout.
		outer.headerHolder.getVoiceValueText().setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) { }
}
