package com.drasatia.talk.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Resets the IM toolbar when the user touches the activity content.
 */
class SomeoneDailyStatusTouchListener implements View.OnTouchListener {

    SomeoneDailyStatusTouchListener(SomeoneDailyStatusActivity activity) {
        this.activity = activity;
    }

    final SomeoneDailyStatusActivity activity;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.resetImToolBar();
        // Returning false leaves the touch unconsumed, so the touched view still handles it after
        // the toolbar reset.
        return false;
    }

}
