/*
 * Applies the stored visibility to the owner view, help icon and icon when the show animation
 * starts, so they are visible for the whole animation; the text view is left unchanged here.
 */
package com.drasatia.talk.widget;

import android.view.animation.Animation;

class ShowAnimationListener implements Animation.AnimationListener {

	final BroadCastView owner;
	final int visibility;

	ShowAnimationListener(BroadCastView owner, int visibility) {
		this.owner = owner;
		this.visibility = visibility;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		owner.setVisibility(this.visibility);
		owner.helpIcon.setVisibility(this.visibility);
		owner.icon.setVisibility(this.visibility);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}
}
