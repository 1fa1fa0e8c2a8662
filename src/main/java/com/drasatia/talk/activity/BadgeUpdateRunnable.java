/*
 * Shows the home page's first-tab badge with the count, capped at the text 99+, or hides it when
 * the count is zero or negative.
 */
package com.drasatia.talk.activity;

class BadgeUpdateRunnable implements Runnable {
    final HomePageActivity activity;
    final int count;

    BadgeUpdateRunnable(HomePageActivity act, int c) {
        activity = act;
        count = c;
    }

    @Override
    public void run() {
        if (count > 99) {
            activity.firstTabBadge.setText("99+");
            activity.firstTabBadge.show();
        } else if (count > 0) {
            activity.firstTabBadge.setText(count + "");
            activity.firstTabBadge.show();
        } else {
            activity.firstTabBadge.hide();
        }
    }
}
