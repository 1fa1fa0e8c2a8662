/*
 * Watches touches on the daily-status detail screen, and returning false leaves each touch to the
 * view's normal handling.
 */
package com.drasatia.talk.activity;

import android.view.MotionEvent;
import android.view.View;

class DailyStatusTouchListener implements View.OnTouchListener {

    final DailyStatusDetailActivity activity;

    DailyStatusTouchListener(DailyStatusDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

}
