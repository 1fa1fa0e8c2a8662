/*
 * Makes the popup's gift area visible; setGiftAreaVisible posts it with a 200 ms delay.
 */
package com.drasatia.talk.widget;

import android.view.View;

class ShowGiftAreaRunnable implements Runnable {
    final GiftSelectPopup popup;

    ShowGiftAreaRunnable(GiftSelectPopup popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        popup.giftArea.setVisibility(View.VISIBLE);
    }
}
