/*
 * Resets the shared present and decoration selection through the popup once the anchor view is
 * detached from its window.
 */
package com.drasatia.talk.widget;

import android.view.View;

class AttachStateListener implements View.OnAttachStateChangeListener {
    final GiftSelectPopup popup;

    AttachStateListener(GiftSelectPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        popup.release();
    }
}
