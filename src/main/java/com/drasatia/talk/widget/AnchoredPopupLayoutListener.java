/*
 * One-shot global-layout callback for the popup content. It logs the laid-out size, and if the
 * popup is already showing, dismisses it and shows it again at the same anchor so the position is
 * recomputed. It then unregisters itself.
 */
package com.drasatia.talk.widget;

import android.view.ViewTreeObserver;

import com.drasatia.talk.AppManager;

class AnchoredPopupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final AnchoredPopup popup;

    AnchoredPopupLayoutListener(AnchoredPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onGlobalLayout() {
        AppManager.log('d', "global height", "" + popup.getContentHeight());
        AppManager.log('d', "global width", "" + popup.getContentWidth());
        if (popup.popupWindow.isShowing()) {
            popup.popupWindow.dismiss();
            popup.show(popup.anchorView);
        }

        popup.contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

}
