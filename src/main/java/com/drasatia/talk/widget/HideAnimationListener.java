/*
 * Applies the stored visibility to the owner broadcast view and its text, help icon and icon
 * children when the hide animation ends, so they stay visible while it plays.
 */
package com.drasatia.talk.widget;

import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {

	final BroadCastView owner;
	final int visibility;

	HideAnimationListener(BroadCastView owner, int visibility) {
		this.owner = owner;
		this.visibility = visibility;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.setVisibility(this.visibility);
		owner.textView.setVisibility(this.visibility);
		owner.helpIcon.setVisibility(this.visibility);
		owner.icon.setVisibility(this.visibility);
	}
}
