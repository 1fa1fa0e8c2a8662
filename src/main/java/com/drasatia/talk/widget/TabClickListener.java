/*
 * Moves the strip's pager to the tab index that was captured when this listener was created.
 */
package com.drasatia.talk.widget;

import android.view.View;

class TabClickListener implements View.OnClickListener {

    final PagerSlidingTabStrip strip;
    final int index;

    TabClickListener(PagerSlidingTabStrip tabStrip, int tabIndex) {
        strip = tabStrip;
        index = tabIndex;
    }

    @Override
    public void onClick(View v) {
        strip.pager.setCurrentItem(index);
    }
}
