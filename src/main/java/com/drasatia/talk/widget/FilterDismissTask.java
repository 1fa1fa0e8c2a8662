/*
 * Performs the real PopupWindow dismissal, posted to run after the slide-out animation time.
 */
package com.drasatia.talk.widget;

class FilterDismissTask implements Runnable {

    final OnlineFilterPopup popup;

    FilterDismissTask(OnlineFilterPopup filter) {
        popup = filter;
    }

    @Override
    public void run() {
        popup.dismissSuper();
    }
}
