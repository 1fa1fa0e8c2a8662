/*
 * Finishes the popup's animated dismissal: when the slide-out animation ends, it closes the
 * window, clears any typed number and queues the gift area to reappear.
 */
package com.drasatia.talk.widget;

import android.view.animation.Animation;

class DismissAnimationListener implements Animation.AnimationListener {
    final GiftSelectPopup popup;

    DismissAnimationListener(GiftSelectPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        popup.superDismiss();
        popup.giftView.clearInput();
        popup.setGiftAreaVisible(true);
    }
}
